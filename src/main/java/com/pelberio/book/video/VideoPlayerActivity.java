/*
 * Hosts a MultiChannelVideoPlayer for a VideoInfo passed in the Serializable intent extra "bean",
 * and titles the top bar with the video's title or a fixed fallback text.
 */
package com.pelberio.book.video;

import android.widget.TextView;

import butterknife.BindView;

import cn.alvotro.android.library.common.util.StringUtils;
import cn.alvotro.android.library.view.custom.CommonTopView;

import com.pelberio.book.activity.common.BaseActivity;
import com.telravan.book.R;

public class VideoPlayerActivity extends BaseActivity {

    @BindView(R.id.activity_video_player_mcvp)
    MultiChannelVideoPlayer videoPlayer;

    @BindView(R.id.activity_video_player_ctv)
    CommonTopView commonTopView;

    private MultiChannelVideoPlayer.VideoInfo videoInfo;

    @Override
    public void initContentView() {
        setContentView(R.layout.activity_video_player);
    }

    @Override
    protected void initDataAndListener() {
        // Without a VideoInfo extra, the player is never set up and the top bar gets the fallback
        // title. With one, setUp also picks an origin and starts playback.
        Object obj = getIntent().getSerializableExtra("bean");
        if (obj instanceof MultiChannelVideoPlayer.VideoInfo) {
            videoInfo = (MultiChannelVideoPlayer.VideoInfo) obj;
            videoPlayer.setUp(videoInfo);
        }

        commonTopView.initViews(this);
    }

    @Override
    public void initCommonTopCenterTv(TextView centerTextView) {
        // An empty title is treated like a missing VideoInfo.
        if (videoInfo != null && StringUtils.isNotEmpty(videoInfo.getTitle())) {
            centerTextView.setText(videoInfo.getTitle());
        } else {
            centerTextView.setText("扫扫看视频播放器");
        }
    }

    @Override
    public void doActivityBusiness() {

    }

}
