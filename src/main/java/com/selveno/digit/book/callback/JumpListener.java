package com.selveno.digit.book.callback;

/**
 * 书籍跳转事件侦听器
 *
 */
public interface JumpListener {
	/**
	 * 一级码(本地resource中的码)跳转
	 * @param inCode
	 */
	void codeInJump(String inCode);
	/**
	 * 二级码(非本地resource中的码)跳转
	 * @param origin
	 */
	void codeOutJump(String origin);

	/**
	 * 网页跳转
	 * @param url
	 */
	void browserJump(String url);

}
