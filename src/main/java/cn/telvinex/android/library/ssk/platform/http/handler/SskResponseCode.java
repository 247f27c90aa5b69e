package cn.telvinex.android.library.ssk.platform.http.handler;

/**
 * Ifo响应代码信息
 */
public interface SskResponseCode {


    /**
     * 200代表成功
     */
    String CODE200 = "200";

    /**
     * NOT LOGIN 未登录
     */
    String CODE401 = "401";
    /**
     * NOT FOUND 未匹配到资源
     */
    String CODE404 = "404";
    /**
     * 应用参数错误
     */
    String CODE406 = "406";
    /**
     * server error 服务端错误
     */
    String CODE500 = "500";
}
