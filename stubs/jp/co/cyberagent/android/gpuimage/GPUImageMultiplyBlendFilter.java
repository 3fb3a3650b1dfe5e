// Stand-in for the GPUImage multiply blend filter; blends the overlay with BlendMode.MULTIPLY.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class GPUImageMultiplyBlendFilter extends GPUImageTwoInputFilter {

	public GPUImageMultiplyBlendFilter() {
		super(BlendMode.MULTIPLY);
	}
}
