/*
 * Wraps zxing's own RGBLuminanceSource around the pixels copied out of an Android Bitmap, so a
 * picked picture can be decoded; the row and matrix reads go straight to that inner source.
 */
package com.telravan.book.book.activities.scanCode;

import android.graphics.Bitmap;

import com.google.zxing.LuminanceSource;

/**
 * A zxing LuminanceSource of a Bitmap's pixels (for decoding a picked picture).
 */
public class RGBLuminanceSource extends LuminanceSource {

	private final com.google.zxing.RGBLuminanceSource mSource;

	public RGBLuminanceSource(Bitmap bitmap) {
		this(pixels(bitmap), bitmap.getWidth(), bitmap.getHeight());
	}

	private RGBLuminanceSource(int[] pixels, int width, int height) {
		super(width, height);
		mSource = new com.google.zxing.RGBLuminanceSource(width, height, pixels);
	}

	/**
	 * Copies every pixel as a packed colour int, row after row with stride equal to the width, so
	 * a 100x50 bitmap fills a 5000-int array.
	 */
	private static int[] pixels(Bitmap bitmap) {
		int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		return pixels;
	}

	@Override
	public byte[] getRow(int y, byte[] row) {
		return mSource.getRow(y, row);
	}

	@Override
	public byte[] getMatrix() {
		return mSource.getMatrix();
	}
}
