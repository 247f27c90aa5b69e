/*
 * Runs a camera scan screen. The camera opens only once the activity is resumed and its preview
 * surface exists, and it closes on every pause. The result route and the album option are static
 * fields, set before the activity starts. A picture picked from the album is shrunk and decoded on
 * a worker thread, then answered on the UI thread. Results leave as one Message to the registered
 * handler and are dropped when none is set.
 */
package cn.alvotro.android.library.zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import cn.alvotro.android.library.common.helper.Logger;
import cn.alvotro.android.library.zxing.bean.ErrorBean;
import cn.alvotro.android.library.zxing.utils.ImageUtils;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telravan.book.R;
import com.telravan.book.book.activities.scanCode.RGBLuminanceSource;
import com.zxing.camera.CameraManager;
import com.zxing.decoding.CaptureActivityHandler;
import com.zxing.decoding.InactivityTimer;
import com.zxing.view.ViewfinderView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Scans a QR code with the camera, or reads one from a picture of the album when setCanChoosePic(true). The text
 * read goes to the handler of setCallbackHandler as a Message (what = the id given there, obj = the text) and the
 * scanner closes; a picture with no code sends an ErrorBean instead.
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, View.OnClickListener {
    private static final String TAG = "CaptureActivity";
    /** The largest side of a picture handed to the decoder */
    private static final int MAX_PICTURE_SIDE = 1024;

    /**
     * These fields are static, so they outlive the activity and apply to every later start until
     * they are set again. The registered handler is held here between launches.
     */
    private static Handler callbackHandler;
    private static int callbackWhat;
    private static boolean canChoosePic;

    /**
     * Null while paused; initCamera makes a new one after the camera opens.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    private TextView tipsTv;
    private InactivityTimer inactivityTimer;
    /**
     * True between surfaceCreated and surfaceDestroyed; it decides in onResume whether to open the
     * camera now or wait.
     */
    private boolean hasSurface;

    /** Where the result goes: a Message with this what. */
    public static void setCallbackHandler(Handler handler, int what) {
        callbackHandler = handler;
        callbackWhat = what;
    }

    /** Whether the album button shows. */
    public static void setCanChoosePic(boolean canChoose) {
        canChoosePic = canChoose;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.f_library_zxing_activity_capture);
        // Must run before the CameraManager.get() calls in initCamera and onPause.
        CameraManager.init(getApplication());
        viewfinderView = (ViewfinderView) findViewById(R.id.f_library_zxing_viewfinder_view);
        tipsTv = (TextView) findViewById(R.id.f_library_zxing_tips_tv);
        findViewById(R.id.f_library_zxing_back_iv).setOnClickListener(this);
        View choosePicTv = findViewById(R.id.f_library_zxing_choose_pic_tv);
        choosePicTv.setOnClickListener(this);
        // The flag is read only at creation, so setCanChoosePic has to be called before the
        // activity starts.
        choosePicTv.setVisibility(canChoosePic ? View.VISIBLE : View.GONE);
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clears the flag that handleDecode sets, so the viewfinder is in scanning state again on
        // each resume.
        ViewfinderView.isFinish = false;
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.f_library_zxing_preview_view)).getHolder();
        // A surface kept over a pause lets the camera open at once; else surfaceCreated opens it.
        if (hasSurface) {
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (handler != null) {
            // The decode handler is stopped before the camera driver closes. Nulling it makes the
            // next initCamera create a fresh one.
            handler.quitSynchronously();
            handler = null;
        }
        CameraManager.get().closeDriver();
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        try {
            CameraManager.get().openDriver(surfaceHolder);
            if (handler == null) {
                // Created only when absent, so a repeated initCamera does not stack handlers.
                handler = new CaptureActivityHandler(this, null, null);
            }
            tipsTv.setText(R.string.f_library_zxing_tips);
        } catch (IOException | RuntimeException e) {
            // A camera that will not open leaves handler null and shows an error tip instead of
            // ending the activity.
            Logger.w(TAG, "camera not opened: " + e);
            tipsTv.setText(R.string.f_library_zxing_camera_error);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Guards against a second surfaceCreated opening the camera twice.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After this, the next onResume waits for surfaceCreated instead of opening the camera on
        // a dead surface.
        hasSurface = false;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.f_library_zxing_back_iv) {
            finish();
        } else if (id == R.id.f_library_zxing_choose_pic_tv) {
            ImageUtils.openLocalImage(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without a URI is ignored.
        if (requestCode == ImageUtils.REQUEST_ALBUM && resultCode == RESULT_OK && data != null && data.getData() != null) {
            decodePicture(ImageUtils.getPath(this, data.getData()));
        }
    }

    /** Reads the picture off the main thread; its text, or an ErrorBean, then goes to the caller. */
    private void decodePicture(final String path) {
        // Sampling, decoding and the QR search run off the main thread. The answer goes back
        // through runOnUiThread because handleDecode finishes the activity.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String text = decode(path);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (text != null) {
                            handleDecode(text);
                        } else {
                            sendResult(new ErrorBean(getString(R.string.f_library_zxing_pic_error)));
                        }
                    }
                });
            }
        }).start();
    }

    /** The text of the QR code in the picture at path, or null when there is none. */
    private static String decode(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds only outWidth and outHeight are filled and no bitmap is
        // returned.
        decodeFile(path, options);
        int sampleSize = 1;
        // Doubles sampleSize until the longer side fits. Example: 4000×3000 gives 4000, then 2000,
        // then 1000, so sampleSize is 4 and the bitmap is about 1000×750. An unreadable file
        // leaves sizes of -1, which stops the loop at 1.
        while (Math.max(options.outWidth, options.outHeight) / sampleSize > MAX_PICTURE_SIDE) {
            sampleSize *= 2;
        }
        // Fresh options, so inJustDecodeBounds is off and this pass returns pixels.
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        Hashtable<DecodeHintType, Object> hints = new Hashtable<>();
        // UTF-8 decides how the code's bytes become text, and TRY_HARDER makes the reader spend
        // more time searching the picture.
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(bitmap))), hints).getText();
        } catch (ReaderException e) {
            // No QR code found gives null, which decodePicture answers with an ErrorBean.
            return null;
        }
    }

    private static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    /** A code was read: hand it on and close. */
    private void handleDecode(String text) {
        inactivityTimer.onActivity();
        // Flag read elsewhere by ViewfinderView; onResume clears it again.
        ViewfinderView.isFinish = true;
        sendResult(text);
        finish();
    }

    private void sendResult(Object result) {
        if (callbackHandler != null) {
            // The result object becomes the Message's obj and is posted to the registered
            // handler's own thread.
            callbackHandler.obtainMessage(callbackWhat, result).sendToTarget();
        }
    }
}
