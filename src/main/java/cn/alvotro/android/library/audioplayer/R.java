package cn.alvotro.android.library.audioplayer;

public final class R {
    public static final class anim {
        public static final int anim_audio_disk_rotate = 0x7f01000a;
    }

    public static final class attr {
        public static final int border_color = 0x7f040044;
        public static final int border_width = 0x7f040045;
    }

    public static final class dimen {
        public static final int f_library_audio_activity_audio_arrow_width = 0x7f07009c;
        public static final int f_library_audio_activity_audio_subimage_margin = 0x7f07009d;
    }

    public static final class drawable {
        public static final int f_library_audio_bg_hearing_progress_center = 0x7f080093;
        public static final int f_library_audio_bg_play_circle_center = 0x7f080094;
        public static final int f_library_audio_bg_play_cricel = 0x7f080095;
        public static final int f_library_audio_btn_close_text = 0x7f080096;
        public static final int f_library_audio_btn_cycle_sel = 0x7f080097;
        public static final int f_library_audio_btn_music_loop = 0x7f080098;
        public static final int f_library_audio_btn_music_loop_sel = 0x7f080099;
        public static final int f_library_audio_btn_music_loop_selector = 0x7f08009a;
        public static final int f_library_audio_btn_music_pause = 0x7f08009b;
        public static final int f_library_audio_btn_music_pause_sel = 0x7f08009c;
        public static final int f_library_audio_btn_music_pause_selector = 0x7f08009d;
        public static final int f_library_audio_btn_music_play = 0x7f08009e;
        public static final int f_library_audio_btn_music_play_sel = 0x7f08009f;
        public static final int f_library_audio_btn_music_stop = 0x7f0800a0;
        public static final int f_library_audio_btn_music_stop_sel = 0x7f0800a1;
        public static final int f_library_audio_btn_music_stop_selector = 0x7f0800a2;
        public static final int f_library_audio_btn_open = 0x7f0800a3;
        public static final int f_library_audio_btn_play_music_selector = 0x7f0800a4;
        public static final int f_library_audio_btn_progress = 0x7f0800a5;
        public static final int f_library_audio_progress_horizontal_layer = 0x7f0800a6;
        public static final int f_library_audit_back = 0x7f0800a7;
    }

    public static final class id {
        public static final int civ_audio_circel_play = 0x7f0900db;
        public static final int fl_cir = 0x7f09014e;
        public static final int iv_audio_loop = 0x7f090171;
        public static final int iv_audio_play = 0x7f090172;
        public static final int iv_audio_slid_handle = 0x7f090173;
        public static final int iv_audio_stop = 0x7f090174;
        public static final int iv_audio_sub_image = 0x7f090175;
        public static final int iv_audio_sub_image_two = 0x7f090176;
        public static final int iv_roll_top_left = 0x7f090178;
        public static final int iv_roll_top_right = 0x7f090179;
        public static final int llt_audio_bottom = 0x7f0901a1;
        public static final int llt_audio_content = 0x7f0901a2;
        public static final int sb_audio_progress = 0x7f09020e;
        public static final int sd_audio_slidingdrawer = 0x7f090215;
        public static final int sv_audio_subtitle = 0x7f090247;
        public static final int tv_audio_current_time = 0x7f090267;
        public static final int tv_audio_end_time = 0x7f090268;
        public static final int tv_audio_name = 0x7f090269;
        public static final int tv_audio_subtitle = 0x7f09026a;
        public static final int tv_roll_top_title = 0x7f09026e;
    }

    public static final class layout {
        public static final int f_library_audio_activity_audio = 0x7f0b005b;
    }

    public static final class string {
        public static final int f_library_audio_activity_audio_title = 0x7f0f0061;
        public static final int f_library_audio_connect_internel_fail = 0x7f0f0062;
        public static final int f_library_audio_loading = 0x7f0f0063;
        public static final int f_library_audio_loading_and_wait = 0x7f0f0064;
    }

    public static final class styleable {
        /**
         * Attributes that can be used with a CircleImageView. <p> Includes
         * the following attributes:</p> <table> <colgroup align="left" />
         * <colgroup align="left" /> <tr><th>Attribute</th><th>Description</th></tr>
         * <tr><td><code>{@link #CircleImageView_border_color cn.alvotro.android.library.audioplayer:border_color}</code></td><td></td></tr>
         * <tr><td><code>{@link #CircleImageView_border_width cn.alvotro.android.library.audioplayer:border_width}</code></td><td></td></tr>
         * </table>
         *
         * @see #CircleImageView_border_color
         * @see #CircleImageView_border_width
         */
        public static final int[] CircleImageView = {
                0x7f040044, 0x7f040045
        };
        /**
         * <p>This symbol is the offset where the
         * {@link cn.alvotro.android.library.audioplayer.R.attr#border_color}
         * attribute's value can be found in the {@link #CircleImageView} array.
         *
         * @attr name cn.alvotro.android.library.audioplayer:border_color
         */
        public static final int CircleImageView_border_color = 0;
        /**
         * <p>This symbol is the offset where the
         * {@link cn.alvotro.android.library.audioplayer.R.attr#border_width}
         * attribute's value can be found in the {@link #CircleImageView} array.
         *
         * @attr name cn.alvotro.android.library.audioplayer:border_width
         */
        public static final int CircleImageView_border_width = 1;
    }
}
