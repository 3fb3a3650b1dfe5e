package com.norrovel.photoup12.helper;

import android.util.Log;

import org.json.JSONArray;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

public class JSONfunctions {

	/**
	 * Fetches a JSON array over HTTP; null when the fetch or the parse fails.
	 */
	public static JSONArray getJSONfromURL(String url) {
		try {
			InputStream in = new URL(url).openStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int count;
			// read returns -1 at the end of the stream, and the loop stops there.
			while ((count = in.read(buffer)) > 0) {
				body.write(buffer, 0, count);
			}
			in.close();
			// The whole body must be one JSON array; a top-level object fails the parse and gives
			// null.
			return new JSONArray(body.toString("UTF-8"));
		} catch (Exception e) {
			Log.e("JSONfunctions", "Failed to fetch " + url, e);
			return null;
		}
	}
}
