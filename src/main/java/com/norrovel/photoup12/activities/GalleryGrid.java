/*
 * Decodes every file in the assets gallery folder into a bitmap up front and shows them in a grid
 * through GalleryGridAdapter. Tapping a cell opens GalleryPager with the cell's position in the
 * pos extra, and the pager applies it to its own listing of the same folder. On resume, the
 * preferences may schedule the in-app preview one second later.
 */
package com.norrovel.photoup12.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norrovel.photoup12.Adapter.GalleryGridAdapter;
import com.norrovel.photoup12.AppPreferences;
import com.norrovel.photoup12.InAppPreview;
import com.norrovel.photoup12.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class GalleryGrid extends Activity {
	/**
	 * All decoded bitmaps stay in memory for the life of the activity.
	 */
	private List<Bitmap> bitmapList = new ArrayList<Bitmap>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gallery_grid);

		AssetManager assets = getAssets();
		// An IOException stops loading at that file; bitmaps decoded before it are kept and shown,
		// and the rest are skipped.
		try {
			String[] filelist = assets.list("gallery");
			for (int i = 0; i < filelist.length; i++) {
				bitmapList.add(getBitmapFromAsset(filelist[i]));
			}
		} catch (IOException e) {
		}

		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		Typeface type = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
		txtTitle.setTypeface(type);

		GridView gridview = (GridView) findViewById(R.id.gridview);
		gridview.setAdapter(new GalleryGridAdapter(this, bitmapList));

		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				Intent intent = new Intent(GalleryGrid.this, GalleryPager.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// Zero-based grid position, checked against the pager's image count before use.
				intent.putExtra("pos", position);
				startActivity(intent);
			}
		});
	}

	/**
	 * Opens gallery/<name> from assets and decodes it at full size, with no sampling options.
	 */
	private Bitmap getBitmapFromAsset(String strName) throws IOException {
		AssetManager assetManager = getAssets();
		InputStream istr = assetManager.open("gallery/" + strName);
		Bitmap bitmap = BitmapFactory.decodeStream(istr);
		istr.close();
		return bitmap;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Show dialog app preview
		AppPreferences appPreferences = new AppPreferences(GalleryGrid.this);
		// The class name lets the preferences track the preview for this screen on its own.
		if (appPreferences.setStatusShowApppreview(getLocalClassName())) {
			Log.d("test", "test setStatusShowApppreview:true");
			Handler mHandler = new Handler();
			final Context context = this;
			// Posted from onResume, so the runnable runs on the main thread one second later.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(context, InAppPreview.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
				}
			}, 1000);
		} else {
			Log.d("test", "test setStatusShowApppreview:false");
		}

	}
}
