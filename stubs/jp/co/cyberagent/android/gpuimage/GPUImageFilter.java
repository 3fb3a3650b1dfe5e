// Stand-in for the GPUImage base filter; on its own it leaves the photo unchanged.
package jp.co.cyberagent.android.gpuimage;

public class GPUImageFilter {

	public GPUImageFilter() {
	}
}
