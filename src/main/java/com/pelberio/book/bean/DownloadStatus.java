/*
 * Download lifecycle states, each with a lowercase string code and a display description, and with
 * parse turning a stored code back into a constant.
 */
package com.pelberio.book.bean;

import android.support.annotation.NonNull;

/**
 * 下载状态
 */
public enum DownloadStatus {
    UNKNOWN("unknown","未知状态"),
    FREE("free","免费下载"),//该商品码不收费
    FORBIDDEN("forbidden","不可下载"),//该设备不能下载，或者禁用手机网，或者其他原因引起的不允许下载
    MANUAL("manual","手动下载"),//自动下载时用该字段替代等待下载状态
    RETRYING("retrying","下载重试"),//资源下载重试状态
    WAITING("waiting","等待下载"),//线程池等下载时候的状态
    PREPARING("preparing","准备中"),//异步线程开启前置任务中
    PREPARED("prepared","已准备"),//前置任务准备完毕,但是第一个线程还没有启动
    DOWNLOADING("downloading","正在下载"),
    PAUSED("paused","暂停下载"),
    COMPLETED("completed","已下载"),
    FAILED("failed","下载失败"),
    ;

    private String code;
    private String desc;

    private DownloadStatus(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    /* ---------- 解析 ---------- */

    @NonNull
    public static DownloadStatus parse(@NonNull String _status) {
        // Compares case-insensitively against each code in turn, so "Paused" yields PAUSED; the
        // codes are distinct, so the order of checks does not change the result.
        if(RETRYING.code.equalsIgnoreCase(_status)) return RETRYING;
        if(WAITING.code.equalsIgnoreCase(_status)) return WAITING;
        if(PREPARING.code.equalsIgnoreCase(_status)) return PREPARING;
        if(PREPARED.code.equalsIgnoreCase(_status)) return PREPARED;
        if(DOWNLOADING.code.equalsIgnoreCase(_status)) return DOWNLOADING;
        if(PAUSED.code.equalsIgnoreCase(_status)) return PAUSED;
        if(COMPLETED.code.equalsIgnoreCase(_status)) return COMPLETED;
        if(FAILED.code.equalsIgnoreCase(_status)) return FAILED;
        if(FREE.code.equalsIgnoreCase(_status)) return FREE;
        if(FORBIDDEN.code.equalsIgnoreCase(_status)) return FORBIDDEN;
        if(MANUAL.code.equalsIgnoreCase(_status)) return MANUAL;
        // Any string matching no code here, including "unknown" itself, ends up as UNKNOWN;
        // String.equalsIgnoreCase returns false for null, so a null input also lands here.
        return UNKNOWN;
    }
}
