/*
 * Tests the scanner's choose-a-picture path. Each test registers a main-looper Handler as the
 * static callback handler and enables picture choosing. It then starts CaptureActivity, clicks the
 * choose view, answers the pick intent with a PNG and pumps the main looper until the handler has
 * a message. picture() draws a ZXing BitMatrix into that PNG, and NATIVE graphics mode gives
 * Bitmap real pixels for the decoder to read.
 */
package cn.alvotro.android.library.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import cn.alvotro.android.library.zxing.bean.ErrorBean;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telravan.book.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureActivityTest {
    private static final int MSG_WHAT = 42;
    /**
     * Written by the handler on the main looper and read by the test after idling; it stays null
     * until the scanner answers.
     */
    private Message received;

    @Test
    public void aChosenPictureWithAQrCodeGoesToTheCallbackHandler() throws Exception {
        CaptureActivity activity = startAndChoose(picture(new QRCodeWriter().encode("https://example.com/t/d.htm?b=123",
                BarcodeFormat.QR_CODE, 240, 240)));
        assertEquals("https://example.com/t/d.htm?b=123", received.obj);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void aPictureWithoutACodeSendsAnErrorBeanAndKeepsScanning() throws Exception {
        // An all-false matrix draws as a plain white picture, which holds no code to find.
        CaptureActivity activity = startAndChoose(picture(new BitMatrix(240, 240)));
        assertTrue(received.obj instanceof ErrorBean);
        assertEquals(activity.getString(R.string.f_library_zxing_pic_error), ((ErrorBean) received.obj).getErrorMessage());
        assertFalse(activity.isFinishing());
    }

    private CaptureActivity startAndChoose(File picture) throws InterruptedException {
        CaptureActivity.setCallbackHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) takes a copy, because the looper recycles the original once
                // handleMessage returns.
                received = Message.obtain(msg);
            }
        }, MSG_WHAT);
        CaptureActivity.setCanChoosePic(true);
        CaptureActivity activity = Robolectric.buildActivity(CaptureActivity.class).setup().get();

        activity.findViewById(R.id.f_library_zxing_choose_pic_tv).performClick();
        // The click must start an ACTION_PICK for a result; receiveResult then delivers the file's
        // Uri as though the user had picked it.
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));

        // The answer arrives through the main looper, possibly after work on another thread, so
        // the loop alternates 20 ms sleeps with idling the looper and gives up after 10 seconds.
        long end = System.currentTimeMillis() + 10000;
        while (received == null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull("no answer from the scanner", received);
        assertEquals(MSG_WHAT, received.what);
        return activity;
    }

    private static File picture(BitMatrix matrix) throws Exception {
        // Adds a 20-pixel white border on each side: a 240-wide matrix gives a 280 by 280 picture,
        // with matrix cell (0,0) at pixel (20,20).
        int size = matrix.getWidth() + 40;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < size; x++) {
            for (int y = 0; y < size; y++) {
                boolean dark = x >= 20 && y >= 20 && x < size - 20 && y < size - 20 && matrix.get(x - 20, y - 20);
                bitmap.setPixel(x, y, dark ? Color.BLACK : Color.WHITE);
            }
        }
        File file = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
