/*
 * Checks how a scanned code is routed by its access level. The scan helper draws a QR picture of a
 * page address that carries the code number, decodes it with ZXing and passes the result to
 * CaptureActivity.handleDecode. It then builds the wait screen from the intent that starts. The
 * next and loginDialog helpers read the screen or dialog that the wait screen produces. The test
 * runs free, login-required and paid codes first as a guest and then after SStub.login. It ends
 * with a goods in preparation and a command code.
 */
package com.selveno.digit.book.activities.scanCode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selveno.digit.book.SStub;
import com.selveno.digit.book.activities.codeDisplay.ExpectationActivity;
import com.selveno.digit.book.activities.codeDisplay.PurchasePayActivity;
import com.selveno.digit.book.activities.codeDisplay.RepositoryActivity;
import com.selveno.digit.book.activities.login.LoginActivity;
import com.selveno.digit.book.bean.RepositoryBundleInfo;
import com.telravan.book.R;
import com.telravan.book.book.activities.scanCode.RGBLuminanceSource;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** A code read from a picture by S's scanner, and its access check: free, login required, paid. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeAccessTest {
    /**
     * This is where intents started by every screen in the test are read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        SStub.start();
    }

    /** The scanner reads the QR picture of a code's page (the camera's frame is a picture here) and hands on the code. */
    private NetworkScanWaitActivity scan(String codeNumber) throws Exception {
        // 240 by 240 is used for the matrix, the bitmap and both loops, so all four must change
        // together.
        BitMatrix matrix = new QRCodeWriter().encode("http://www.bookstore.example/d.htm?c=" + codeNumber, BarcodeFormat.QR_CODE, 240, 240);
        Bitmap picture = Bitmap.createBitmap(240, 240, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 240; x++) {
            // Each matrix cell becomes one black or white pixel, and x and y are passed in the
            // same order to get and to setPixel.
            for (int y = 0; y < 240; y++) picture.setPixel(x, y, matrix.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        // The drawn picture is decoded back through RGBLuminanceSource, so the Result comes from
        // real image data rather than being built by hand.
        Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(picture))));
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class).setup().get();
        capture.handleDecode(result, picture);
        // After a short idle, the capture screen must be finishing and must have started the wait
        // screen with the code number as "goods".
        SStub.idle(100);
        assertTrue(capture.isFinishing());
        Intent wait = shadowOf(app).getNextStartedActivity();
        assertEquals(codeNumber, wait.getStringExtra("goods"));
        // Earlier dialogs are cleared, so the dialog check that follows concerns this scan alone.
        ShadowAlertDialog.reset();
        return Robolectric.buildActivity(NetworkScanWaitActivity.class, wait).setup().get();
    }

    private Intent next() throws InterruptedException {
        Intent[] next = new Intent[1];
        SStub.idleUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    /**
     * Takes the dialog from SStub.alertAfter and compares its message with the given string
     * resource. That message is how the login-required and paid cases are told apart here.
     */
    private AlertDialog loginDialog(int message) throws InterruptedException {
        AlertDialog dialog = SStub.alertAfter(null);
        assertEquals(app.getString(message), shadowOf(dialog).getMessage().toString());
        return dialog;
    }

    @Test
    public void aScannedCodeOpensFreeContentAsksForALoginOrLeadsToThePurchase() throws Exception {
        // free: the content viewer with the goods' resources
        scan("G9787000000011");
        Intent viewer = next();
        assertEquals(RepositoryActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives a RepositoryBundleInfo under "repository_info" inside the
        // "repository" bundle. Its goods id, G100, differs from the scanned code number.
        RepositoryBundleInfo info = (RepositoryBundleInfo) viewer.getBundleExtra("repository").getSerializable("repository_info");
        assertEquals("G100", info.goodsId);

        // login required, as a guest: the dialog's login button opens the login screen, its other button closes
        scan("G9787000000035");
        loginDialog(R.string.capture_activity_code_is_charge_free).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent login = next();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(-1, login.getBundleExtra("login_bundle").getInt("login_flag"));
        NetworkScanWaitActivity wait = scan("G9787000000028");
        loginDialog(R.string.capture_activity_code_is_charge).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The wait screen may finish after the click returns, so the test waits before asserting.
        SStub.idleUntil(wait::isFinishing);
        assertTrue(wait.isFinishing());

        // logged in (a user who hasn't paid for G101): the login-required code opens, the paid one leads to the purchase
        SStub.login("13800000002", "reader02");
        scan("G9787000000035");
        assertEquals(RepositoryActivity.class.getName(), next().getComponent().getClassName());
        scan("G9787000000028");
        Intent purchase = next();
        assertEquals(PurchasePayActivity.class.getName(), purchase.getComponent().getClassName());

        // a goods still being made opens the placeholder page; a command code binds the user and scanning goes on
        scan("G9787000000042");
        assertEquals(ExpectationActivity.class.getName(), next().getComponent().getClassName());
        // Toasts are reset so that the wait below ends only on the toast shown for the command
        // code.
        ShadowToast.reset();
        // The command code goes to a new capture screen as a Result built directly, with a t=
        // parameter in place of c= and a null picture.
        Robolectric.buildActivity(CaptureActivity.class).setup().get()
                .handleDecode(new Result("http://www.bookstore.example/d.html?t=U1001", null, null, BarcodeFormat.QR_CODE), null);
        SStub.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(app.getString(R.string.capture_activity_code_command_code_record), ShadowToast.getTextOfLatestToast());
    }
}
