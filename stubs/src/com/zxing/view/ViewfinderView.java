// Stand-in for the scanner's com.zxing.view.ViewfinderView: draws the scanning frame (a square in the middle,
// the outside dimmed) over the camera preview; isFinish marks that a code was read.
package com.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public final class ViewfinderView extends View {

    public static boolean isFinish;

    private final Paint mask = new Paint();
    private final Paint frame = new Paint();

    public ViewfinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mask.setColor(0x60000000);
        frame.setColor(Color.GREEN);
        frame.setStyle(Paint.Style.STROKE);
        frame.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void drawViewfinder() {
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        int size = Math.min(width, height) * 5 / 8;
        int left = (width - size) / 2;
        int top = (height - size) / 2;
        canvas.drawRect(0, 0, width, top, mask);
        canvas.drawRect(0, top, left, top + size, mask);
        canvas.drawRect(left + size, top, width, top + size, mask);
        canvas.drawRect(0, top + size, width, height, mask);
        canvas.drawRect(left, top, left + size, top + size, frame);
    }
}
