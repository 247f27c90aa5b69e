package cn.alvotro.android.library.zxing.utils;

/**
 * The picture picker of the scanner library: the camera (request 5001), the album (5002) and the crop (5003) put
 * the picture at urlString. It is the app's picture picker, com.telravan.book.book.common.utils.ImageUtils.
 */
public class ImageUtils extends com.telravan.book.book.common.utils.ImageUtils {
}
