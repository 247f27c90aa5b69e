/*
 * Builds a VIEW intent for a web address or a local file path.
 */
package com.pelberio.book.common;

import android.content.Intent;
import android.net.Uri;

/**
 * 打开文件或网址的Intent
 */
public final class FileIntent {

    private FileIntent() {
    }

    /**
     * 交给浏览器(或能查看该地址的应用)打开的Intent，没有协议头的本地路径按文件打开
     *
     * @param url 网址或本地文件路径
     * @return Intent
     */
    public static Intent getBrowserIntent(String url) {
        Uri uri = Uri.parse(url);
        if (uri.getScheme() == null) {
            uri = Uri.parse("file://" + url);
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // CATEGORY_BROWSABLE limits matching to activities that declare that category.
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return intent;
    }
}
