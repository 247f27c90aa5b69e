/*
 * Static helpers that load view animations from resources and cast them to concrete types, one
 * also attaching a listener so the caller gets a ready animation in one call.
 */
package cn.alvotro.android.library.audioplayer;

import android.content.Context;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

public class LocalAnimationUtils {
    /**
     * 通过id得到动画，滑动专用
     */
    public static TranslateAnimation getAnimation(Context context, int id,
                                                  Animation.AnimationListener listener) {
        // The cast throws ClassCastException if the resource's root element is not a translate
        // animation.
        TranslateAnimation trans = (TranslateAnimation) AnimationUtils
                .loadAnimation(context, id);
        trans.setAnimationListener(listener);
        return trans;// 为了一次性得到动画实例
    }

    /**
     * 专用语旋转音乐碟的旋转动画
     */
    public static RotateAnimation getAudioDiskAnimation(Context context) {
        // AnimationUtils builds a new instance on every call, so callers never share one rotation.
        RotateAnimation rotateA = (RotateAnimation) AnimationUtils
                .loadAnimation(context, R.anim.anim_audio_disk_rotate);
        return rotateA;
    }
}
