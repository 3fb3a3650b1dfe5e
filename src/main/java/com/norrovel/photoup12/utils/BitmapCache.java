/*
 * Keeps one soft reference per path and decodes a file again only when its entry is missing or has
 * been cleared by the collector. setScaleSize should be called before get, since the sample size
 * is fixed at decode time.
 */
package com.norrovel.photoup12.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Decodes image files no larger than needed for the scale size and keeps them while memory
 * allows.
 */
public class BitmapCache {
	private final HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();
	private int scaleSize;

	public void setScaleSize(int scaleSize) {
		this.scaleSize = scaleSize;
	}

	public SoftReference<Bitmap> get(String path) {
		SoftReference<Bitmap> ref = cache.get(path);
		if (ref == null || ref.get() == null) {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, options);
			int sample = 1;
			// Halves while the shorter side would still reach scaleSize: at 1000 by 800 with
			// scaleSize 200 the sample is 4 (shorter side 200); a scaleSize of 0 or less decodes
			// at full size.
			while (scaleSize > 0 && Math.min(options.outWidth, options.outHeight) / (sample * 2) >= scaleSize) {
				sample *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sample;
			ref = new SoftReference<Bitmap>(BitmapFactory.decodeFile(path, options));
			// A failed decode is stored as a reference to null, so the next get tries the file
			// again.
			cache.put(path, ref);
		}
		return ref;
	}
}
