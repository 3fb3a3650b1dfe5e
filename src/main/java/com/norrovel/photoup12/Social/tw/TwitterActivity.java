/*
 * Shows the photo named by the "imgPath" extra with a message box, and posts both to Twitter
 * through a TWLoginButton. Without that extra the screen finishes at once. onCreate finds the
 * views, loads the consumer key, secret and callback from string resources into static fields,
 * creates the shared static TwitterAuth, and then calls init. init hands everything to the button,
 * whose click either starts login or sends the tweet. onTWAuthSucceed, called from init or after
 * login, hides the login zone and enables posting.
 */
package com.norrovel.photoup12.Social.tw;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norrovel.photoup12.R;
import com.norrovel.photoup12.Social.widget.TWLoginButton;

import java.util.HashMap;

public class TwitterActivity extends Activity implements TwitterAuth.TWAuthListener {

    public static String FB_APP_ID = "";
    public static String TW_CONSUMER_KEY = "";
    public static String TW_CONSUMER_SECRET = "";
    public static String TW_URL_CALLBACK = "";
    public static TwitterAuth twitter;

    private EditText fbMessage;

    private ViewGroup controlsContainer;
    private ImageView imgPhoto;
    private FrameLayout fb_zone;

    private DisplayMetrics metrics = null;

    private TWLoginButton twLoginButtonImageButton;
    
    private Button postPhotoButton;

    private HashMap<String, Object> data = null;
    private HashMap<String, Object> resultObj = null;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.twitter_main);

        Bundle b = getIntent().getExtras();
        if (b != null) {
            if (b.containsKey("imgPath")) {
                imgPath = b.getString("imgPath");
                Bitmap image = BitmapFactory.decodeFile(imgPath);
                imgPhoto = (ImageView) findViewById(R.id.imgPhoto);

                imgPhoto.setImageBitmap(image);

                fbMessage = (EditText) findViewById(R.id.fbMessage);
                fb_zone = (FrameLayout) findViewById(R.id.fb_zone);

                postPhotoButton = (Button) findViewById(R.id.postPhotoButton);
                postPhotoButton.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The typed message is copied into the button before its click runs, so a
						// tweet sends the current text rather than the button's default message.
						twLoginButtonImageButton.setMsg(fbMessage.getText().toString());
						twLoginButtonImageButton.performClick();
					}
				});

                controlsContainer = (ViewGroup) findViewById(R.id.main_ui_container);
                
                metrics = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(metrics);

                // Each creation of this screen overwrites the static keys and replaces the static
                // TwitterAuth with a new instance.
                TW_CONSUMER_KEY=getString(R.string.twitter_consumer_key);
                TW_CONSUMER_SECRET=getString(R.string.twitter_consumer_secret);
                TW_URL_CALLBACK=getString(R.string.twitter_url_callback);
                twitter = new TwitterAuth(TW_CONSUMER_KEY, TW_CONSUMER_SECRET,
                		TW_URL_CALLBACK);

                // Must run after the views above are found, because init can call onTWAuthSucceed,
                // which uses fbMessage, postPhotoButton and fb_zone.
                init();
            } else {
                // With no image path there is nothing to post, so the screen closes.
                finish();
            }
        } else {
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

  
    public void onCancel(View v) {
        finish();
    }


    /**
     * ************************************************************************
     * AUXILIAR METHODS *
     * ************************************************************************
     */
    private void init() {
    	twLoginButtonImageButton = (TWLoginButton) findViewById(R.id.newsdetail_btn_tw);
    	// data is never assigned in this class, so the button receives null content.
    	twLoginButtonImageButton.init(this, twitter,this, data, imgPath);
       // The button's init has already restored any saved session, so a previously stored token
       // skips the login step.
       if (twitter.isSessionValid()) {
            onTWAuthSucceed();
        }
    }
    private String imgPath = null;

   
	@Override
	public void onTWAuthSucceed() {
    	twLoginButtonImageButton.setImageResource(R.drawable.ic_twitter_active);
        postPhotoButton.setEnabled(true);
        fbMessage.setEnabled(true);
        // Hiding the login button does not stop posting, since the post button reaches its
        // listener through performClick.
        twLoginButtonImageButton.setVisibility(View.GONE);
        fb_zone.setVisibility(View.GONE);
	}

	@Override
	public void onTWLogoutSucceed() {
	}

	@Override
	public void onTWError(String errorMessage) {
	}


}
