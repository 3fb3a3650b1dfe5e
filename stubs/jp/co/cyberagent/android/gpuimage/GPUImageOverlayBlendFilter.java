// Stand-in for the GPUImage overlay blend filter; blends the overlay with BlendMode.OVERLAY.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class GPUImageOverlayBlendFilter extends GPUImageTwoInputFilter {

	public GPUImageOverlayBlendFilter() {
		super(BlendMode.OVERLAY);
	}
}
