package cn.alvotro.android.library.common;

public final class R {
    public static final class anim {
        public static final int f_library_common_in_from_left = 0x7f010012;
        public static final int f_library_common_in_from_right = 0x7f010013;
        public static final int f_library_common_out_to_left = 0x7f010014;
        public static final int f_library_common_out_to_right = 0x7f010015;
    }
}
