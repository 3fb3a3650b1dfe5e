// Stand-in for the GPUImage color dodge blend filter; blends the overlay with BlendMode.COLOR_DODGE.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class GPUImageColorDodgeBlendFilter extends GPUImageTwoInputFilter {

	public GPUImageColorDodgeBlendFilter() {
		super(BlendMode.COLOR_DODGE);
	}
}
