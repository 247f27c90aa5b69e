package com.telravan.book.media;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.telravan.book.R;

import java.io.File;

/**
 * Plays one video, a local path or a URL, in a VideoView with the system's media controls. Extras:
 * path, title and coverImg (the cover is not shown: the first frame stands in for it).
 */
public class PlayActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_play);
        play(this, getIntent().getStringExtra("path"), getIntent().getStringExtra("title"));
    }

    /** Shows title and starts path in the activity's activity_media_play views. */
    static void play(final Activity activity, String path, String title) {
        ((TextView) activity.findViewById(R.id.tv_media_play_title)).setText(title);
        activity.findViewById(R.id.iv_media_play_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
        if (TextUtils.isEmpty(path)) {
            Toast.makeText(activity, R.string.media_play_activity_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        VideoView videoView = (VideoView) activity.findViewById(R.id.vv_media_play);
        videoView.setMediaController(new MediaController(activity));
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(activity, R.string.media_play_activity_fail, Toast.LENGTH_SHORT).show();
                return true;
            }
        });
        videoView.setVideoURI(path.contains("://") ? Uri.parse(path) : Uri.fromFile(new File(path)));
        videoView.start();
    }
}
