// Stand-in for the GPUImage color burn blend filter; blends the overlay with BlendMode.COLOR_BURN.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class GPUImageColorBurnBlendFilter extends GPUImageTwoInputFilter {

	public GPUImageColorBurnBlendFilter() {
		super(BlendMode.COLOR_BURN);
	}
}
