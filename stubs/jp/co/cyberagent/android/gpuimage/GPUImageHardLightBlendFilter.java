// Stand-in for the GPUImage hard light blend filter; blends the overlay with BlendMode.HARD_LIGHT.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class GPUImageHardLightBlendFilter extends GPUImageTwoInputFilter {

	public GPUImageHardLightBlendFilter() {
		super(BlendMode.HARD_LIGHT);
	}
}
