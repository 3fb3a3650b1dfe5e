/*
 * Lets the user add a message and post one photo file to Facebook through facebook4j. onCreate
 * reads the imgPath extra and wires the Post button: with no token it runs signIn, which shows the
 * web sign-in dialog from TwitterAuth and trades the returned code for a token on a background
 * thread; with a token it runs post, which uploads on another thread and closes the screen on
 * success. The token lives in accessToken and in SharedPreferences, both written by saveSession.
 * Failures come back to the UI thread to re-enable the button and show a toast.
 */
package com.norrovel.photoup12.Social.FB;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.norrovel.photoup12.R;
import com.norrovel.photoup12.Social.tw.TwitterAuth;

import java.io.File;

import facebook4j.Facebook;
import facebook4j.FacebookException;
import facebook4j.FacebookFactory;
import facebook4j.Media;
import facebook4j.PhotoUpdate;
import facebook4j.auth.AccessToken;

/**
 * Posts the photo given as extra "imgPath" to Facebook through facebook4j, for devices without
 * the Facebook app. Post without a session opens the sign-in page; the access token is kept in
 * SharedPreferences so later launches post at once.
 */
public class FacebookShareActivity extends Activity {

    private static final String TAG = FacebookShareActivity.class.getSimpleName();
    private static final String PREFS = "facebook_session";
    private static final String KEY_TOKEN = "access_token";
    /** Graph API error code for an invalid or expired access token. */
    private static final int INVALID_TOKEN = 190;

    /**
     * Built on first use by facebook() and dropped by saveSession(null), so the next one is made
     * without the old token; both methods are synchronized because the sign-in and post threads
     * call them too.
     */
    private Facebook facebook;
    private String callbackUrl;
    /**
     * Null means signed out; the Post button's handler picks between signing in and posting on it.
     * Background threads write it through saveSession.
     */
    private String accessToken;
    private String imgPath;

