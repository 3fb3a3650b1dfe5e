package com.norrovel.photoup12.activities;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ProgressBar;

/**
 * Covers the editor while a frame or filter is applied. That work is posted to the main thread
 * before this screen starts, so once this screen's own turn comes the work is done and it closes.
 */
public class LoadingActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(new ProgressBar(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The finish is posted, not called, so it runs only after the messages already queued on
		// the main thread, including the editor's work.
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				finish();
			}
		});
	}
}
