/*
 * Pinches scale a private matrix around the fingers' focus, keeping the total scale between 1 and
 * 4. One-finger moves shift the image only while zoomed in. The first pinch switches the view to
 * the MATRIX scale type, starting from the matrix the earlier scale type produced.
 */
package com.telravan.book.book.view;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An ImageView that the user zooms with two fingers (between 1 and 4 times) and moves with one.
 */
public class MatrixImageView extends ImageView {

	private final Matrix mMatrix = new Matrix();
	private final ScaleGestureDetector mScaleDetector;
	private float mScale = 1f;
	private float mLastX;
	private float mLastY;

	public MatrixImageView(Context context) {
		this(context, null);
	}

	public MatrixImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				// The step is the clamped new total divided by the old one: at scale 3.5 with a
				// gesture factor of 1.5, the total 5.25 clamps to 4 and the step is 4/3.5, about
				// 1.14.
				float factor = Math.max(1f, Math.min(4f, mScale * detector.getScaleFactor())) / mScale;
				mScale *= factor;
				startMatrix();
				mMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(mMatrix);
				return true;
			}
		});
	}

	private void startMatrix() {
		if (getScaleType() != ScaleType.MATRIX) {
			mMatrix.set(getImageMatrix());
			setScaleType(ScaleType.MATRIX);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		if (event.getActionMasked() == MotionEvent.ACTION_POINTER_UP && event.getPointerCount() == 2) {
			// When one of two fingers lifts, the remaining finger becomes the drag anchor, so the
			// image does not jump toward it.
			int keep = event.getActionIndex() == 0 ? 1 : 0;
			mLastX = event.getX(keep);
			mLastY = event.getY(keep);
		}
		if (event.getPointerCount() == 1 && mScale > 1f) {
			if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
				mMatrix.postTranslate(event.getX() - mLastX, event.getY() - mLastY);
				setImageMatrix(mMatrix);
			}
			mLastX = event.getX();
			mLastY = event.getY();
		}
		return super.onTouchEvent(event) || true;
	}
}
