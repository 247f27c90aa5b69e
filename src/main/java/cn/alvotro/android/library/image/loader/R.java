package cn.alvotro.android.library.image.loader;

public final class R {
    
}
