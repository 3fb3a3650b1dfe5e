package com.norrovel.photoup12.utils;

import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Where an edited photo is written before it is shared, and the name a kept copy gets.
 */
public class SavingMedia {

	public static File getOutputTempFile() {
		// One fixed name: each edit overwrites the previous one.
		return new File(Environment.getExternalStorageDirectory(), "temp_edited.jpg");
	}

	public static String getOutputMediaPath() {
		// Resolution is one second, so two saves in the same second get the same path. Locale.US
		// keeps the digits ASCII.
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		return new File(pictures, "IMG_" + stamp + ".jpg").getPath();
	}
}
