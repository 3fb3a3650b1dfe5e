package com.norrovel.photoup12.utils;

/**
 * The editor's turn of the photo in degrees, a quarter turn further on each rotate.
 */
public class ImageFlipRotateState {
	/**
	 * One value for the whole process, shared by every editor screen.
	 */
	public static int rotation = 0;

	public static void rotate() {
		// Stays within 0 to 270: 270 plus 90 wraps to 0.
		rotation = (rotation + 90) % 360;
	}
}
