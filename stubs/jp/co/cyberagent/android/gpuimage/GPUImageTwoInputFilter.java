// Stand-in for the GPUImage filter that takes a second (overlay) bitmap; each blend filter
// subclass names the android.graphics.BlendMode the stand-in GPUImage draws the overlay with.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.Bitmap;
import android.graphics.BlendMode;

public class GPUImageTwoInputFilter extends GPUImageFilter {

	private final BlendMode mBlendMode;
	private Bitmap mBitmap;

	protected GPUImageTwoInputFilter(BlendMode blendMode) {
		mBlendMode = blendMode;
	}

	public void setBitmap(Bitmap bitmap) {
		mBitmap = bitmap;
	}

	Bitmap getBitmap() {
		return mBitmap;
	}

	BlendMode getBlendMode() {
		return mBlendMode;
	}
}
