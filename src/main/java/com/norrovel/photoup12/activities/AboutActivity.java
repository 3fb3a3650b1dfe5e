/*
 * Shows the about screen: a close button, a title in the thin Roboto face from assets, and one
 * public handler per link or action, each taking a View so it can serve as a click handler. Most
 * handlers pass a string resource to openBrowser. The tell-friend and contact handlers build a
 * plain-text send intent and show a chooser. The rating handler starts its view intent directly.
 */
package com.norrovel.photoup12.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.norrovel.photoup12.R;

public class AboutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_app);

		// Closing only finishes this activity, so the user returns to whatever screen started it.
		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		Typeface type = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
		txtTitle.setTypeface(type);
	}

	/**
	 * Hands the URL to any app that handles ACTION_VIEW. Any exception, such as no app being able
	 * to open the link, is logged and swallowed, so the about screen stays open.
	 */
	private void openBrowser(String url) {
		try {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
		} catch (Exception e) {
			Log.e("", "", e);
		}

	}

	public void onClickMoreSticker(View v) {
		openBrowser(getString(R.string.about_moresticker));
	}

	public void onClickTutorial(View v) {
		openBrowser(getString(R.string.about_tutorial));
	}

	public void onClickTellFriend(View v) {
		// The recipient, subject and body all come from string resources; createChooser makes the
		// user pick the sending app each time.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getString(R.string.about_tellfriend_email) });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.about_tellfriend_subject));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, getString(R.string.about_tellfriend_description));
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	public void onClickBecomeFan(View v) {
		openBrowser(getString(R.string.about_becomefan));
	}

	public void onClickFollow(View v) {
		openBrowser(getString(R.string.about_followus));
	}

	public void onClickRating(View v) {
		// Started directly rather than through openBrowser, so no NEW_TASK flag is added and a
		// failure to start is not caught here.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.about_giverating)));
		startActivity(intent);
	}

	public void onClickContact(View v) {
		// Same shape as the tell-friend intent but with its own recipient and subject, and no body
		// text.
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		emailIntent.setType("text/plain");
		emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] { getString(R.string.about_contactus_email) });
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.about_contactus_email_subject));
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
	}

	public void onClickVisitPage(View v) {
		openBrowser(getString(R.string.about_visitphotoup));
	}
}
