/*
 * An Element subtype pairing a background image with a list of RichTextInfo runs.
 */
package com.telravan.book.book.bean;

import java.util.List;

public class TextSetInfo extends Element {
    private static final long serialVersionUID = 1L;

    public String bgImg;
    public List<RichTextInfo> textInfos;
}
