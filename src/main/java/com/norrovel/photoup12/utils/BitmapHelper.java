package com.norrovel.photoup12.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;

import java.io.IOException;

/**
 * Centre-crops a photo file to the editor's shape and scales it to the editor's size. The plain
 * forms turn a camera photo upright by its EXIF orientation; the _2 forms take the image as
 * stored. Results are new mutable bitmaps, so scaling them again never hands back the same one.
 */
public class BitmapHelper {

	public static Bitmap cropScaleBitmapTo1x1(String path, int size) {
		return cropScale(path, size, size, true);
	}

	public static Bitmap cropScaleBitmapTo1x1_2(String path, int size) {
		return cropScale(path, size, size, false);
	}

	/**
	 * Crops to 3 wide by 4 high: the result is width by width * 4 / 3. With the phone held
	 * sideways it is 4 by 3, width by width * 3 / 4, the shape PhotoProcess then scales it to.
	 */
	public static Bitmap cropScaleBitmapTo4x3(String path, int width) {
		return cropScale(path, width, height4x3(width), true);
	}

	public static Bitmap cropScaleBitmapTo4x3_2(String path, int width) {
		return cropScale(path, width, height4x3(width), false);
	}

	private static int height4x3(int width) {
		// Only SharedInfo.SCREEN_ORIENTATION 0 or 180 counts as portrait; every other value counts
		// as landscape.
		boolean portrait = SharedInfo.SCREEN_ORIENTATION == 0 || SharedInfo.SCREEN_ORIENTATION == 180;
		// Integer division: a width of 600 gives 800 in portrait and 450 in landscape.
		return portrait ? width * 4 / 3 : width * 3 / 4;
	}

	/** A quarter turn clockwise. */
	public static Bitmap rotateBitmap(Bitmap bitmap) {
		Matrix matrix = new Matrix();
		matrix.postRotate(90);
		// Width and height swap: a 300 by 400 bitmap comes back 400 by 300.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}

	private static Bitmap cropScale(String path, int width, int height, boolean upright) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The shorter side, after halving, must still cover the larger target side. A 4000 by 3000
		// photo for 600 by 800 gets sample 2 and decodes at 2000 by 1500.
		while (Math.min(options.outWidth, options.outHeight) / (sample * 2) >= Math.max(width, height)) {
			sample *= 2;
		}
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap source = BitmapFactory.decodeFile(path, options);
		// The turn comes before the crop, so the crop's shape is taken from the upright image.
		int degrees = upright ? exifDegrees(path) : 0;
		if (degrees != 0) {
			Matrix matrix = new Matrix();
			matrix.postRotate(degrees);
			source = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
		}
		// The largest centred part of the source with the target's shape.
		int cropWidth = source.getWidth();
		// For 2000 by 1500 into 600 by 800, the height would be 2666. It is capped at 1500, the
		// width becomes 1125, left is 437 and top is 0.
		int cropHeight = cropWidth * height / width;
		if (cropHeight > source.getHeight()) {
			cropHeight = source.getHeight();
			cropWidth = cropHeight * width / height;
		}
		int left = (source.getWidth() - cropWidth) / 2;
		int top = (source.getHeight() - cropHeight) / 2;
		// A fresh ARGB_8888 bitmap keeps the result mutable. The filter flag smooths the
		// downscale.
		Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		new Canvas(result).drawBitmap(source, new Rect(left, top, left + cropWidth, top + cropHeight),
				new Rect(0, 0, width, height), new Paint(Paint.FILTER_BITMAP_FLAG));
		// Only the result outlives this call.
		source.recycle();
		return result;
	}

	private static int exifDegrees(String path) {
		try {
			// Flips, undefined orientation and an unreadable EXIF block all give 0.
			switch (new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
					ExifInterface.ORIENTATION_NORMAL)) {
			case ExifInterface.ORIENTATION_ROTATE_90:
				return 90;
			case ExifInterface.ORIENTATION_ROTATE_180:
				return 180;
			case ExifInterface.ORIENTATION_ROTATE_270:
				return 270;
			default:
				return 0;
			}
		} catch (IOException e) {
			return 0;
		}
	}
}
