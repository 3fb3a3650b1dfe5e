/*
 * Produces filtered copies of a bitmap by blending it with a drawable overlay on the GPU. Each
 * createFilterN decodes its own overlay resource and wraps it in a two-input blend filter through
 * createBlendFilter. It then renders the input through a fresh GPUImage and returns the result.
 * Several variants share a blend mode and differ only in the overlay image: 6, 7 and 10 all use
 * overlay blending, 11 and 12 screen, 4 and 8 exclusion, and 3 and 14 color dodge. No state is
 * kept between calls.
 */
package com.norrovel.photoup12.helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norrovel.photoup12.R;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

public class FilterProcess {
	/**
	 * Multiply blend with filter1: each channel is the photo times the overlay, so the result is
	 * never lighter than the photo.
	 */
	public static Bitmap createFilter1(Context context, Bitmap _bitmap) {
		// The overlay is decoded from resources on every call, and nothing is cached between
		// calls.
		Bitmap overlay		= BitmapFactory.decodeResource(context.getResources(), R.drawable.filter1);
		// createBlendFilter attaches the overlay as the filter's second input, and the photo
		// becomes the first.
		GPUImageFilter filter	= createBlendFilter(overlay, GPUImageMultiplyBlendFilter.class);
		// A fresh GPUImage per call, so no filter setup carries over from one call to the next.
		GPUImage mGPUImage 		= new GPUImage(context);
		mGPUImage.setFilter(filter);
		// Renders _bitmap through the filter offscreen and returns the rendered bitmap.
		return mGPUImage.getBitmapWithFilterApplied(_bitmap);
	}




	/**
	 * Soft light blend with filter2, a gentler contrast change than overlay or hard light.
	 */
	public static Bitmap createFilter2(Context context, Bitmap _bitmap) {
		Bitmap overlay			= BitmapFactory.decodeResource(context.getResources(), R.drawable.filter2);
		GPUImageFilter filter	= createBlendFilter(overlay, GPUImageSoftLightBlendFilter.class);
		GPUImage mGPUImage 		= new GPUImage(context);
		mGPUImage.setFilter(filter);
		return mGPUImage.getBitmapWithFilterApplied(_bitmap);
	}
	/**
	 * Color dodge with filter3 brightens the photo by dividing it by the inverted overlay.
	 */
	public static Bitmap createFilter3(Context context, Bitmap _bitmap) {
		Bitmap overlay			= BitmapFactory.decodeResource(context.getResources(), R.drawable.filter3);
		GPUImageFilter filter	= createBlendFilter(overlay, GPUImageColorDodgeBlendFilter.class);
		GPUImage mGPUImage 		= new GPUImage(context);
		mGPUImage.setFilter(filter);
		return mGPUImage.getBitmapWithFilterApplied(_bitmap);
	}
	/**
	 * Exclusion with filter4 computes a+b-2ab. With an overlay of 0.5 the result is 0.5 whatever
	 * the photo, so mid-grey overlay areas flatten to grey.
	 */
	public static Bitmap createFilter4(Context context, Bitmap _bitmap) {
		Bitmap overlay			= BitmapFactory.decodeResource(context.getResources(), R.drawable.filter4);
		GPUImageFilter filter	= createBlendFilter(overlay, GPUImageExclusionBlendFilter.class);
		GPUImage mGPUImage 		= new GPUImage(context);
		mGPUImage.setFilter(filter);
		return mGPUImage.getBitmapWithFilterApplied(_bitmap);
	}
	/**
	 * Color blend with filter5: hue and saturation come from the overlay, brightness from the
	 * photo.
	 */
	public static Bitmap createFilter5(Context context, Bitmap _bitmap) {
		Bitmap overlay			= BitmapFactory.decodeResource(context.getResources(), R.drawable.filter5);
		GPUImageFilter filter	= createBlendFilter(overlay, GPUImageColorBlendFilter.class);
		GPUImage mGPUImage 		= new GPUImage(context);
		mGPUImage.setFilter(filter);
		return mGPUImage.getBitmapWithFilterApplied(_bitmap);
	}
	/**
	 * Overlay blend with filter6. Filters 7 and 10 use the same mode with different images.
	 */
	public static Bitmap createFilter6(Context context, Bitmap _bitmap) {
		Bitmap overlay			= BitmapFactory.decodeResource(context.getResources(), R.drawable.filter6);
		GPUImageFilter filter	= createBlendFilter(overlay, GPUImageOverlayBlendFilter.class);
		GPUImage mGPUImage 		= new GPUImage(context);
		mGPUImage.setFilter(filter);
		return mGPUImage.getBitmapWithFilterApplied(_bitmap);
	}
	/**
	 * Same overlay blend as filter 6, with the filter7 image.
	 */
	public static Bitmap createFilter7(Context context, Bitmap _bitmap) {
		Bitmap overlay			= BitmapFactory.decodeResource(context.getResources(), R.drawable.filter7);
		GPUImageFilter filter	= createBlendFilter(overlay, GPUImageOverlayBlendFilter.class);
		GPUImage mGPUImage 		= new GPUImage(context);
		mGPUImage.setFilter(filter);
		return mGPUImage.getBitmapWithFilterApplied(_bitmap);
	}

