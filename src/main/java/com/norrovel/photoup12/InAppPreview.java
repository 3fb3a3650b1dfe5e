/*
 * Shows a preview screen that, on creation, builds the shared sticker, frame and filter
 * collections in SharedInfo only when each is still null, and on every resume records this
 * activity's local class name in AppPreferences. Both click handlers close the screen with a
 * cancelled result, and gotoaboutdesign also opens AboutDesigner in a new task.
 */
package com.norrovel.photoup12;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.norrovel.photoup12.activities.AboutDesigner;
import com.norrovel.photoup12.utils.SharedInfo;

public class InAppPreview extends Activity {
	private String TAG = "InAppPreview";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_in_app_preview);
		try {
			
			if(SharedInfo.getStickerSet() == null) {
				SharedInfo.initStickers();
			}
			if(SharedInfo.frameItems == null) {
				SharedInfo.initFrames();
			}
			if(SharedInfo.filterItems == null) {
				SharedInfo.initFilter();
			}
		} catch(Exception e) {
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.in_app_preview, menu);
		// Returning false keeps the inflated menu from being shown.
		return false;
	}
	
	public void gotoout(View v)
	{
		setResult(RESULT_CANCELED);
        finish();
	}
	public void gotoaboutdesign(View v)
	{
		setResult(RESULT_CANCELED);
        finish();
        Intent intent = new Intent(this, AboutDesigner.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}
	@Override
	protected void onResume() {
		super.onResume();
		AppPreferences appPreferences = new AppPreferences(InAppPreview.this);
		appPreferences.setStatusShowApppreview(this.getLocalClassName());
	}
}
