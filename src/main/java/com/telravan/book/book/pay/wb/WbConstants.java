/*
 * Holds fixed values for a third-party sign-in: an app key, a redirect address and a scope string,
 * one comma-separated list of requested permissions.
 */
package com.telravan.book.book.pay.wb;

public class WbConstants {

	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String REDIRECT_URL= "http://www.bookshop.example";
    public static final String SCOPE =
            "email,direct_messages_read,direct_messages_write,"
                    + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                    + "follow_app_official_microblog,"
                    + "invitation_write";
}
