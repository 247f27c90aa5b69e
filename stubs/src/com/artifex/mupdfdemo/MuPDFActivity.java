// Stand-in for MuPDF's com.artifex.mupdfdemo.MuPDFActivity: there is no PDF renderer here. The activity opens the
// file it is given (the intent's data) and shows its name, or that it cannot be opened.
package com.artifex.mupdfdemo;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;

public class MuPDFActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showDocument(this);
    }

    /** Sets the activity's content to the name of the document in its intent. */
    public static void showDocument(Activity activity) {
        Uri uri = activity.getIntent().getData();
        String name = uri == null ? "" : uri.getLastPathSegment();
        boolean opened = false;
        if (uri != null) {
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                opened = in != null;
            } catch (IOException | SecurityException e) {
                opened = false;
            }
        }
        TextView text = new TextView(activity);
        text.setGravity(Gravity.CENTER);
        text.setText(opened ? name : name + "\n\u65e0\u6cd5\u6253\u5f00");
        activity.setTitle(name);
        activity.setContentView(text);
    }
}
