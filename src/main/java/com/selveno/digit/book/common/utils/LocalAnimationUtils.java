/*
 * Loads the main page's open and close slide animations and the audio disk's rotation from
 * animation resources. It uses the static ApplicationContext.mContext, so callers pass no Context.
 * Each main-page wrapper hands a fixed resource id to getAnimation, which casts the result and
 * attaches an optional listener.
 */
package com.selveno.digit.book.common.utils;

import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;

import com.telravan.book.book.ApplicationContext;
import com.telravan.book.R;

/**
 * 本地动画工具类.
 *
 */
public class LocalAnimationUtils {

    /**
     * 加载一个动画效果.
     * @param id 动画的ID标识.
     * @param listener 动画的事件.
     * @return 动画效果实例.
     */
    public static TranslateAnimation getAnimation(int id, AnimationListener listener){
        // The cast requires the resource to define a translate animation, or a ClassCastException
        // is thrown. Each call inflates a new instance, so callers never share animation state.
        TranslateAnimation translateAnimation = (TranslateAnimation) 
            AnimationUtils.loadAnimation(ApplicationContext.mContext, id);
        // A null listener is accepted and leaves the animation without callbacks, which is how the
        // listener-less wrappers use it.
        translateAnimation.setAnimationListener(listener);
        return translateAnimation;
    }
    
    /**
     * 主页上方向布局从上而下的动画效果.
     * @return 所需的动画效果实例.
     */
    public static TranslateAnimation getMainUpwardsAnimation(){
        return getAnimation(R.anim.main_activity_top_open_anim, null);
    }
    
    /**
     * 主页上方向布局从下而上的动画效果.
     * @return 所需的动画效果实例.
     */
    public static TranslateAnimation getMainDownwardsAnimation(AnimationListener listener){
        return getAnimation(R.anim.main_activity_bottom_open_anim, listener);
    }
    
    /**
     * 主页上方向布局从下而上的动画效果.
     * @return 所需的动画效果实例.
     */
    public static TranslateAnimation getMainUpwardsReverseAnimation(){
        return getAnimation(R.anim.main_activity_top_close_anim, null);
    }
    
    /**
     * 主页上方向布局从上而下的动画效果.
     * @return 所需的动画效果实例.
     */
    public static TranslateAnimation getMainDownwardsReverseAnimation(){
        return getAnimation(R.anim.main_activity_bottom_close_anim, null);
    }
    
    /**
     * 获取音频播放界面显示图片的旋转动画效果.
     * @return 所需的动画实现.
     */
    public static RotateAnimation getAudioDiskAnimation(){
        // Loaded directly rather than through getAnimation, because the resource must be a rotate
        // animation; no listener is attached.
        return (RotateAnimation) AnimationUtils.loadAnimation(ApplicationContext.mContext, 
                R.anim.anim_audio_disk_rotate);
    }
    
}
