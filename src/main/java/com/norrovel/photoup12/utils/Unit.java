/*
 * Converts dp to pixels, rounded: 10 dp at density 1.5 is 15.
 */
package com.norrovel.photoup12.utils;

import android.content.Context;

public class Unit {

	public static int dpToPx(Context context, int dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
