/*
 * Shows the asset gallery images one per page in a ViewPager, loading them all into memory first.
 * It starts at the pos extra when that is in range, and keeps the title showing the one-based page
 * over the total.
 */
package com.norrovel.photoup12.activities;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.norrovel.photoup12.Adapter.GalleryPagerAdapter;
import com.norrovel.photoup12.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GalleryPager extends Activity implements ViewPager.OnPageChangeListener {
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();
	private TextView txtTitle;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_pager);

		AssetManager assets = getAssets();
		try {
			String[] filelist = assets.list("gallery");
			for (int i = 0; i < filelist.length; i++) {
				bitmapList.add(getBitmapFromAsset(filelist[i]));
			}
		} catch (IOException e) {
		}

		GalleryPagerAdapter adapter = new GalleryPagerAdapter(this, bitmapList);

		ViewPager myPager = (ViewPager) findViewById(R.id.myfivepanelpager);
		myPager.setOnPageChangeListener(this);
		myPager.setAdapter(adapter);

		Bundle b = getIntent().getExtras();
		// An out-of-range position is ignored, e.g. pos 7 with 5 images leaves the pager on the
		// first page.
		if (b != null && b.containsKey("pos")) {
			int pos = b.getInt("pos");
			if (pos < bitmapList.size()) {
				myPager.setCurrentItem(pos);
			}
		}

		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		txtTitle = (TextView) findViewById(R.id.txtTitle);
		Typeface type = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
		txtTitle.setTypeface(type);

		try {
			// One-based index over count, e.g. the third of 10 images shows "3/10". Any exception
			// here is swallowed.
			txtTitle.setText((myPager.getCurrentItem() + 1) + "/" + bitmapList.size());
		} catch (Exception e) {
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		try {
			// Refreshes the same "n/total" title each time a new page is selected.
			txtTitle.setText((position + 1) + "/" + bitmapList.size());
		} catch (Exception e) {
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * Same asset decoding as in GalleryGrid: opens gallery/<name> and decodes it at full size.
	 */
	private Bitmap getBitmapFromAsset(String strName) throws IOException {
		AssetManager assetManager = getAssets();
		InputStream istr = assetManager.open("gallery/" + strName);
		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		istr.close();
		return bitmap;
	}

}
