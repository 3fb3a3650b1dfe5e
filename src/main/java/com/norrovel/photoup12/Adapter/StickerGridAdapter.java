/*
 * Shows stickers as square ImageViews in a grid and loads each sticker's image file through AQuery
 * at the cell's pixel size. Views are recycled when the grid offers them, and only new ones get
 * layout params and padding.
 */
package com.norrovel.photoup12.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.androidquery.AQuery;
import com.norrovel.photoup12.R;
import com.norrovel.photoup12.datamodels.Sticker;
import com.norrovel.photoup12.utils.BitmapCache;
import com.norrovel.photoup12.utils.Unit;

import java.io.File;
import java.util.ArrayList;

public class StickerGridAdapter extends BaseAdapter {
	private Context mContext;
	private final ArrayList<Sticker> stickers;
	private final AQuery aq;
	private BitmapCache cache;

	/**
	 * Starts as 150 dp and is turned into pixels by the constructor; setSize stores its argument
	 * as given, with no conversion.
	 */
	int size = 150; // it will be in DP not px
	
	public void setSize(int size) {
		this.size = size;
	}
	public StickerGridAdapter(Context c, ArrayList<Sticker> stickers) {
		mContext = c;
		this.stickers = stickers;
		cache = new BitmapCache();
		cache.setScaleSize(mContext.getResources().getDimensionPixelSize(R.dimen.picker_item_size));
		
		size = Unit.dpToPx(mContext, size);
		
		aq = new AQuery(mContext);
	}

	public int getCount() {
		return stickers.size();
	}

	public Sticker getItem(int position) {
		return stickers.get(position);
	}

	public long getItemId(int position) {
		// Every item reports the id 0.
		return 0;
	}

	// create a new ImageView for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			imageView = new ImageView(mContext);
			
			// Only newly made views get this size, so a later setSize changes the decode width for
			// recycled views but not their layout; the padding is in raw pixels.
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			imageView.setPadding(16, 8, 16, 8);
		} else {
			imageView = (ImageView) convertView;
		}
		
		// The size passed to AQuery is its target width, so the file is decoded scaled to about
		// the cell size.
		aq.id(imageView).image(new File(stickers.get(position).getImagePath()), size);
		return imageView;
	}
}
