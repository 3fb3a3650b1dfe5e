/*
 * Each call looks up the default preferences for the given context and reads or writes one key.
 * The getters return defValue when the key is absent, and a key stored with another type makes
 * them throw ClassCastException.
 */
package com.norrovel.photoup12.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Static access to the app's default preferences; every setter commits at once.
 */
public class SharedPrefs {

	private static SharedPreferences prefs(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static String getPreferenceString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	public static int getPreferenceInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static long getPreferenceLong(Context context, String key, long defValue) {
		return prefs(context).getLong(key, defValue);
	}

	public static void setPreference(Context context, String key, String value) {
		// commit writes synchronously and returns whether the write succeeded; that result is
		// dropped here.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void setPreference(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static void setPreference(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	public static void setPreference(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}
}
