/*
 * Collects a class's bridge methods by reflection, writes the script that defines a matching
 * object in the page, and runs the page's requests. Methods are keyed by name plus the number of
 * page arguments. Two overloads with the same name and count therefore share a key, and the one
 * put later replaces the other. call parses a request, finds the method by that key, converts each
 * argument to its parameter type and invokes it with the view first. It turns every failure it
 * catches into a code 500 answer rather than throwing it.
 */
package cn.alvotro.android.library.xwalkview.bridge.client;

import cn.alvotro.android.library.common.helper.Logger;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Exposes the public static methods of a scope class, whose first parameter is the XWalkView, to
 * the page as window.{injectedName}.{method}(args...). The page's call goes through prompt() as
 * {"method","types","args"} (a function argument travels as its index in the page's callback
 * queue and arrives as a JsCallback); call() runs the method and answers {"code":200,"result"}
 * or {"code":500,"result":error}.
 */
public class JsCallJava {
    private static final String TAG = "JsCallJava";
    private final String injectedName;
    /**
     * Keys look like "share/2" for share(XWalkView, String, JsCallback). The LinkedHashMap keeps
     * the order of getMethods, which the script's function list follows.
     */
    private final Map<String, Method> methods = new LinkedHashMap<>();

    public JsCallJava(String injectedName, Class<?> injectedClass) {
        this.injectedName = injectedName;
        for (Method method : injectedClass.getMethods()) {
            Class<?>[] types = method.getParameterTypes();
            if (Modifier.isStatic(method.getModifiers()) && types.length > 0 && types[0] == XWalkView.class) {
                // The count leaves out the XWalkView parameter, because the page never passes the
                // view.
                methods.put(method.getName() + "/" + (types.length - 1), method);
            }
        }
    }

    public String getInjectedName() {
        return injectedName;
    }

    /** The script that defines the bridge object in the page (again on every page). */
    public String getPreloadInterfaceJS() {
        // In the script, queue holds the functions passed as arguments. push returns the new
        // length, so push(a)-1 is the function's index, and that index is what travels in args. A
        // non-200 answer is thrown in the page as an Error.
        StringBuilder js = new StringBuilder("(function(global){var bridge={queue:[],")
                .append("callback:function(index,args){var f=bridge.queue[index];if(f){f.apply(null,args);}},")
                .append("call:function(method,args){var types=[],values=[];")
                .append("for(var i=0;i<args.length;i++){var a=args[i];")
                .append("if(typeof a==='function'){types.push('function');values.push(bridge.queue.push(a)-1);}")
                .append("else{types.push(a==null?'null':typeof a);values.push(a===undefined?null:a);}}")
                .append("var answer=JSON.parse(prompt(JSON.stringify({method:method,types:types,args:values}),")
                .append(JSONObject.quote(injectedName)).append("));")
                .append("if(answer.code!==200){throw new Error(answer.result);}return answer.result;}};");
        // The set drops repeated names of overloads with different argument counts. Each page
        // function is then defined once, and the overload is picked in call by the count of
        // arguments actually passed.
        for (String name : new java.util.LinkedHashSet<>(namesOf(methods))) {
            js.append("bridge.").append(name).append("=function(){return bridge.call(").append(JSONObject.quote(name))
                    .append(",Array.prototype.slice.call(arguments));};");
        }
        return js.append("global.").append(injectedName).append("=bridge;})(window);").toString();
    }

    private static java.util.List<String> namesOf(Map<String, Method> methods) {
        java.util.List<String> names = new java.util.ArrayList<>();
        for (Method method : methods.values()) {
            names.add(method.getName());
        }
        return names;
    }

    /** Runs the call the page sent through prompt() and returns the answer for the page. */
    public String call(XWalkView view, String message) {
        try {
            JSONObject request = new JSONObject(message);
            String name = request.getString("method");
            JSONArray types = request.optJSONArray("types");
            JSONArray args = request.optJSONArray("args");
            // A request with no args array counts as zero arguments, so bridge.ping() looks up
            // "ping/0".
            int count = args == null ? 0 : args.length();
            Method method = methods.get(name + "/" + count);
            if (method == null) {
                return answer(500, "no method " + name + " with " + count + " arguments");
            }
            Class<?>[] parameterTypes = method.getParameterTypes();
            Object[] values = new Object[parameterTypes.length];
            // Slot 0 is always the view, so page argument i fills slot i + 1.
            values[0] = view;
            for (int i = 0; i < count; i++) {
                Object arg = args.isNull(i) ? null : args.get(i);
                // Only the types array tells a callback apart, since its value arrives as a plain
                // index number.
                boolean isFunction = types != null && "function".equals(types.optString(i));
                values[i + 1] = convert(view, parameterTypes[i + 1], arg, isFunction);
            }
            // Methods are static, so the target is null; a null or void result is sent as JSON
            // null.
            return answer(200, method.invoke(null, values));
        } catch (InvocationTargetException e) {
            Logger.e(TAG, "bridge call failed: " + message, e.getCause());
            return answer(500, String.valueOf(e.getCause()));
        } catch (JSONException | IllegalAccessException | IllegalArgumentException | ClassCastException e) {
            Logger.e(TAG, "bridge call failed: " + message, e);
            return answer(500, e.toString());
        }
    }

    private Object convert(XWalkView view, Class<?> type, Object arg, boolean isFunction) {
        if (type == JsCallback.class) {
            // A function at queue index 2 arrives as the number 2 and becomes JsCallback(view,
            // name, 2). A non-function argument for a JsCallback parameter becomes null.
            return isFunction ? new JsCallback(view, injectedName, ((Number) arg).intValue()) : null;
        }
        if (arg == null) {
            // A null argument for a JSONObject parameter becomes an empty object. For a primitive
            // parameter the null makes invoke throw IllegalArgumentException, which is answered
            // with 500.
            return type == JSONObject.class ? new JSONObject() : null;
        }
        if (type == String.class) {
            return arg.toString();
        }
        if (type == int.class || type == Integer.class) {
            // JSON numbers may be parsed as Integer, Long or Double, so they are narrowed through
            // Number: 3.7 for an int gives 3. A string sent to a number parameter throws
            // ClassCastException, answered with 500.
            return ((Number) arg).intValue();
        }
        if (type == long.class || type == Long.class) {
            return ((Number) arg).longValue();
        }
        if (type == double.class || type == Double.class) {
            return ((Number) arg).doubleValue();
        }
        // Other values, such as Boolean, JSONObject or JSONArray, are passed as parsed; a type
        // mismatch shows up as IllegalArgumentException from invoke.
        return arg;
    }

    private static String answer(int code, Object result) {
        try {
            return new JSONObject().put("code", code).put("result", result == null ? JSONObject.NULL : result).toString();
        } catch (JSONException e) {
            // Fixed answer used when put fails, for example with a NaN or infinite double result,
            // which JSONObject rejects.
            return "{\"code\":500,\"result\":null}";
        }
    }
}
