// Stand-in for the GPUImage exclusion blend filter; blends the overlay with BlendMode.EXCLUSION.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class GPUImageExclusionBlendFilter extends GPUImageTwoInputFilter {

	public GPUImageExclusionBlendFilter() {
		super(BlendMode.EXCLUSION);
	}
}
