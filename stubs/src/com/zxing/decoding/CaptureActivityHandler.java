// Stand-in for the scanner's com.zxing.decoding.CaptureActivityHandler: it would pass camera preview frames to
// zxing and the results to the capture activity. With no camera there are no frames, so no message starts a
// decode; quitSynchronously drops what is queued.
package com.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.google.zxing.BarcodeFormat;

import java.util.Collection;

public final class CaptureActivityHandler extends Handler {

    private final Activity activity;
    private final Collection<BarcodeFormat> decodeFormats;
    private final String characterSet;

    public CaptureActivityHandler(Activity activity, Collection<BarcodeFormat> decodeFormats, String characterSet) {
        this.activity = activity;
        this.decodeFormats = decodeFormats;
        this.characterSet = characterSet;
    }

    /** A request to scan again: there is no preview to take a frame from. */
    @Override
    public void handleMessage(Message message) {
    }

    public void quitSynchronously() {
        removeCallbacksAndMessages(null);
    }
}
