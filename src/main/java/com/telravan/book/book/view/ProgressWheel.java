/*
 * Draws a full grey ring, then a blue arc from twelve o'clock whose sweep is progress out of bar
 * length scaled to 360 degrees. In the centre it draws the bitmap, or the text centred on both
 * axes when no bitmap is set. Every setter triggers a redraw.
 */
package com.telravan.book.book.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A download wheel: a grey ring with an arc of progress degrees (0 to the bar length, 360 at most),
 * and a picture or a text in its centre.
 */
public class ProgressWheel extends View {

	private final Paint mRimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF mBounds = new RectF();
	private int mProgress;
	private int mBarLength = 360;
	private String mText = "";
	private Bitmap mCenterBitmap;

	public ProgressWheel(Context context) {
		this(context, null);
	}

	public ProgressWheel(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		mRimPaint.setStyle(Paint.Style.STROKE);
		mRimPaint.setStrokeWidth(3 * density);
		mRimPaint.setColor(Color.LTGRAY);
		mBarPaint.set(mRimPaint);
		mBarPaint.setColor(Color.rgb(0x2e, 0x8b, 0xef));
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setTextSize(12 * density);
		mTextPaint.setColor(Color.DKGRAY);
	}

	public void setProgress(int progress) {
		// Progress is clamped to the bar length current at this call; a later setBarLength does
		// not clamp it again.
		mProgress = Math.max(0, Math.min(progress, mBarLength));
		invalidate();
	}

	public void setBarLength(int barLength) {
		mBarLength = barLength;
		invalidate();
	}

	public void setBarColor(int color) {
		mBarPaint.setColor(color);
		invalidate();
	}

	public void setText(String text) {
		mText = text == null ? "" : text;
		invalidate();
	}

	public void setcenterBitmap(Bitmap bitmap) {
		mCenterBitmap = bitmap;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float inset = mRimPaint.getStrokeWidth();
		// Insetting by the stroke width keeps the ring's stroke inside the view's edges.
		mBounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
		canvas.drawArc(mBounds, 0, 360, false, mRimPaint);
		// The sweep is progress / barLength * 360: progress 90 of 360 sweeps 90 degrees, 50 of 100
		// sweeps 180, and the max with 1 avoids dividing by zero.
		canvas.drawArc(mBounds, -90, mProgress * 360f / Math.max(1, mBarLength), false, mBarPaint);
		if (mCenterBitmap != null) {
			canvas.drawBitmap(mCenterBitmap, (getWidth() - mCenterBitmap.getWidth()) / 2f,
					(getHeight() - mCenterBitmap.getHeight()) / 2f, null);
		} else {
			// Shifting the baseline by half of ascent plus descent centres the glyph box
			// vertically on the view's middle.
			canvas.drawText(mText, getWidth() / 2f, getHeight() / 2f - (mTextPaint.ascent() + mTextPaint.descent()) / 2, mTextPaint);
		}
	}
}
