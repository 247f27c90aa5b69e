/*
 * Maps a successful login reply onto a Response of eight string fields and delivers it to the
 * subclass through doHandlerSuccess. handleCode200 first lets the base class log the list, then
 * reads only the first map. A null or empty list results in no callback. Error codes and
 * exceptions take the inherited path in SskBaseResponseHandler, so subclasses override only the
 * hooks they need.
 */
package cn.telvinex.android.library.ssk.platform.http.handler;

import cn.alvotro.android.library.common.util.JsonHashMapUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 登录翻译
 */
public abstract class IFLoginResponseHandler extends SskBaseResponseHandler {
    @Override
    public void handleCode200(List<JsonHashMapUtils> list) {
        super.handleCode200(list);
        // Entries beyond the first are ignored, and no failure hook is called when the list is
        // empty.
        if (list != null && list.size() > 0) {
            doHandlerSuccess(new Response(list.get(0)));
        }
    }

    /**
     * Receives the parsed first entry of the reply; it runs after the base class has logged the
     * raw list.
     */
    public abstract void doHandlerSuccess(Response response);

    /**
     * Plain holder of the login fields with one getter and one setter each; nothing is validated
     * or converted after construction.
     */
    public static class Response implements Serializable {

        /**
         * 是否成功标示
         */
        private String S;

        /**
         * 用户编码
         */
        private String userId;

        /**
         * 用户姓名
         */
        private String userName;

        /**
         * 登录名
         */
        private String loginName;

        /**
         * 用户性别
         */
        private String sex;

        /**
         * 生日
         */
        private String brthYmd;

        /**
         * 地址
         */
        private String address;

        /**
         * 用户头像地址
         */
        private String avatarUrl;

        /**
         * Every key is read as a string with an empty-string default, so no field is null after
         * construction even when a key is absent. Values are stored as sent: the "S" flag and the
         * birth date stay in the server's text form, and a caller must parse them itself.
         */
        public Response(JsonHashMapUtils value) {
            this.S = value.getString("S", "");
            this.userId = value.getString("userId", "");
            this.userName = value.getString("userName", "");
            this.loginName = value.getString("loginName", "");
            this.sex = value.getString("sex", "");
            this.brthYmd = value.getString("brthYmd", "");
            this.address = value.getString("address", "");
            this.avatarUrl = value.getString("avatarUrl", "");
        }

        /**
         * The accessor keeps the single-letter field name as it stands, so getS and setS map
         * directly to reply key "S".
         */
        public String getS() {
            return S;
        }

        public void setS(String s) {
            S = s;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getLoginName() {
            return loginName;
        }

        public void setLoginName(String loginName) {
            this.loginName = loginName;
        }

        public String getSex() {
            return sex;
        }

        public void setSex(String sex) {
            this.sex = sex;
        }

        public String getBrthYmd() {
            return brthYmd;
        }

        public void setBrthYmd(String brthYmd) {
            this.brthYmd = brthYmd;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getAvatarUrl() {
            return avatarUrl;
        }

        public void setAvatarUrl(String avatarUrl) {
            this.avatarUrl = avatarUrl;
        }

        @Override
        public String toString() {
            // Each string value is quoted, so empty defaults show as '' in log output.
            return "Response{" +
                    "S='" + S + '\'' +
                    ", userId='" + userId + '\'' +
                    ", userName='" + userName + '\'' +
                    ", loginName='" + loginName + '\'' +
                    ", sex='" + sex + '\'' +
                    ", brthYmd='" + brthYmd + '\'' +
                    ", address='" + address + '\'' +
                    ", avatarUrl='" + avatarUrl + '\'' +
                    '}';
        }
    }
}
