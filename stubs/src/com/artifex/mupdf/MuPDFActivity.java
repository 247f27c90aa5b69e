// Stand-in for MuPDF's com.artifex.mupdf.MuPDFActivity as the S family had it (a screen of its own, so an
// S BaseActivity): there is no PDF renderer here. It opens the file it is given and shows its name.
package com.artifex.mupdf;

import android.os.Bundle;

import com.selveno.digit.book.BaseActivity;

public class MuPDFActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.artifex.mupdfdemo.MuPDFActivity.showDocument(this);
    }
}
