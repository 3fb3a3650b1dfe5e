/*
 * Static helpers that copy a TwitterAuth token pair to and from a private preferences file: save
 * writes both values or removes both, and restore sets them on the TwitterAuth only when both are
 * stored, so a half pair is never restored.
 */
package com.norrovel.photoup12.Social.tw;

import android.content.Context;
import android.content.SharedPreferences;

/** Keeps the Twitter access token in SharedPreferences so a session survives relaunches. */
public final class TwitterSessionStore {

    private static final String PREFS = "twitter_session";
    private static final String KEY_TOKEN = "access_token";
    private static final String KEY_SECRET = "access_token_secret";

    private TwitterSessionStore() {
    }

    /** Saves the session, or forgets the saved one if the session is not valid. */
    public static void save(TwitterAuth twitter, Context context) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (twitter.isSessionValid()) {
            editor.putString(KEY_TOKEN, twitter.getToken());
            editor.putString(KEY_SECRET, twitter.getTokenSecret());
        } else {
            // Removing both keys keeps the file from holding a token without its secret.
            editor.remove(KEY_TOKEN).remove(KEY_SECRET);
        }
        editor.apply();
    }

    public static void restore(TwitterAuth twitter, Context context) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(KEY_TOKEN, null);
        String secret = prefs.getString(KEY_SECRET, null);
        // When nothing is stored, the TwitterAuth keeps whatever session it already had instead of
        // being cleared.
        if (token != null && secret != null) {
            twitter.setAccessToken(token, secret);
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