	/**
	 * Exclusion again, as in filter 4, with the filter8 image.
	 */
	public static Bitmap createFilter8(Context context, Bitmap _bitmap) {
		Bitmap overlay			= BitmapFactory.decodeResource(context.getResources(), R.drawable.filter8);
		GPUImageFilter filter	= createBlendFilter(overlay, GPUImageExclusionBlendFilter.class);
		GPUImage mGPUImage 		= new GPUImage(context);
		mGPUImage.setFilter(filter);
		return mGPUImage.getBitmapWithFilterApplied(_bitmap);
	}
	/**
	 * Hard light with filter9: the overlay chooses multiply or screen per pixel, so the overlay's
	 * own contrast drives the effect.
	 */
	public static Bitmap createFilter9(Context context, Bitmap _bitmap) {
		Bitmap overlay			= BitmapFactory.decodeResource(context.getResources(), R.drawable.filter9);
		GPUImageFilter filter	= createBlendFilter(overlay, GPUImageHardLightBlendFilter.class);
		GPUImage mGPUImage 		= new GPUImage(context);
		mGPUImage.setFilter(filter);
		return mGPUImage.getBitmapWithFilterApplied(_bitmap);

	}

	/**
	 * Overlay blend, the third variant after filters 6 and 7, with the filter10 image.
	 */
	public static Bitmap createFilter10(Context context, Bitmap _bitmap) {
		Bitmap overlay			= BitmapFactory.decodeResource(context.getResources(), R.drawable.filter10);
		GPUImageFilter filter	= createBlendFilter(overlay, GPUImageOverlayBlendFilter.class);
		GPUImage mGPUImage 		= new GPUImage(context);
		mGPUImage.setFilter(filter);
		return mGPUImage.getBitmapWithFilterApplied(_bitmap);
	}


	/**
	 * Screen blend with filter11 computes 1-(1-a)(1-b), so the result is never darker than the
	 * photo. For example, 0.5 and 0.5 give 0.75.
	 */
	public static Bitmap createFilter11(Context context, Bitmap _bitmap) {
		Bitmap overlay			= BitmapFactory.decodeResource(context.getResources(), R.drawable.filter11);
		GPUImageFilter filter	= createBlendFilter(overlay, GPUImageScreenBlendFilter.class);
		GPUImage mGPUImage 		= new GPUImage(context);
		mGPUImage.setFilter(filter);
		return mGPUImage.getBitmapWithFilterApplied(_bitmap);
	}
	/**
	 * Screen blend as in filter 11, with the filter12 image.
	 */
	public static Bitmap createFilter12(Context context, Bitmap _bitmap) {
		Bitmap overlay			= BitmapFactory.decodeResource(context.getResources(), R.drawable.filter12);
		GPUImageFilter filter	= createBlendFilter(overlay, GPUImageScreenBlendFilter.class);
		GPUImage mGPUImage 		= new GPUImage(context);
		mGPUImage.setFilter(filter);
		return mGPUImage.getBitmapWithFilterApplied(_bitmap);
	}
	/**
	 * Color burn with filter13 darkens the photo and deepens contrast toward the overlay's dark
	 * areas.
	 */
	public static Bitmap createFilter13(Context context, Bitmap _bitmap) {
		Bitmap overlay			= BitmapFactory.decodeResource(context.getResources(), R.drawable.filter13);
		GPUImageFilter filter	= createBlendFilter(overlay, GPUImageColorBurnBlendFilter.class);
		GPUImage mGPUImage 		= new GPUImage(context);
		mGPUImage.setFilter(filter);
		return mGPUImage.getBitmapWithFilterApplied(_bitmap);

	}
	/**
	 * Color dodge as in filter 3, with the filter14 image.
	 */
	public static Bitmap createFilter14(Context context, Bitmap _bitmap) {
		Bitmap overlay			= BitmapFactory.decodeResource(context.getResources(), R.drawable.filter14);
		GPUImageFilter filter	= createBlendFilter(overlay, GPUImageColorDodgeBlendFilter.class);
		GPUImage mGPUImage 		= new GPUImage(context);
		mGPUImage.setFilter(filter);
		return mGPUImage.getBitmapWithFilterApplied(_bitmap);

	}


	// Builds a two-input blend filter with the given bitmap as second input; null if it can't be created
	private static GPUImageFilter createBlendFilter(Bitmap bitmapFilter, Class<? extends GPUImageTwoInputFilter> filterClass) {
		GPUImageTwoInputFilter filter = null;
		try {
			// Reflection through the public no-argument constructor lets this one helper build
			// every blend mode from its class.
			filter = filterClass.newInstance();
			// The overlay becomes the second texture, blended over the image that GPUImage renders
			// as the first input.
			filter.setBitmap(bitmapFilter);
		} catch (Exception e) {
			e.printStackTrace();
			// Reset here so that if setBitmap throws after construction, a half-configured filter
			// is not returned.
			filter = null;
		}
		return filter;
	}

}
