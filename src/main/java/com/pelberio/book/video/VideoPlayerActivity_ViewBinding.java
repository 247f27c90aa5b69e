/*
 * ButterKnife binding that finds the player and the top bar by id and assigns them to the
 * activity's fields, failing if either view is missing or of the wrong type; unbind clears both.
 */
package com.pelberio.book.video;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import cn.alvotro.android.library.view.custom.CommonTopView;

import com.telravan.book.R;

public class VideoPlayerActivity_ViewBinding implements Unbinder {
  private VideoPlayerActivity target;

  @UiThread
  public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target) {
    // With only the activity given, views are looked up in its window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VideoPlayerActivity_ViewBinding(VideoPlayerActivity target, View source) {
    this.target = target;

    target.videoPlayer = Utils.findRequiredViewAsType(source, R.id.activity_video_player_mcvp, "field 'videoPlayer'", MultiChannelVideoPlayer.class);
    target.commonTopView = Utils.findRequiredViewAsType(source, R.id.activity_video_player_ctv, "field 'commonTopView'", CommonTopView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VideoPlayerActivity target = this.target;
    // A second unbind throws, because the first call nulls target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.videoPlayer = null;
    target.commonTopView = null;
  }
}
