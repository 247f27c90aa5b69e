/*
 * Two int mode codes: 0 is the normal mode and 1 the delete mode.
 */
package com.telravan.book.book.constants;

public class LocalBookMode {
    public static final int NORMAL_MODE =0;
    public static final int DELETE_MODE =1;
}
