package com.telravan.book.media;

import android.os.Bundle;

import com.selveno.digit.book.BaseActivity;
import com.telravan.book.book.bean.VideoInfo;
import com.telravan.book.R;

/**
 * S's video screen (ActivityLauncher.showVideo): plays the path of the VideoInfo that the bundle
 * "video" holds under "video_info". An S BaseActivity, which marks it as the screen being played.
 */
public class MediaPlayActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_play);
        Bundle bundle = getIntent().getBundleExtra("video");
        VideoInfo info = bundle == null ? null : (VideoInfo) bundle.getSerializable("video_info");
        PlayActivity.play(this, info == null ? null : info.path, info == null ? null : info.title);
    }
}
