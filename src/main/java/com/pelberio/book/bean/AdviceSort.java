/*
 * Feedback subcategories, each tied to a parent AdviceType with its own string code and
 * description; every constant listed here falls under QR_CODE.
 */
package com.pelberio.book.bean;

/**
 * 反馈建议分类
 */
public enum AdviceSort {
    QR_OTHER(AdviceType.QR_CODE,"20","其他错误"),
    QR_DOWNLOAD(AdviceType.QR_CODE,"21","无法下载"),
    QR_DISPLAY(AdviceType.QR_CODE,"22","无法显示"),
    QR_LAYOUT(AdviceType.QR_CODE,"23","版面异常"),
    QR_CONTENT(AdviceType.QR_CODE,"24","内容错误"),
    ;
    private AdviceType type;
    private String code;
    private String other;

    private AdviceSort(AdviceType type, String code, String other) {
        this.type = type;
        this.code = code;
        this.other = other;
    }
}
