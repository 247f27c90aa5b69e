// Stand-in for the Weibo SDK's com.sina.weibo.sdk.exception.WeiboException: a failed Weibo call.
package com.sina.weibo.sdk.exception;

public class WeiboException extends RuntimeException {
}
