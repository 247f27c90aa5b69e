/*
 * Two int notice codes: 0 is the none status and 1 the edit status.
 */
package com.telravan.book.book.constants;

public class NoticeStatus {
    public static final int NOTICE_NONE_STATUS =0;
    public static final int NOTICE_EDIT_STATUS =1;
}
