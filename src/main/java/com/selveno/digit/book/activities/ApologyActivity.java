/*
 * An empty screen that only inherits BaseActivity's lifecycle handling and sets no layout.
 */
package com.selveno.digit.book.activities;

import android.os.Bundle;

import com.selveno.digit.book.BaseActivity;

public class ApologyActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
