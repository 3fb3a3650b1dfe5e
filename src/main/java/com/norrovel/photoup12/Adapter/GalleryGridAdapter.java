/*
 * Fills a grid with one square cell per bitmap of the held list, in list order, using the position
 * as the item id.
 */
package com.norrovel.photoup12.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norrovel.photoup12.R;

import java.util.List;

/**
 * Square thumbnails of the gallery images.
 */
public class GalleryGridAdapter extends BaseAdapter {
	private final Context context;
	private final List<Bitmap> bitmaps;

	public GalleryGridAdapter(Context context, List<Bitmap> bitmaps) {
		this.context = context;
		this.bitmaps = bitmaps;
	}

	public int getCount() {
		return bitmaps.size();
	}

	public Object getItem(int position) {
		return bitmaps.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled cells arrive as convertView; the cast holds because this adapter only returns
		// ImageViews.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			// Only new cells get the size and crop settings; a recycled cell keeps them and just
			// gets its bitmap swapped. CENTER_CROP fills the square picker_item_size cell by
			// cutting off the longer side.
			int size = context.getResources().getDimensionPixelSize(R.dimen.picker_item_size);
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		}
		imageView.setImageBitmap(bitmaps.get(position));
		return imageView;
	}
}
