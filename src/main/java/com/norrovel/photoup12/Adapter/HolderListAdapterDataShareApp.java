/*
 * Holds a share row's image, text and layout views for reuse.
 */
package com.norrovel.photoup12.Adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class HolderListAdapterDataShareApp {
	ImageView image;
	TextView text;
	LinearLayout llayout;
}
