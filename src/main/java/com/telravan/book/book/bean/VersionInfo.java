/*
 * Holds a version check result: the remote version, download path, package size, local version,
 * the update, formal and forced-update flags, and release notes. The fields are private and
 * reached through accessors. The isUpdate and isFormal flags each have two setters that write the
 * same field.
 */
package com.telravan.book.book.bean;

import java.io.Serializable;

/**
 * 版本信息
 */
public class VersionInfo implements Serializable {
    private static final long serialVersionUID = 7248479636151433175L;
    /** 联网版本 */
    private String ver;
    /** 下载地址 */
    private String path;
    /** 包大小 */
    private String size;
    /** 本地版本 */
    private String localVersion;
    /** 是否更新 */
    private boolean isUpdate;
    /** 是否正式版本 */
    private boolean isFormal;
    /** 是否强制更新 */
    private boolean forceup;
    /*** 更新说明*/
    private String memo;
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

    /**
     * Writes the same field as setIsUpdate, so either setter can be used, and getIsUpdate reads
     * the result.
     */
    public void setUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    /**
     * Writes the same field as setIsFormal, which getIsFormal reads.
     */
    public void setFormal(boolean isFormal) {
        this.isFormal = isFormal;
    }
    /**
     * Reads the forced-update flag; it defaults to false, so a result where it was never set does
     * not force an update.
     */
    public boolean isForceup() {
        return forceup;
    }
    public void setForceup(boolean forceup) {
        this.forceup = forceup;
    }


    public String getLocalVersion() {
        return localVersion;
    }
    public void setLocalVersion(String localVersion) {
        this.localVersion = localVersion;
    }
    public String getVer() {
        return ver;
    }
    public void setVer(String ver) {
        this.ver = ver;
    }
    public String getPath() {
        return path;
    }
    public void setPath(String path) {
        this.path = path;
    }
    public boolean getIsUpdate() {
        return isUpdate;
    }
    public void setIsUpdate(boolean isUpdate) {
        this.isUpdate = isUpdate;
    }

    public boolean getIsFormal() {
        return isFormal;
    }

    public void setIsFormal(boolean isFormal) {
        this.isFormal = isFormal;
    }


}
