/*
 * Shows the screen title and the installed package's versionName, formatted into the about text;
 * the top-left arrow closes the screen.
 */
package com.telravan.book.book.activities.setting;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.telravan.book.R;

import me.imid.swipebacklayout.lib.app.CustomSwipeBackActivity;

/**
 * 关于我们: the app's name and version.
 */
public class AboutActivity extends CustomSwipeBackActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ((TextView) findViewById(R.id.tv_top_title)).setText(R.string.about_activity_title);
        findViewById(R.id.iv_top_left).setOnClickListener(this);
        // Starts empty so the version line is still formatted, with a blank version, if the
        // package lookup throws.
        String version = "";
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // the running package is always found
        }
        ((TextView) findViewById(R.id.tv_about_version)).setText(getString(R.string.about_activity_version, version));
    }

    @Override
    public void onClick(View v) {
        // Only the back arrow has this screen as its listener, so any other view is ignored.
        if (v.getId() == R.id.iv_top_left) {
            finish();
        }
    }
}
