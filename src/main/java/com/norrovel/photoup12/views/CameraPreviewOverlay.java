/*
 * Draws the image as usual, then fills the whole canvas with opaque black and clears a square as
 * wide as the view, centred vertically, so only that square stays open. For example, a 1080 by
 * 1920 canvas keeps rows 420 to 1500 open.
 */
package com.norrovel.photoup12.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CameraPreviewOverlay extends ImageView {

	public CameraPreviewOverlay(Context context) {
		super(context);
	}

	public CameraPreviewOverlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public CameraPreviewOverlay(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        
        Rect rect = new Rect(0, (int) (0.5 * height - 0.5 * width), width, (int) (0.5 * height + 0.5 * width));
        
        Paint paint = new Paint();

        // CLEAR mode makes drawRect erase pixels to transparent rather than paint them, which cuts
        // the window into the black fill drawn just before.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawColor (0xFF000000);
        canvas.drawRect(rect, paint);
    }
}
