package com.norrovel.photoup12.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * Loads remote images on a background thread. loadImage returns an image already loaded, or null
 * and hands the image to the listener on the main thread once it arrives.
 */
public class ImageThreadLoader {

	public interface ImageLoadedListener {
		void imageLoaded(Bitmap imageBitmap);
	}

	private final HashMap<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public Bitmap loadImage(final String url, final ImageLoadedListener listener) throws MalformedURLException {
		// A cached null from an undecodable image is returned too, so that URL is never fetched
		// again.
		if (cache.containsKey(url)) {
			return cache.get(url);
		}
		// A malformed URL throws here on the caller's thread, before any thread starts.
		final URL address = new URL(url);
		new Thread(new Runnable() {
			public void run() {
				try {
					InputStream in = address.openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					handler.post(new Runnable() {
						public void run() {
							// The cache is written only on the main thread, through the handler.
							cache.put(url, bitmap);
							listener.imageLoaded(bitmap);
						}
					});
				} catch (Exception e) {
					// On failure the listener is never called.
					Log.e("ImageThreadLoader", "Failed to load " + url, e);
				}
			}
		}).start();
		return null;
	}
}
