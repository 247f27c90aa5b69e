/*
 * Turns a successful third-party login answer into a Response and hands it to the subclass through
 * doHandlerSuccess. handleCode200 first lets the base handler process the rows, then wraps the
 * first row. Response reuses IFLoginResponseHandler.Response's parsing of that row and adds an
 * OAuth object read from the row's nested "oauth" map; OAuth copies three string fields and
 * implements Serializable.
 */
package cn.telvinex.android.library.ssk.platform.http.handler;

import cn.alvotro.android.library.common.util.JsonHashMapUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 第三方(OAuth2)登录翻译: the login answer plus the "oauth" binding of the third-party account.
 */
public abstract class IFOAuth2LoginResponseHandler extends SskBaseResponseHandler {
    @Override
    public void handleCode200(List<JsonHashMapUtils> list) {
        super.handleCode200(list);
        // As in IFLoginResponseHandler, only the first row is used and an empty list gets no callback.
        if (list != null && list.size() > 0) {
            doHandlerSuccess(new Response(list.get(0)));
        }
    }

    /**
     * Receives the first row, already wrapped as a Response, for each successful answer that has
     * at least one row.
     */
    public abstract void doHandlerSuccess(Response response);

    public static class Response extends IFLoginResponseHandler.Response {
        /**
         * 第三方账号绑定信息; null when the answer has no "oauth" object.
         */
        private OAuth oauth;

        public Response(JsonHashMapUtils value) {
            // The parent constructor reads the login fields from the same map before the "oauth"
            // entry is looked at.
            super(value);
            Object objOAuth = value.get("oauth");
            // instanceof is also false for null, so a missing or non-map "oauth" entry leaves
            // oauth null instead of throwing.
            if (objOAuth instanceof JsonHashMapUtils) {
                this.oauth = new OAuth((JsonHashMapUtils) objOAuth);
            }
        }

        public OAuth getOauth() {
            return oauth;
        }

        @Override
        public String toString() {
            return "Response{" + super.toString() + ", oauth=" + oauth + '}';
        }
    }

    public static class OAuth implements Serializable {
        private final String userId;
        private final String openid;
        private final String unionid;

        public OAuth(JsonHashMapUtils value) {
            // Missing keys fall back to the given empty-string default.
            this.userId = value.getString("userId", "");
            this.openid = value.getString("openid", "");
            this.unionid = value.getString("unionid", "");
        }

        public String getUserId() {
            return userId;
        }

        public String getOpenid() {
            return openid;
        }

        public String getUnionid() {
            return unionid;
        }

        @Override
        public String toString() {
            return "OAuth{userId='" + userId + "', openid='" + openid + "', unionid='" + unionid + "'}";
        }
    }
}
