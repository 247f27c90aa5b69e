package com.selveno.digit.book.download.my;

/**
 * 下载管理监听接口
 */
public interface IGetDownload {
    /**
     * [下载完成接口]
     * <p>
     * 
     */
    public void downloadFinish();

    /**
     * [下载取消接口]
     * <p>
     */
    public void downloadCancel();

}
