/*
 * Edits the text held in SharedInfo.currentfonttext. onCreate fills the field from that shared
 * value. Done writes the edited text back and closes, while Cancel or Back close without writing.
 * On each resume the preferences may also schedule the in-app preview screen to open one second
 * later.
 */
package com.norrovel.photoup12.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrovel.photoup12.AppPreferences;
import com.norrovel.photoup12.InAppPreview;
import com.norrovel.photoup12.R;
import com.norrovel.photoup12.utils.SharedInfo;

public class Addtext extends Activity implements View.OnClickListener {

	/**
	 * Holds the text being edited; it starts from the shared value, not from saved instance state.
	 */
	private EditText edittxt;
	private TextView txtCancel;
	private TextView txtDone;
	private TextView txtTitle;
	private AppPreferences appPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_addtext);
		edittxt = (EditText) findViewById(R.id.edittxt);

		txtCancel = (TextView) findViewById(R.id.txtCancel);
		txtCancel.setOnClickListener(this);
		txtDone = (TextView) findViewById(R.id.txtDone);
		txtDone.setOnClickListener(this);
		txtTitle = (TextView) findViewById(R.id.txtTitle);
		appPreferences = new AppPreferences(this);
		// Seeding from the shared value means reopening this screen shows whatever was last
		// committed with Done.
		edittxt.setText(SharedInfo.currentfonttext);
		Typeface type = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
		edittxt.setTypeface(type);
		txtCancel.setTypeface(type);
		txtDone.setTypeface(type);
		txtTitle.setTypeface(type);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.addtext, menu);
		// Returning false keeps the inflated menu from being shown.
		return false;
	}

	/**
	 * Back finishes without committing; the key event is still passed on to the superclass
	 * afterwards.
	 */
	public boolean onKeyDown(int keycode, KeyEvent event) {
		if (keycode == KeyEvent.KEYCODE_BACK) {
			this.finish();
		}
		return super.onKeyDown(keycode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txtCancel:
			finish();
			break;
		case R.id.txtDone:
			// Only this branch writes the shared text, so Cancel and Back leave
			// SharedInfo.currentfonttext as it was.
			SharedInfo.currentfonttext = edittxt.getText().toString();

			finish();
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Show dialog app preview
		AppPreferences appPreferences = new AppPreferences(Addtext.this);
		// The preferences decide, from this activity's class name, whether the preview is due;
		// when they answer false, only a log line is written.
		if (appPreferences.setStatusShowApppreview(getLocalClassName())) {
			Log.d("test", "test setStatusShowApppreview:true");
			// The Handler is created on the main thread in onResume, so the runnable also runs
			// there and may start an activity.
			Handler mHandler = new Handler();
			final Context context = this;
			// The delayed runnable does nothing if the activity was closed within that second.
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (isFinishing()) {
						return;
					}
					Intent intent = new Intent(context, InAppPreview.class);
					startActivity(intent);
					// The preview slides in from below in place of the default transition.
					overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
				}
			}, 1000);
		} else {
			Log.d("test", "test setStatusShowApppreview:false");
		}

	}

}
