/*
 * Adds to BaseBookInfo the fields an online book carries: an intro file, version, press, download
 * and favourite counts, a mini program code URL and a score. Each field is public with a plain
 * getter and setter.
 */
package com.telravan.book.book.bean;

/**
 * 书籍信息
 */
public class OnlineBookInfo extends BaseBookInfo {
    /** 书籍专题简介的jsonFile */
    public Object bookIntroFile;
    /**
     * bookIntroFile is typed Object, so it holds whatever a caller stores, and readers must check
     * or cast its type.
     */
    public Object getBookIntroFile() {
        return bookIntroFile;
    }
    public void setBookIntroFile(Object bookIntroFile) {
        this.bookIntroFile = bookIntroFile;
    }
    /** 版本ver */
    public String version;
    public String getVersion() {
        return version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    /** 出版社，公司 */
    public String press;
    public String getPress() {
        return press;
    }
    public void setPress(String press) {
        this.press = press;
    }
    /** 下载量 */
    public int downCount;
    public void setDownCount(int downCount) {
        this.downCount = downCount;
    }
    /** 收藏量 */
    public int stowCount;
    public int getStowCount() {
        return stowCount;
    }
    public void setStowCount(int stowCount) {
        this.stowCount = stowCount;
    }
    /** 小程序url */
    public String codePicUrl;
    public String getCodePicUrl() {
        return codePicUrl;
    }

    public void setCodePicUrl(String codePicUrl) {
        this.codePicUrl = codePicUrl;
    }
    /**
     * score is declared below its accessors, which Java allows; like the two counts, it starts at
     * 0.
     */
    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
    /** 评分 */
    public int score;


    public int getDownCount() {
        return downCount;
    }
}
