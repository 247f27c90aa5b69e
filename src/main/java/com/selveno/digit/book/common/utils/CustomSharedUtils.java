/*
 * Stores login details in the user_info preferences through inherited helpers: the username
 * always, and the password and auto_login only when remember is true; otherwise the password is
 * blanked and auto_login is cleared.
 */
package com.selveno.digit.book.common.utils;

import com.telravan.book.book.common.utils.SharedPreferencesUtils;
import com.telravan.book.book.bean.UserInfo;

/**
 * 自定义的本地数据存储
 * 登录用户名和密码保存
 */
public class CustomSharedUtils extends SharedPreferencesUtils {

	
	/**
	 * 保存用户登录信息
	 * @param user
	 * @param remember
	 */
	public static void saveUserInfo(UserInfo user, boolean remember) {
		setStringPreferences("user_info", "username", user.phoneNum);
		if (remember) {
			setStringPreferences("user_info", "password",  user.pass);
			setBooleanPreferences("user_info", "auto_login",  remember);
		} else {
			setStringPreferences("user_info", "password",  "");
			// Writes false only when auto_login currently reads true, so a value that already
			// reads false is left as it is.
			if (getBooleanPreferences("user_info", "auto_login")) {
				setBooleanPreferences("user_info", "auto_login",  remember);
			}
		}
	}
}
