package com.selveno.digit.book.config;

public class AppConfig {
	
	/**
	 * --------------file setting--------------------
	 */
	//sd filePath
	public static final String ROOT_DERECTORY = "saosaokan_n";
	
	//database file name
	public static final String LOCAL_DB_NAME = "saosaokan_n.db";
	
	//soft update file name
	public static final String SOFT_UPDATE_APK_NAME = "saosaokan";
	
	//image filePath
	public static final String IMAGE_ACHE_DIRECTORY = ROOT_DERECTORY + "/Image";
	
	//temp save root dir
	public static final String TEMP_PDF_DOWNLOAD_DIRECTORY = ROOT_DERECTORY + "/other" ;   
	
	//mobile type request param
	public static final String NETWORK_GET_PARAMS_MOBILETYPE = "02";
	
	//default os is formal ver
	public static String OS_VER = AppConfig.OS_OFFICIAL_VER;
	
	/**
	 * OS_VER above reads this before its declaration yet gets "01", because a final String literal
	 * is a compile-time constant. Making it non-constant would leave OS_VER null.
	 */
	public static final String OS_OFFICIAL_VER = "01"; //正式版本
	public static final String OS_TEST_VER = "05"; //测试版本 
	
	//down temp SDCARD
	public static String DOWNLOAD_GOODS_DIRECTORY = ROOT_DERECTORY + "/temp/goods/";
	
	/**
	 * 90 days in ms is 7,776,000,000. The l suffix keeps the product long, since it exceeds the
	 * int maximum of 2,147,483,647.
	 */
	public static final long SOFTWARE_VALIDITY_TIME = 90l * 24 * 60 * 60 * 1000;
	
	//HTTP_utils default connect timeout 
	public static final int HTTP_UTILS_DEFAULT_TIME_OUT = 20 * 1000;
	
	public static final int VISITOR_ALLOW_DOWNLOAD_COUNT = 4;
	
	/**
	 * One hour in ms is 3,600,000, which fits in an int.
	 */
	public static final int MAX_ALLOW_TIME = 1000 * 60 * 60;
	
	// max ache bytes for file download
	public static final int DOWNLOAD_CACHE_SIZE = 1048576;
	
	/** file save dir **/
	public static String FILE_SAVE_DIRECTORY = ROOT_DERECTORY +"/data"; 
	
	/**
	 * --------database static strings---------------
	 */
	
	public static final String DB_TABLE_BOOKS = "tb_book_goods";
	/**
	 * SQLiteManager creates and drops tables by these names, so renaming one leaves an installed
	 * database's old table untouched.
	 */
	public static final String DB_TABLE_NOTICE = "tb_notice";
	public static final String DB_TABLE_SCATTERED_GOODS = "tb_scattered_code";
	public static final String DB_TABLE_TOTAL_GOODS = "tb_total_code";
	public static final String DB_TABLE_GOODS_ID = "tb_history";
	public static final String DB_TABLE_VERSION = "tb_version";
	public static final String DB_TABLE_USER = "tb_user";
	public static final String DB_TABLE_SEARCH_KEY = "tb_key";
	
	public static final boolean SQLITE_LIBRARY_IS_LOCAL = false;
	
	/**
	 * --------------scan code expression------------------------
	 **/
	public static final String BOOK_EXPRESSION = "d.htm?b="; //扫描书码
	public static final String CODE_EXPRESSION = "d.htm?c=";
	public static final String CODE_EXPRESSION_OTHER = "d.html?c=";
	public static final String BOOK_EXPRESSION_OTHER = "d.html?b="; 
	public static final String COMMAND_CODE_EXPRESSION = "d.html?t=";
	public static final String CODE_GROUP_GOODS = "d.htm?z=";
}