    private EditText fbMessage;
    private Button postPhotoButton;
    private ProgressDialog spinner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.twitter_main);

        Bundle b = getIntent().getExtras();
        // Without the photo path there is nothing to post, so the screen closes before any view is
        // wired.
        if (b == null || !b.containsKey("imgPath")) {
            finish();
            return;
        }
        imgPath = b.getString("imgPath");

        ((ImageView) findViewById(R.id.imgPhoto)).setImageBitmap(BitmapFactory.decodeFile(imgPath));
        fbMessage = (EditText) findViewById(R.id.fbMessage);
        // The layout is shared with the Twitter screen; its Twitter login button is not used here.
        findViewById(R.id.newsdetail_btn_tw).setVisibility(View.GONE);
        findViewById(R.id.fb_zone).setVisibility(View.GONE);

        callbackUrl = getString(R.string.facebook_url_callback);
        // A token saved by an earlier launch makes the first Post upload at once.
        accessToken = prefs().getString(KEY_TOKEN, null);

        postPhotoButton = (Button) findViewById(R.id.postPhotoButton);
        postPhotoButton.setEnabled(true);
        fbMessage.setEnabled(true);
        postPhotoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (accessToken == null) {
                    signIn();
                } else {
                    post(fbMessage.getText().toString());
                }
            }
        });

        // Not cancellable, so the user cannot dismiss it while an upload thread runs; the success
        // runnable and failed dismiss it.
        spinner = new ProgressDialog(this);
        spinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
        spinner.setMessage("sending");
        spinner.setCancelable(false);
    }

    @Override
    protected void onDestroy() {
        // Dismissed here so a dialog still showing when the activity is destroyed is not left on a
        // closed window.
        if (spinner != null && spinner.isShowing()) {
            spinner.dismiss();
        }
        super.onDestroy();
    }

    public void onCancel(View v) {
        finish();
    }

    /** One facebook4j instance, created on first use (it loads facebook4j's configuration). */
    private synchronized Facebook facebook() {
        if (facebook == null) {
            facebook = new FacebookFactory().getInstance();
            // The saved token is attached only when the instance is first built.
            facebook.setOAuthAppId(getString(R.string.facebook_app_id),
                    getString(R.string.facebook_app_secret));
            facebook.setOAuthPermissions("publish_actions");
            if (accessToken != null) {
                facebook.setOAuthAccessToken(new AccessToken(accessToken, null));
            }
        }
        return facebook;
    }

    private void signIn() {
        // Stays off until the dialog ends: a cancel turns it back on, a denial goes through
        // failed, and a good token exchange turns it on from retrieveAccessToken.
        postPhotoButton.setEnabled(false);
        String url = facebook().getOAuthAuthorizationURL(callbackUrl);
        TwitterAuth.showSignInDialog(this, url, callbackUrl,
                new TwitterAuth.SignInRedirectListener() {
                    public void onSignInRedirect(Uri callback) {
                        // The redirect carries a code parameter on success; without one the
                        // sign-in is reported as denied.
                        String code = callback.getQueryParameter("code");
                        if (code == null) {
                            failed("Facebook sign-in was denied");
                        } else {
                            retrieveAccessToken(code);
                        }
                    }

                    public void onSignInCancelled() {
                        postPhotoButton.setEnabled(true);
                    }
                });
    }

    private void retrieveAccessToken(final String code) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    // A network call, so it runs off the UI thread; the token is saved before the
                    // button comes back, so the next tap posts.
                    AccessToken token = facebook().getOAuthAccessToken(code);
                    saveSession(token.getToken());
                    runOnUiThread(new Runnable() {
                        public void run() {
                            postPhotoButton.setEnabled(true);
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "sign-in failed", e);
                    failedOnUiThread("Facebook sign-in failed: " + e.getMessage());
                }
            }
        }, "facebook-access-token").start();
    }

    private void post(final String message) {
        // Button off and spinner on before the thread starts, so a second tap cannot start a
        // second upload.
        postPhotoButton.setEnabled(false);
        spinner.show();
        new Thread(new Runnable() {
            public void run() {
                try {
                    PhotoUpdate update = new PhotoUpdate(new Media(new File(imgPath)));
                    // An empty message posts the photo with no caption rather than an empty one.
                    if (message.length() > 0) {
                        update.message(message);
                    }
                    facebook().postPhoto(update);
                    runOnUiThread(new Runnable() {
                        public void run() {
                            spinner.dismiss();
                            finish();
                        }
                    });
                } catch (Exception e) {
                    Log.e(TAG, "posting failed", e);
                    // Only the invalid-token error wipes the session; any other error keeps it, so
                    // a retry posts without signing in again.
                    if (e instanceof FacebookException
                            && ((FacebookException) e).getErrorCode() == INVALID_TOKEN) {
                        saveSession(null); // next Post signs in again
                    }
                    failedOnUiThread("Facebook post failed: " + e.getMessage());
                }
            }
        }, "facebook-post").start();
    }

    /**
     * Synchronized with facebook() so the field and the cached instance change together; null also
     * drops the facebook4j instance, which still holds the old token.
     */
    private synchronized void saveSession(String token) {
        accessToken = token;
        if (token == null) {
            facebook = null;
            prefs().edit().remove(KEY_TOKEN).apply();
        } else {
            prefs().edit().putString(KEY_TOKEN, token).apply();
        }
    }

    /**
     * Views and toasts must be touched on the UI thread, so background threads report through
     * here.
     */
    private void failedOnUiThread(final String message) {
        runOnUiThread(new Runnable() {
            public void run() {
                failed(message);
            }
        });
    }

    private void failed(String message) {
        // Sign-in failures also end here, when the spinner was never shown.
        if (spinner.isShowing()) {
            spinner.dismiss();
        }
        postPhotoButton.setEnabled(true);
        Toast.makeText(this, message, Toast.LENGTH_LONG).show();
    }

    private SharedPreferences prefs() {
        // Uses the application context, so the preferences do not hold this activity; the same
        // file name is read on every launch.
        return getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
