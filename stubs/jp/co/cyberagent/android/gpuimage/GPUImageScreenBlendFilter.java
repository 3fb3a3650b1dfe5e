// Stand-in for the GPUImage screen blend filter; blends the overlay with BlendMode.SCREEN.
package jp.co.cyberagent.android.gpuimage;

import android.graphics.BlendMode;

public class GPUImageScreenBlendFilter extends GPUImageTwoInputFilter {

	public GPUImageScreenBlendFilter() {
		super(BlendMode.SCREEN);
	}
}
