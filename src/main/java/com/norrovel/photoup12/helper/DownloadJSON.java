/*
 * Fetches a JSON array from a URL on a background thread and copies each entry's package, name,
 * icon URL and download link into app preferences under index-numbered keys, storing the count
 * first.
 */
package com.norrovel.photoup12.helper;

import android.content.Context;
import android.os.AsyncTask;

import com.norrovel.photoup12.AppPreferences;

import org.json.JSONArray;
import org.json.JSONObject;

public class DownloadJSON extends AsyncTask<Void, Void, Void> {
	// Declare Variables
	String url = null;
	AppPreferences appPreferences = null;
	public DownloadJSON(String filepathjson,Context ctx) {
		url = filepathjson;
		appPreferences = new AppPreferences(ctx);

	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

	}

	@Override
	protected Void doInBackground(Void... params) {
		JSONArray jsonarray = JSONfunctions.getJSONfromURL(url);
		try {

			// If the fetch yields null, length() throws inside the try and is swallowed. An empty
			// array leaves preferences untouched.
			if (jsonarray.length()>0) {
				// The size is written before the entries, so a reader can loop over indexes 0 to
				// size-1.
				appPreferences.SetPackAgeShareSize(jsonarray.length());
				for (int i = 0; i < jsonarray.length(); i++) {
					JSONObject post = jsonarray.getJSONObject(i);

					// Keys are a prefix plus the index, e.g. packagename0, packagename1. optString
					// avoids throwing when a field is missing.
					appPreferences.SetPackAgeShare("packagename"
							+ i,
							post.optString(ServiceConstant.packagename));
					appPreferences.SetPackAgeShareName("packageappname"
							+ i, post.optString(ServiceConstant.name));
					appPreferences.SetPackAgeShareUrlicon("packageurlicon"
							+ i, post.optString(ServiceConstant.urlicon));

					appPreferences.SetLinkDownloadApp("linkdownloadapp"
									+ i,
							post.optString(ServiceConstant.linkdownloadapp));

				}
			}

		} catch (Exception e) {
		}

		return null;
	}

	@Override
	protected void onPostExecute(Void args) {
	}
}
