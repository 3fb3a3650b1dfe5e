/*
 * Builds storage paths by appending string resources to the external storage root, creating the
 * main folder when it is absent.
 */
package com.norrovel.photoup12.helper;

import android.content.Context;
import android.os.Environment;

import com.norrovel.photoup12.R;

import java.io.File;

public class Config {

	public static String getDirectory(Context context) {
		String path = Environment.getExternalStorageDirectory() + context.getString(R.string.dir_path_main);
		File file = new File(path);
		// mkdir makes only one folder level, and the path is returned whether or not it succeeded.
		if (!file.exists()) file.mkdir();
		return path;
	}

	public static String getImageFilePath(Context context) {
		return getDirectory(context) + context.getString(R.string.filename);
	}
}
