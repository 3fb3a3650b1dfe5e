// Stand-in for the GPUImage color blend filter; blends the overlay with BlendMode.COLOR.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class GPUImageColorBlendFilter extends GPUImageTwoInputFilter {

	public GPUImageColorBlendFilter() {
		super(BlendMode.COLOR);
	}
}
