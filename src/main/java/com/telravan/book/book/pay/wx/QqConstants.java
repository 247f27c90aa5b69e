/*
 * Holds a single static app id string and nothing else.
 */
package com.telravan.book.book.pay.wx;

public class QqConstants  {

	
    public static final String app_id = "YOUR_QQ_APP_ID";
 	
 }
