/*
 * Error value, not a Throwable, that pairs a status code with a Chinese message chosen by
 * calcError from the ErrorCode constants.
 */
package com.selveno.digit.book.download;

public class ThrowException {
    private String error;
    private int statusCode;

    /** 在构造方法中计算当前的错误 */
    public ThrowException(int statusCode) {
        this.statusCode = statusCode;
        this.error = calcError(statusCode);
    }

    /**
     * Any code without a case, such as a raw HTTP status like 302 or 206 passed on by
     * DownloadRequest, gets the unknown-error text. NONE_ERROR shares its value 200 with HTTP OK.
     */
    public String calcError(int error_code) {
        String error = "未知错误!";
        switch (error_code) {
            case ErrorCode.UNABLE_CREATE_CONNECT:
                error = "无法创建连接或URL无效!";
                break;
            case ErrorCode.UNABLE_CREATE_IO:
                error = "输入输出错误!";
                break;
            case ErrorCode.NONE_ERROR:
                error = "没有错误！";
                break;
            case ErrorCode.NETWORK_FILE_EXIST:
                error = "网络文件不存在!";
                break;
            case ErrorCode.NETWORK_FILE_INVALID:
                error = "网络文件失效!";
                break;
            case ErrorCode.STROAGE_NOT_EXIST:
                error = "储存设备未就绪";
                break;
            default:
                break;
        }
        return error;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getError() {
        return this.error;
    }

}
