/*
 * Turns a successful version-check reply into a typed Response and hands it to a subclass. The
 * base handler's handleCode200 logs the raw list first. Only the first map of the list is then
 * read, and each field is pulled with a default, so missing keys leave no null in the constructor.
 * Subclasses implement doHandlerSuccess to act on the result, while error codes and exceptions
 * still go through the inherited dispatch.
 */
package cn.telvinex.android.library.ssk.platform.http.handler;

import cn.alvotro.android.library.common.util.JsonHashMapUtils;

import java.io.Serializable;
import java.util.List;

/**
 * <p>
 * 获取应用最新版本信息翻译
 * </p>
 */
public abstract class IFGetAppVersionUpResponseHandler extends SskBaseResponseHandler {

    @Override
    public void handleCode200(List<JsonHashMapUtils> list) {
        super.handleCode200(list);
        // With a null or empty list doHandlerSuccess is not called at all, and entries after the
        // first are ignored.
        if (list != null && list.size() > 0) {
            doHandlerSuccess(new IFGetAppVersionUpResponseHandler.Response(list.get(0)));
        }
    }

    /**
     * Called at most once per successful reply, after the base class has logged the list.
     */
    public abstract void doHandlerSuccess(IFGetAppVersionUpResponseHandler.Response response);

    public static class Response implements Serializable {

        /**
         * 是否需要更新
         */
        private Boolean isUpdate;

        /**
         * 是否强制更新
         */
        private Boolean isCoercion;

        /**
         * 是否是正式版本
         */
        private Boolean isFormal;

        /**
         * 版本号
         */
        private String versionNum;

        /**
         * 下载路径
         */
        private String path;

        /**
         * 大小
         */
        private String size;

        /**
         * 备注
         */
        private String memo;


        /**
         * Missing keys fall back to the defaults passed here: false for the two update flags, true
         * for the formal-release flag and an empty string for each text field. A reply of
         * {"versionNum":"2.1"} therefore yields isUpdate=false, isCoercion=false, isFormal=true,
         * versionNum="2.1" and path="".
         */
        public Response(JsonHashMapUtils value) {
            this.isUpdate = value.getBoolean("isUpdate", false);
            this.isCoercion = value.getBoolean("isCoercion", false);
            this.isFormal = value.getBoolean("isFormal", true);
            this.versionNum = value.getString("versionNum", "");
            this.path = value.getString("path", "");
            this.size = value.getString("size", "");
            this.memo = value.getString("memo", "");
        }

        /**
         * Accessor names drop the "is" prefix of the fields, so isUpdate is read through getUpdate
         * and written through setUpdate. The values are boxed Booleans, and a setter can store
         * null even though the constructor never does.
         */
        public Boolean getUpdate() {
            return isUpdate;
        }

        public void setUpdate(Boolean update) {
            isUpdate = update;
        }

        public Boolean getCoercion() {
            return isCoercion;
        }

        public void setCoercion(Boolean coercion) {
            isCoercion = coercion;
        }

        public Boolean getFormal() {
            return isFormal;
        }

        public void setFormal(Boolean formal) {
            isFormal = formal;
        }

        public String getVersionNum() {
            return versionNum;
        }

        public void setVersionNum(String versionNum) {
            this.versionNum = versionNum;
        }

        public String getPath() {
            return path;
        }

        public void setPath(String path) {
            this.path = path;
        }

        public String getSize() {
            return size;
        }

        public void setSize(String size) {
            this.size = size;
        }

        public String getMemo() {
            return memo;
        }

        public void setMemo(String memo) {
            this.memo = memo;
        }

        @Override
        public String toString() {
            return "Response{" +
                    "isUpdate=" + isUpdate +
                    ", isCoercion=" + isCoercion +
                    ", isFormal=" + isFormal +
                    ", versionNum='" + versionNum + '\'' +
                    ", path='" + path + '\'' +
                    ", size='" + size + '\'' +
                    ", memo='" + memo + '\'' +
                    '}';
        }
    }
}
