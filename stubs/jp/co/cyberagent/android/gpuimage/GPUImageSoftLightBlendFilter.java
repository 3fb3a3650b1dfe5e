// Stand-in for the GPUImage soft light blend filter; blends the overlay with BlendMode.SOFT_LIGHT.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class GPUImageSoftLightBlendFilter extends GPUImageTwoInputFilter {

	public GPUImageSoftLightBlendFilter() {
		super(BlendMode.SOFT_LIGHT);
	}
}
