/*
 * Plays one audio source, chosen by intent extras, on a full screen; the nested Player does the
 * work. The activity sets the layout, builds a Player, pauses it in onPause and releases it in
 * onDestroy. Player registers itself as the click and seek listener of the layout's views and as
 * the prepared, completion and error listener of its MediaPlayer, then starts asynchronous
 * preparation right away. The prepared flag guards the calls to start, pause, seekTo and
 * getCurrentPosition. playWhenPrepared remembers a play request made before loading ends. A
 * Runnable reposts itself every 500 ms on the main-thread Handler to move the seek bar and the
 * current time.
 */
package cn.alvotro.android.library.audioplayer;

import android.app.Activity;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Locale;

/**
 * Plays one audio file or URL with android.media.MediaPlayer. Extras: url (a local path or an http
 * address), title, coverImg, text (the subtitle shown in the sliding drawer) and zmImg (the small
 * picture in the middle of the disk).
 */
public class AudioActivity extends Activity {
    private Player player;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the Player is built, because its constructor looks up every view with
        // findViewById and would get null without the layout.
        setContentView(R.layout.f_library_audio_activity_audio);
        player = new Player(this, getIntent().getStringExtra("url"), getIntent().getStringExtra("title"),
                getIntent().getStringExtra("coverImg"), getIntent().getStringExtra("text"),
                getIntent().getStringExtra("zmImg"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Besides pausing, this clears playWhenPrepared, so audio that is still loading when the
        // screen is left does not start on its own later.
        player.pause();
    }

    @Override
    protected void onDestroy() {
        // Stops the progress loop and frees the MediaPlayer; the Player must not be used after
        // this.
        player.release();
        super.onDestroy();
    }

    /**
     * The audio screen of f_library_audio_activity_audio, bound to the activity that shows it: play
     * and pause, stop, loop, the seek bar with the played and total time, the back arrow.
     */
    public static class Player implements View.OnClickListener, SeekBar.OnSeekBarChangeListener,
            MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {
        private final Activity activity;
        private final String url;
        private final MediaPlayer mediaPlayer = new MediaPlayer();
        private final Handler handler = new Handler();
        private final ImageView ivPlay;
        private final ImageView ivLoop;
        private final View disk;
        private final SeekBar seekBar;
        private final TextView tvCurrent;
        private final TextView tvEnd;
        /**
         * True from onPrepared until onError or release; MediaPlayer calls that need a prepared
         * player are skipped while it is false.
         */
        private boolean prepared;
        /**
         * Set by the constructor and play, cleared by pause; onPrepared reads it to decide whether
         * to start at once.
         */
        private boolean playWhenPrepared;

        /**
         * Reschedules itself whether or not the player is prepared, so it keeps running until
         * stopped or release removes it. Positions are in milliseconds, the same unit as the seek
         * bar maximum set in onPrepared.
         */
        private final Runnable progress = new Runnable() {
            @Override
            public void run() {
                if (prepared) {
                    seekBar.setProgress(mediaPlayer.getCurrentPosition());
                    tvCurrent.setText(time(mediaPlayer.getCurrentPosition()));
                }
                handler.postDelayed(this, 500);
            }
        };

        public Player(Activity activity, String url, String title, String coverImg, String text, String zmImg) {
            this.activity = activity;
            this.url = url;
            ((TextView) activity.findViewById(R.id.tv_audio_name)).setText(title);
            ((TextView) activity.findViewById(R.id.tv_audio_subtitle)).setText(text);
            // Cover and middle images are optional; showImage skips empty paths.
            showImage(coverImg, (ImageView) activity.findViewById(R.id.iv_audio_sub_image));
            showImage(zmImg, (ImageView) activity.findViewById(R.id.iv_audio_sub_image_two));
            ivPlay = (ImageView) activity.findViewById(R.id.iv_audio_play);
            ivLoop = (ImageView) activity.findViewById(R.id.iv_audio_loop);
            disk = activity.findViewById(R.id.civ_audio_circel_play);
            seekBar = (SeekBar) activity.findViewById(R.id.sb_audio_progress);
            tvCurrent = (TextView) activity.findViewById(R.id.tv_audio_current_time);
            tvEnd = (TextView) activity.findViewById(R.id.tv_audio_end_time);
            ivPlay.setOnClickListener(this);
            ivLoop.setOnClickListener(this);
            activity.findViewById(R.id.iv_audio_stop).setOnClickListener(this);
            activity.findViewById(R.id.iv_roll_top_left).setOnClickListener(this);
            seekBar.setOnSeekBarChangeListener(this);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnPreparedListener(this);
            mediaPlayer.setOnCompletionListener(this);
            mediaPlayer.setOnErrorListener(this);
            // Playback starts by itself once preparation ends, unless pause is called first.
            playWhenPrepared = true;
            prepare();
        }

        private void showImage(String path, ImageView view) {
            if (TextUtils.isEmpty(path) || !ImageLoader.getInstance().isInited()) {
                return;
            }
            ImageLoader.getInstance().displayImage(path.contains("://") ? path : "file://" + path, view);
        }

        /**
         * An empty url, or a setDataSource that throws, only shows the failure toast; the Player
         * then stays unprepared and play only records the request. prepareAsync returns at once,
         * and onPrepared or onError follows later.
         */
        private void prepare() {
            if (TextUtils.isEmpty(url)) {
                fail();
                return;
            }
            try {
                mediaPlayer.setDataSource(url);
                Toast.makeText(activity, R.string.f_library_audio_loading, Toast.LENGTH_SHORT).show();
                mediaPlayer.prepareAsync();
            } catch (Exception e) {
                fail();
            }
        }

        private void fail() {
            Toast.makeText(activity, R.string.f_library_audio_connect_internel_fail, Toast.LENGTH_SHORT).show();
        }

        /**
         * Checks prepared first, so MediaPlayer.isPlaying is never asked of a player that is still
         * loading, failed or released.
         */
        public boolean isPlaying() {
            return prepared && mediaPlayer.isPlaying();
        }

        /**
         * Before preparation ends this only records the wish, and onPrepared calls play again.
         * removeCallbacks before post keeps a single progress loop even when play runs twice.
         */
        public void play() {
            if (!prepared) {
                playWhenPrepared = true;
                return;
            }
            mediaPlayer.start();
            ivPlay.setImageResource(R.drawable.f_library_audio_btn_music_pause_selector);
            disk.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_audio_disk_rotate));
            handler.removeCallbacks(progress);
            handler.post(progress);
        }

