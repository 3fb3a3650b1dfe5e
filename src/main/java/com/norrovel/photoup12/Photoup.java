/*
 * Receives images shared into the app. onCreate clears SharedInfo's cached sticker, frame and
 * filter lists, sets their asset paths under an app-named folder in the external downloads
 * directory, then branches on the intent's action. A single or multiple image share goes through
 * handleSendImage, which stores the URI in AppPreferences, copies the decoded image to tmp.jpg and
 * starts PhotoProcess with that path and a ratio. Any other launch, or the exit extra, ends the
 * process.
 */
package com.norrovel.photoup12;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.Toast;

import com.norrovel.photoup12.activities.PhotoProcess;
import com.norrovel.photoup12.utils.SharedInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

public class Photoup extends Activity {
	AppPreferences appPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photoup);

		// Setting these lists to null makes later screens rebuild them, as InAppPreview does when
		// it finds them null.
		SharedInfo.statusgotopass_PhotoProcess = true;
		SharedInfo.frameItems = null;
		SharedInfo.filterItems = null;
		SharedInfo.stickerSets = null;

		String appanme = getResources().getString(R.string.app_name);
	    // Spaces are removed for the folder name, so a name like "My App" becomes "MyApp".
	    appanme = appanme.replace(" ", "");
	    File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), appanme);
	   
	    String path = mediaStorageDir.getPath();
	    SharedInfo.PATH_STICKERS = path + "/stickers";
	    
	    SharedInfo.PATH_FILTER = path + "/filter";
	    
	    SharedInfo.PATH_FRAMES = path + "/frames";
	    SharedInfo.PATH_FRAMES_43 = SharedInfo.PATH_FRAMES + "/Frame_4x3";
	    SharedInfo.PATH_FRAMES_11 = SharedInfo.PATH_FRAMES + "/Frame_1x1";
	    
	    SharedInfo.PATH_FONT = path + "/font";
	    

		appPreferences = new AppPreferences(Photoup.this);

		// A launch with the "Exit me" extra set to true ends the process before any share is
		// handled.
		if (getIntent().getBooleanExtra("Exit me", false)) {
			finish();
			SharedInfo.statusgotopass_PhotoProcess = false;
			System.exit(0);
		}

		Intent intent = getIntent();
		String action = intent.getAction();
		String type = intent.getType();

		// Only the image/ prefix is checked, so image/jpeg and image/png both pass. A supported
		// action with a non-image type shows no message and leaves this screen open.
		if (Intent.ACTION_SEND.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				handleSendImage(intent); // Handle single image being sent
			}
		} else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
			if (type.startsWith("image/")) {
				handleSendMultipleImages(intent); // Handle multiple images
													// being sent
			}
		} else {
			// Any other launch is not supported: notify and quit
			Toast.makeText(getApplicationContext(), "Do not import to app", Toast.LENGTH_LONG).show();
			System.exit(0);
		}
	}

	private void handleSendImage(Intent intent) {
		try {
			Uri imageUri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
			Log.d("test", "test Path:" + imageUri);
			appPreferences.setPathImageSelect(imageUri);
			
			// The ratio defaults to 11 when the sender gave no "raito" extra, and it is passed on
			// unchanged as "ratio".
			int raito = intent.getIntExtra("raito", 11);
			
			// The URI is stored first and then read back from preferences. Any exception, such as
			// a missing stream extra, or an image that cannot be opened or decoded means
			// PhotoProcess is not started: the user is told and this screen closes.
			String mimageSelect = savephotowithoutcrop(appPreferences.getPathImageSelect());
			// An empty path is how savephotowithoutcrop reports a failure.
			if ("".equals(mimageSelect)) {
				Toast.makeText(getApplicationContext(), "Do not import to app", Toast.LENGTH_LONG).show();
				finish();
				return;
			}
			Intent iN = new Intent(this, PhotoProcess.class);
			iN.putExtra("image_path", mimageSelect);
			iN.putExtra("ratio", raito);
			startActivity(iN);
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Do not import to app", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	private void handleSendMultipleImages(Intent intent) {
		try {
			ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
			// An empty list makes get(0) throw, and a missing extra yields a null list, so both
			// cases end in the catch below.
			Uri uri = imageUris.get(0);
			// The editor takes one photo: the first one opens as a single share would.
			handleSendImage(new Intent(intent).putExtra(Intent.EXTRA_STREAM, uri));
		} catch (Exception e) {
			Toast.makeText(getApplicationContext(), "Do not import to app", Toast.LENGTH_LONG).show();
			finish();
		}
	}

	/**
	 * Writes the image at imageUri to tmp.jpg in the app directory as a quality-100 JPEG and
	 * returns that path; if any step throws, the returned path is empty.
	 */
	public String savephototocrop(Uri imageUri) {
		String out = "";
		try {
			InputStream imageStream = getContentResolver().openInputStream(imageUri);
			Bitmap bmp = BitmapFactory.decodeStream(imageStream);
			imageStream.close();

			// A null matrix with the full width and height keeps the decoded dimensions unchanged.
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), null, true);

			String DirectoryApp = getApplicationDirectory();
			out = DirectoryApp + "tmp.jpg";
			try (FileOutputStream fOut = new FileOutputStream(out)) {
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = "";
		}
		return out;
	}

	/**
	 * Decodes the image at imageUri and writes it as a quality-100 JPEG to tmp.jpg in the
	 * application directory. It returns that path, or an empty string if opening, decoding or
	 * writing throws, and every call overwrites the same file.
	 */
	public String savephotowithoutcrop(Uri imageUri) {
		String out = "";
		try {
			InputStream imageStream = getContentResolver().openInputStream(imageUri);
			Bitmap bmp = BitmapFactory.decodeStream(imageStream);
			imageStream.close();
			
			Matrix matrix = new Matrix();
			matrix.postRotate(180);
			
			bmp = Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), null, true);
			String DirectoryApp = getApplicationDirectory();
			out = DirectoryApp + "tmp.jpg";
			try (FileOutputStream fOut = new FileOutputStream(out)) {
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			out = "";
		}
		return out;
	}

	/**
	 * Returns external storage/Android/data/package name/ with a trailing slash so callers can
	 * append a file name. The mkdirs result is not checked, so a failure shows only when the file
	 * is written.
	 */
	public String getApplicationDirectory() {
		String DirectoryApp = Environment.getExternalStorageDirectory().getPath() + "/Android/data/"
				+ Photoup.this.getPackageName() + "/";
		File tempFile = new File(DirectoryApp);
		tempFile.mkdirs();
		return DirectoryApp;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the whole process instead of only finishing this activity.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			System.exit(0);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.photoup, menu);
		// Returning false keeps the options menu hidden.
		return false;
	}

}
