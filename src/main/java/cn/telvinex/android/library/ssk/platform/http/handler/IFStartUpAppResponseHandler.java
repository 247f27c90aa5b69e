/*
 * Reads the app start-up reply, a notice string and an optional nested app-info object. It
 * delivers them to the subclass through doHandlerSuccess only when the list has at least one
 * entry, and only that first entry is used.
 */
package cn.telvinex.android.library.ssk.platform.http.handler;

import cn.alvotro.android.library.common.util.JsonHashMapUtils;
import cn.telvinex.android.library.ssk.platform.bean.AppInfo;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 启动APP接口
 * </p>
 */
public abstract class IFStartUpAppResponseHandler extends SskBaseResponseHandler {

    @Override
    public void handleCode200(List<JsonHashMapUtils> list) {
        super.handleCode200(list);
        if (list != null && list.size() > 0) {
            doHandlerSuccess(new Response(list.get(0)));
        }
    }

    public abstract void doHandlerSuccess(Response response);

    public static class Response implements Serializable {

        /**
         * 公告栏
         */
        private String notice;

        /**
         * 应用信息
         */
        private AppInfo appInfo;

        public Response(JsonHashMapUtils value) {
            this.notice = value.getString("notice", "");
            // The key here is lowercase "appinfo". The nested value is wrapped only when it is
            // itself a JsonHashMapUtils; otherwise appInfo stays null, so getAppInfo can return
            // null.
            Object objAppInfo = value.get("appinfo");
            if (objAppInfo != null && objAppInfo instanceof JsonHashMapUtils) {
                this.appInfo = new AppInfo((JsonHashMapUtils) objAppInfo);
            }
        }

        public String getNotice() {
            return notice;
        }

        public void setNotice(String notice) {
            this.notice = notice;
        }

        public AppInfo getAppInfo() {
            return appInfo;
        }

        public void setAppInfo(AppInfo appInfo) {
            this.appInfo = appInfo;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "notice='" + notice + '\'' +
                    ", appInfo=" + appInfo +
                    '}';
        }
    }
}
