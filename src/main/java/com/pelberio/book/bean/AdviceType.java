/*
 * Top-level feedback categories, each pairing a numeric string code with a display description,
 * read through getCode and getDesc.
 */
package com.pelberio.book.bean;

/**
 * 被反馈内容的类型，比如一级内容：商品码
 */
public enum AdviceType {
    OTHER("0","其他反馈"),
    ADVICE("1","意见反馈"),
    QR_CODE("2","商品码反馈"),
    BOOK("3","书籍码反馈"),
    ;

    private String code;
    private String desc;

    private AdviceType(String code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    public String getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }
}
