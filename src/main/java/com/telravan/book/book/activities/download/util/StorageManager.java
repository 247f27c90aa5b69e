/*
 * Checks that external storage exists and has at least 20 MB usable before a download, showing a
 * toast and returning false when it does not.
 */
package com.telravan.book.book.activities.download.util;

import android.content.Context;
import android.os.Environment;
import android.text.format.Formatter;
import android.widget.Toast;

import com.telravan.book.book.common.utils.ToastUtils;

import java.io.File;

public class StorageManager {

	/**
	 * 确认有足够的用于下载的存储空间
	 * @param context
	 * @return
	 */
	public static boolean getUsableSpace(Context context) {
		// A null context returns false without any toast.
		if (context == null) {
			return false;
		}

		File sdcard_filedir = Environment.getExternalStorageDirectory();//得到sdcard的目录作为一个文件对象  
	     if (sdcard_filedir == null || !sdcard_filedir.exists()) {
	    	 ToastUtils.show("SDCard不存在或未挂载",Toast.LENGTH_SHORT);
	    	 return false;
		}
	    
		long usableSpace = sdcard_filedir.getUsableSpace();//获取文件目录对象剩余空间
		String shengyu = Formatter.formatFileSize(context, usableSpace);
		
		// 20 × 1024 × 1024 = 20,971,520 bytes.
		long needUserSpace = 20 * 1024 * 1024;
		
		if (needUserSpace > usableSpace) {
			ToastUtils.show("sdcard剩余空间不足，无法满足下载，剩余空间为："+
					shengyu,Toast.LENGTH_SHORT);
			return false;
		}else{
			return true;
		}
		

	}
	
}
