package com.norrovel.photoup12.utils;

/**
 * Gallery apps looked for at launch, in order of preference, with their main activities.
 */
public class ApplicationConfigs {
	/**
	 * Read in step with galleryClassName: entry i of each describes one app, so keep both in the
	 * same order.
	 */
	public static String[] galleryPackage = { "com.google.android.gallery3d", "com.android.gallery3d",
			"com.sec.android.gallery3d" };
	public static String[] galleryClassName = { "com.android.gallery3d.app.Gallery",
			"com.android.gallery3d.app.Gallery", "com.sec.android.gallery3d.app.Gallery" };
}