        /**
         * Clearing playWhenPrepared cancels a pending automatic start. stopped resets the button,
         * disk and progress loop even when nothing was playing.
         */
        public void pause() {
            playWhenPrepared = false;
            if (isPlaying()) {
                mediaPlayer.pause();
            }
            stopped();
        }

        /** Stops and goes back to the start; play starts it again from there. */
        public void stop() {
            pause();
            // Seeks only when prepared. The seek bar and time are reset by hand because pause has
            // already stopped the progress loop.
            if (prepared) {
                mediaPlayer.seekTo(0);
                seekBar.setProgress(0);
                tvCurrent.setText(time(0));
            }
        }

        /**
         * Changes only the screen (play icon, disk animation, progress loop) and never the
         * MediaPlayer; pause, onCompletion and onError share it.
         */
        private void stopped() {
            ivPlay.setImageResource(R.drawable.f_library_audio_btn_play_music_selector);
            disk.clearAnimation();
            handler.removeCallbacks(progress);
        }

        /**
         * prepared is cleared before release, so isPlaying and the seek bar no longer touch the
         * released MediaPlayer.
         */
        public void release() {
            handler.removeCallbacks(progress);
            prepared = false;
            mediaPlayer.release();
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.iv_audio_play) {
                if (isPlaying()) {
                    pause();
                } else {
                    play();
                }
            } else if (id == R.id.iv_audio_stop) {
                stop();
            } else if (id == R.id.iv_audio_loop) {
                // The selected state of the loop button is the loop setting itself; each click
                // flips it and passes it to the MediaPlayer.
                ivLoop.setSelected(!ivLoop.isSelected());
                mediaPlayer.setLooping(ivLoop.isSelected());
            } else if (id == R.id.iv_roll_top_left) {
                activity.finish();
            }
        }

        @Override
        public void onPrepared(MediaPlayer mp) {
            prepared = true;
            // Duration is in milliseconds, the same unit that getCurrentPosition and seekTo use. A
            // 3-minute track gives a maximum of 180000.
            seekBar.setMax(mp.getDuration());
            tvEnd.setText(time(mp.getDuration()));
            if (playWhenPrepared) {
                play();
            }
        }

        @Override
        public void onCompletion(MediaPlayer mp) {
            // prepared stays true, so the play button can start the track again. The display goes
            // back to 00:00 because the progress loop has just been removed.
            stopped();
            seekBar.setProgress(0);
            tvCurrent.setText(time(0));
        }

        @Override
        public boolean onError(MediaPlayer mp, int what, int extra) {
            // Clearing prepared blocks further MediaPlayer calls. Returning true marks the error
            // as handled, so MediaPlayer does not go on to call onCompletion.
            prepared = false;
            stopped();
            fail();
            return true;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // fromUser filters out the setProgress calls made by the progress loop and by stop,
            // which would otherwise seek the player to where it already is.
            if (fromUser && prepared) {
                mediaPlayer.seekTo(progress);
                tvCurrent.setText(time(progress));
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

        /**
         * Whole seconds as mm:ss, with minutes not wrapped into hours. For example, 125500 ms
         * gives 125 s and "02:05", and 3725000 ms gives "62:05". Locale.US keeps the digits ASCII.
         */
        private static String time(int millis) {
            int seconds = millis / 1000;
            return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
        }
    }
}
