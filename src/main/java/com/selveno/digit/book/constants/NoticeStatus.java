/*
 * Two int codes for a notice state: none 0, editing 1.
 */
package com.selveno.digit.book.constants;

public class NoticeStatus {
	/**
	 * 无状态
	 */
	public static final int NOTICE_NONE_STATUS = 0;
	/**
	 * 编辑状态
	 */
	public static final int NOTICE_EDIT_STATUS = 1;
}
