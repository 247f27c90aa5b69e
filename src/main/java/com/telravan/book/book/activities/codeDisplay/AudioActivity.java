package com.telravan.book.book.activities.codeDisplay;

import android.content.Intent;
import android.os.Bundle;

import com.telravan.book.book.ApplicationContext;
import com.telravan.book.book.BaseActivity;
import com.telravan.book.book.bean.AudioInfo;

/**
 * T's audio screen: the library's audio player (cn.alvotro...audioplayer.AudioActivity.Player on
 * its layout) inside a T BaseActivity, which keeps flagContext and goodsId while it shows. Extras:
 * url, title, coverImg, text, zmImg and GoodsId, or the bundle "audio" holding an AudioInfo under
 * "audio_info" (ActivityLauncher.showAudio).
 */
public class AudioActivity extends BaseActivity {
    private cn.alvotro.android.library.audioplayer.AudioActivity.Player player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(cn.alvotro.android.library.audioplayer.R.layout.f_library_audio_activity_audio);
        Intent intent = getIntent();
        Bundle bundle = intent.getBundleExtra("audio");
        AudioInfo info = bundle == null ? null : (AudioInfo) bundle.getSerializable("audio_info");
        if (info != null) {
            player = new cn.alvotro.android.library.audioplayer.AudioActivity.Player(this, info.path, info.title,
                    info.mp3CoverUrl, info.subtitles, info.subPic1);
        } else {
            if (intent.hasExtra("GoodsId")) {
                ApplicationContext.goodsId = intent.getStringExtra("GoodsId");
            }
            player = new cn.alvotro.android.library.audioplayer.AudioActivity.Player(this, intent.getStringExtra("url"),
                    intent.getStringExtra("title"), intent.getStringExtra("coverImg"), intent.getStringExtra("text"),
                    intent.getStringExtra("zmImg"));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    protected void onDestroy() {
        player.release();
        super.onDestroy();
    }
}
