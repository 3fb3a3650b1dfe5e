// Stand-in for the GPUImage renderer, which needs OpenGL ES (missing under Robolectric); it blends
// a two-input filter's overlay onto the photo with a plain Canvas and android.graphics.BlendMode.
package jp.co.cyberagent.android.gpuimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

public class GPUImage {

	private GPUImageFilter mFilter;

	public GPUImage(Context context) {
	}

	public void setFilter(GPUImageFilter filter) {
		mFilter = filter;
	}

	/**
	 * Returns a new ARGB_8888 bitmap the size of the photo: the photo with the filter's overlay
	 * (scaled to the photo's size) blended on top, or an unchanged copy if there is nothing to blend.
	 */
	public Bitmap getBitmapWithFilterApplied(Bitmap photo) {
		int width = photo.getWidth();
		int height = photo.getHeight();
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(result);
		canvas.drawBitmap(photo, 0, 0, null);

		// Other filters leave the photo unchanged here; GPUImage would run their shader.
		if (mFilter instanceof GPUImageTwoInputFilter) {
			GPUImageTwoInputFilter twoInput = (GPUImageTwoInputFilter) mFilter;
			Bitmap overlay = twoInput.getBitmap();
			if (overlay != null && twoInput.getBlendMode() != null) {
				Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
				paint.setBlendMode(twoInput.getBlendMode());
				canvas.drawBitmap(overlay, null, new Rect(0, 0, width, height), paint);
			}
		}
		return result;
	}
}
