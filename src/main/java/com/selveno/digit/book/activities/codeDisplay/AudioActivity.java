package com.selveno.digit.book.activities.codeDisplay;

import android.os.Bundle;

import com.selveno.digit.book.BaseActivity;
import com.telravan.book.book.bean.AudioInfo;

/**
 * S's audio screen (ActivityLauncher.showAudio): the library's audio player
 * (cn.alvotro...audioplayer.AudioActivity.Player on its layout) inside an S BaseActivity, playing
 * the AudioInfo that the bundle "audio" holds under "audio_info".
 */
public class AudioActivity extends BaseActivity {
    private cn.alvotro.android.library.audioplayer.AudioActivity.Player player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(cn.alvotro.android.library.audioplayer.R.layout.f_library_audio_activity_audio);
        Bundle bundle = getIntent().getBundleExtra("audio");
        AudioInfo info = bundle == null ? new AudioInfo() : (AudioInfo) bundle.getSerializable("audio_info");
        player = new cn.alvotro.android.library.audioplayer.AudioActivity.Player(this, info.path, info.title,
                info.mp3CoverUrl, info.subtitles, info.subPic1);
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
