/*
 * SskSdk.js: the page side of the bridge. The app injects SskSdkJsBridge (one method per handler
 * of the injected scope) and then this file; a page defines window.onSskSdkReady(SskSdk) to start.
 */
(function () {
    var bridge = window.SskSdkJsBridge;

    function parse(value) {
        if (typeof value === 'string') {
            try {
                return JSON.parse(value);
            } catch (e) {
                return value;
            }
        }
        return value;
    }

    function call(name, params, callback) {
        if (!bridge || typeof bridge[name] !== 'function') {
            console.log('SskSdk: bridge has no method ' + name);
            return;
        }
        if (callback) {
            bridge[name](params || {}, function (result) {
                callback(parse(result));
            });
        } else {
            bridge[name](params || {});
        }
    }

    /* app API call: m=method on SSK_APP_IF (or SSK_APP_IF_V2), with the app's common params;
       callback(error message or null, data list) */
    function request(method, params, callback, v2) {
        call('getRequestEnv', {}, function (env) {
            call('getRequestCommonParams', {}, function (common) {
                var query = [], key, all = {};
                for (key in common) { all[key] = common[key]; }
                for (key in params || {}) { all[key] = params[key]; }
                all.m = method;
                for (key in all) {
                    query.push(encodeURIComponent(key) + '=' + encodeURIComponent(all[key] == null ? '' : all[key]));
                }
                var xhr = new XMLHttpRequest();
                xhr.open('GET', (v2 ? env.SSK_APP_IF_V2 : env.SSK_APP_IF) + '?' + query.join('&'));
                xhr.onload = function () {
                    var body = parse(xhr.responseText);
                    if (xhr.status === 200 && body && body.code === '200') {
                        callback(null, body.data || []);
                    } else {
                        callback((body && body.message) || ('HTTP ' + xhr.status), []);
                    }
                };
                xhr.onerror = function () {
                    callback('网络请求失败', []);
                };
                xhr.send();
            });
        });
    }

    function toast(message) {
        call('toast', {message: message});
    }

    window.SskSdk = {call: call, request: request, toast: toast};
    if (typeof window.onSskSdkReady === 'function') {
        window.onSskSdkReady(window.SskSdk);
    }
})();
