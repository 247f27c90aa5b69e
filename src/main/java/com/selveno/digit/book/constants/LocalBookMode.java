/*
 * Two int codes for a local book mode: normal 0, delete 1.
 */
package com.selveno.digit.book.constants;

public class LocalBookMode {
	
	public static final int NORMAL_MODE = 0;
	
	public static final int DELETE_MODE = 1;

}
