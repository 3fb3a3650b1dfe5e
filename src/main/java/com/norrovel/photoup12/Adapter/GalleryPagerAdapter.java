/*
 * Backs a pager with one ImageView per bitmap: instantiateItem builds the page and adds it to the
 * container, destroyItem removes it, and the view itself serves as the key object, which is why
 * isViewFromObject compares by identity.
 */
package com.norrovel.photoup12.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

/**
 * One page per gallery image, shown whole.
 */
public class GalleryPagerAdapter extends PagerAdapter {
	private final Context context;
	private final List<Bitmap> bitmaps;

	public GalleryPagerAdapter(Context context, List<Bitmap> bitmaps) {
		this.context = context;
		this.bitmaps = bitmaps;
	}

	@Override
	public int getCount() {
		return bitmaps.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// A page is built anew each time it comes into range; FIT_CENTER shows the whole bitmap
		// inside the page.
		ImageView imageView = new ImageView(context);
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setImageBitmap(bitmaps.get(position));
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The cast holds because instantiateItem returns the ImageView as the key.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
