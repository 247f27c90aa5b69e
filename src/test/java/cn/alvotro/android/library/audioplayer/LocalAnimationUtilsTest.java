package cn.alvotro.android.library.audioplayer;

import static org.junit.Assert.assertEquals;

import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocalAnimationUtilsTest {
    /** The audio player's disk turns with the animation that the library's own R pins by number. */
    @Test
    public void audioDiskAnimationIsAnEndlessRotation() {
        RotateAnimation rotation = LocalAnimationUtils.getAudioDiskAnimation(RuntimeEnvironment.getApplication());
        assertEquals(Animation.INFINITE, rotation.getRepeatCount());
    }
}
