/*
 * Stores and clears the signed-in user in the user_info preferences, using the static getters and
 * setters inherited from SharedPreferencesUtils.
 */
package com.telravan.book.book.common.utils;

import com.telravan.book.book.bean.UserInfo;

public class CustomSharedUtils extends SharedPreferencesUtils {

	/**
	 * 保存用户信息
	 * 
	 * @param user
	 */
	public static void saveUserInfo(UserInfo user, boolean isRemember,
			String session) {
		// Marks the user as logged in and stores the user twice: the username alone, and the whole
		// object serialized to a string.
		setBooleanPreferences("user_info", "is_login", true);
		setStringPreferences("user_info", "username",
				user.userName);
		setStringPreferences("user_info", "userInfo",
				SerializableUtils.serialize(user).toString());
		setStringPreferences("user_info", "session", session);

		// When not remembered, the password is blanked but auto_login keeps whatever value was
		// stored before.
		if (isRemember) {
			setStringPreferences("user_info", "password",
					user.pass);
			setBooleanPreferences("user_info", "auto_login",
					isRemember);
		} else
			setStringPreferences("user_info", "password", "");
	}

	/**
	 * 删除用户信息
	 * 
	 */
	public static void removeUserInfo() {
		// The username is read before clearing and written back afterwards, so it and
		// is_login=false are the only user_info values left.
		String userName = getStringPreferences("user_info",
				"username");
		clearPreferences("user_info");
		setBooleanPreferences("user_info", "is_login", false);
		setStringPreferences("user_info", "username", userName);
		// Also resets the offline id in local_config and every third_party value to 0 or "".
		setStringPreferences("local_config", "off_line_id", "");
		setIntPreferences("third_party",
				"third_party_code", 0);
		setStringPreferences("third_party",
				"third_party_unionid", "");
		setStringPreferences("third_party",
				"third_party_username", "");
		setStringPreferences("third_party",
				"third_party_mobile", "");
		setStringPreferences("third_party",
				"third_party_pwd", "");

	}

}
