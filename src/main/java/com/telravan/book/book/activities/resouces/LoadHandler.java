/*
 * Switches one viewer page between its GIF WebView and its fallback image according to download
 * results. DOWNLOAD_ERROR shows the failure drawable. DOWNLOAD_FINISH takes a File from msg.obj
 * and shows it in the WebView through a small HTML page. Other message codes are ignored.
 */
package com.telravan.book.book.activities.resouces;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.telravan.book.R;
import com.telravan.book.book.common.DownloadElement;
import com.telravan.book.book.view.MatrixImageView;

import java.io.File;

// 下载GIF动画的Handler
@SuppressLint({ "UseValueOf", "SetJavaScriptEnabled", "SdCardPath" })
class LoadHandler extends Handler {

    private MatrixImageView mIvGifError;
    private WebView mWvGif;
    private String url;

    // Uses the no-argument Handler constructor, so messages run on the creating thread's looper;
    // ShowWebImageActivity builds it in onCreate, which lets handleMessage change views.
    public LoadHandler(WebView wvGif, MatrixImageView ivGifError, String url) {
        mWvGif = wvGif;
        mIvGifError = ivGifError;
        this.url = url;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
        case DownloadElement.DOWNLOAD_ERROR:
            mWvGif.setVisibility(View.GONE);
            mIvGifError.setVisibility(View.VISIBLE);
            mIvGifError.setImageResource(R.drawable.img_default_look_fail);
            break;
        case DownloadElement.DOWNLOAD_FINISH:
            try {
                mWvGif.setVisibility(View.VISIBLE);
                mIvGifError.setVisibility(View.GONE);
                // Any failure here, such as msg.obj not being a File, falls back to the same
                // failure image as DOWNLOAD_ERROR.
                String filePath = "file://" + ((File) msg.obj).getPath();
                mWvGif.loadDataWithBaseURL(null, "<HTML><body bgcolor='#272727'><div align=center><IMG src=" + filePath + " style=' width: 100%;'></div></body></html>", "text/html", "UTF-8", null);
            } catch (Exception e) {
                mWvGif.setVisibility(View.GONE);
                mIvGifError.setVisibility(View.VISIBLE);
                mIvGifError.setImageResource(R.drawable.img_default_look_fail);
            }
            break;

        default:
            break;
        }
    }
}
