/*
 * Holds a titled list of ImageInfo entries as an Element, with a current position starting at
 * zero.
 */
package com.telravan.book.book.bean;

import java.util.List;

public class ImageSetInfo extends Element {
    private static final long serialVersionUID = 1L;
    /** 标题 */
    public String title;
    /** 图片列表 */
    public List<ImageInfo> imageInfos;
    public int currentPos = 0;
}
