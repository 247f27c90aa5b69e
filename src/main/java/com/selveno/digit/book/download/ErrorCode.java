/*
 * Integer codes for download failures; NONE_ERROR equals HTTP 200, so an OK status means no error.
 */
package com.selveno.digit.book.download;

public class ErrorCode {
    public static final int UNABLE_CREATE_CONNECT = 0;// 无法创建链接
    public static final int UNABLE_CREATE_IO = 1;// 无法创建IO
    public static final int STROAGE_NOT_EXIST = 3;// 储存设备未就绪
    public static final int NONE_ERROR = 200;// 没有错误
    public static final int NETWORK_FILE_EXIST = 4;// 文件不存在
    public static final int NETWORK_FILE_INVALID = 5;//文件失效
}
