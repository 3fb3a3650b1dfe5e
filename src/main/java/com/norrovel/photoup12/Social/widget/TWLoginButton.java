/*
 * An image button that handles both Twitter login and posting a photo with a message; init must be
 * called before any click. init stores the TwitterAuth, the listener and the image path, prepares
 * a progress spinner, restores a saved session and installs the click listener. A click without a
 * valid session runs the login chain in SessionListener: authorize URL, then the authorize dialog,
 * then the verifier, then the access token. Once the token arrives, the session is saved and the
 * listener is told. A click with a valid session shows the spinner and posts from a background
 * thread. Work returns to the UI through the Handler.
 */
package com.norrovel.photoup12.Social.widget;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.Toast;

import com.norrovel.photoup12.R;
import com.norrovel.photoup12.Social.tw.TwitterActivity;
import com.norrovel.photoup12.Social.tw.TwitterAuth;
import com.norrovel.photoup12.Social.tw.TwitterSessionStore;

import java.io.File;
import java.util.HashMap;

import twitter4j.Status;
import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;

public class TWLoginButton extends ImageButton {

	private static final String TAG = TWLoginButton.class.getSimpleName();

	private TwitterAuth twitter;
	private HashMap<String, Object> content = null;
	private SessionListener sessionListener;

	private Activity activity = null;
	/**
	 * Created on the thread that builds the view, and used to move callback and worker-thread
	 * results back onto that thread.
	 */
	private Handler hander = new Handler();
	private TwitterAuth.TWAuthListener listener;
	private String imgPath = null;
	/**
	 * Sent only if setMsg is never called; TwitterActivity always calls setMsg with the text box
	 * contents before clicking.
	 */
	private String msg="Post by Photoup.";

	private ProgressDialog mSpinner;


	private Runnable mUpdateTwitterNotification;
	private Status status;

	public TWLoginButton(Context context) {
		super(context);
	}

	public TWLoginButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TWLoginButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void init(final Activity activiy, TwitterAuth twitter,
			TwitterActivity listener, HashMap<String, Object> content,
			String imgPath) {
		this.twitter = twitter;
		this.content = content;
		this.activity = activiy;
		this.listener = listener;
		sessionListener = new SessionListener();
		this.imgPath = imgPath;
			mSpinner = new ProgressDialog(getContext());		
		mSpinner.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mSpinner.setMessage("sending");
		
		
		// Posted after both success and failure, so the spinner never stays up after a send
		// attempt.
		mUpdateTwitterNotification = new Runnable() {
			public void run() {
				mSpinner.dismiss();
			}
		};
		
        setBackgroundColor(Color.TRANSPARENT);
        setAdjustViewBounds(true);

		// Restoring here, before any click, lets isSessionValid reflect a token saved on an
		// earlier run.
		TwitterSessionStore.restore(twitter,
				getContext());
		if (twitter.isSessionValid()) {

		}

		setImageResource(R.drawable.ic_twitter_active);
		drawableStateChanged();

		setOnClickListener(new ButtonOnClickListener());

	}
	public void setMsg(String msg){
		this.msg=msg;
	}

	final class ButtonOnClickListener implements View.OnClickListener {

		public void onClick(View arg0) {
			if (!twitter.isSessionValid()) {
				twitter.getAuthorizeUrl(sessionListener);
			} else {
				mSpinner.show();
				sendTweet();
			}
		}
	}

	public final class SessionListener implements TwitterAuth.TwitterLoginListener {

		public void onAuthorizeUrlRetrieved(String authorizeUrl) {
			final String _url = authorizeUrl;
			// Moves the authorize step onto the Handler's thread, since it opens UI from the
			// activity.
			hander.post(new Runnable() {
				public void run() {
					twitter.autorize(activity, _url, sessionListener);
				}
			});
		}

		/**
		 * The verifier from the authorize dialog is exchanged for an access token, which is
		 * reported back through onAccessTokenRetrieved.
		 */
		public void onDialogComplete(String oauthVerifier) {
			// log in complete
			twitter.retrieveAccessToken(oauthVerifier, sessionListener);
		}

		public void onAccessTokenRetrieved() {
			hander.post(new Runnable() {
				public void run() {
					// Saved before the listener is told, so the next init can restore the session
					// and skip login.
					TwitterSessionStore.save(twitter, getContext());
					setImageResource(R.drawable.ic_twitter_active);
					listener.onTWAuthSucceed();
				}
			});
		}

		public void onError(String message) 
		{

			// Unlike the other callbacks, this is not posted to the Handler, so it runs on
			// whichever thread TwitterAuth reports from.
			listener.onTWError(message);
		}

	}

	public void sendTweet() {
		// The network call runs on a background thread; the activity finishes once the post worked.
		// On failure the spinner is dismissed, the error is shown and given to the listener, and
		// the activity stays open.
		new Thread(new Runnable() {
			
			public void run() {
				
				try {

					// Uses the user token held by the shared TwitterAuth after login, paired with
					// the same consumer key and secret from resources that TwitterActivity reads.
					AccessToken accessToken = new AccessToken(twitter.getToken(),twitter.getTokenSecret());
					Twitter send_twitter = new TwitterFactory().getInstance();
					send_twitter.setOAuthConsumer(getContext().getString(R.string.twitter_consumer_key),
							getContext().getString(R.string.twitter_consumer_secret));
					send_twitter.setOAuthAccessToken(accessToken);

					StatusUpdate status_update = new StatusUpdate(msg);
					// imgPath must point to a readable file, or the update fails.
					status_update.setMedia(new File(imgPath));
					status = send_twitter.updateStatus(status_update);
					hander.post(mUpdateTwitterNotification);
				} catch (final Exception e) {
					Log.e(TAG, "sendTweet error : ", e);
					e.printStackTrace();
					// Both runnables go to the same Handler in order, so the spinner is dismissed
					// before the toast appears and the listener is told.
					hander.post(mUpdateTwitterNotification);
					hander.post(new Runnable() {
						public void run() {
							Toast.makeText(getContext(), "Twitter post failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
							listener.onTWError(e.getMessage());
						}
					});
					return;
				}
				// Reached only when updateStatus returned without throwing.
				activity.finish();
				
			}
		}).start();
	}

}
