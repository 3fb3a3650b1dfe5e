/*
 * Shows the image at the path from the starting intent, then at once launches the system crop
 * activity on it. When the crop succeeds, the cropped temp file goes to PhotoProcess with the same
 * ratio. When it is cancelled or fails, the activity leaves according to a shared flag. The Back
 * key returns to the camera preview. onCreate must set myUri and ratio before docrop reads them.
 */
package com.norrovel.photoup12.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.ImageView;

import com.norrovel.photoup12.Photoup;
import com.norrovel.photoup12.R;
import com.norrovel.photoup12.utils.FileSystemManager;
import com.norrovel.photoup12.utils.SharedInfo;

import java.io.File;

public class PressToPhotoProcess extends Activity {
	private Uri myUri;
	private int ratio;
	private String image_path;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_press_to_photo_process);
		Intent myIntent = getIntent(); 
		image_path= myIntent.getStringExtra("image_path");
		// A missing ratio defaults to 11, which docrop treats as a square crop. Any other value,
		// such as 34, gives a 3:4 aspect instead.
		ratio= myIntent.getIntExtra("ratio",11);
		
		// The intent must carry image_path, since new File throws NullPointerException on a null
		// path.
		File f = new File(image_path);
		myUri = Uri.fromFile(f);
		ImageView openCam = (ImageView) findViewById(R.id.imageView2222);
		openCam.setImageURI(myUri);
		// The crop is started from onCreate, so every creation of this activity launches it again.
		docrop();
	}

	/**
	 * 
	 * Begins an application activity for cropping. 
	 * 
	 */

	public void docrop() {
      

		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		// indicate image type and Uri
		cropIntent.setDataAndType(myUri, "image/*");

		if (ratio == 11){
			// indicate aspect of desired crop
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
		}
		else{
			// indicate aspect of desired crop
			cropIntent.putExtra("aspectX", 3);
			cropIntent.putExtra("aspectY",4);
		}
		
		cropIntent.putExtra("scale", true);

		// With return-data false, the crop writes its JPEG to the temp Uri instead of returning a
		// bitmap in the intent. onActivityResult then reads it back through
		// FileSystemManager.getTempFile.
		cropIntent.putExtra("return-data", false);
		cropIntent.putExtra("output", FileSystemManager.getTempUri());
		cropIntent.putExtra("outputFormat",
				Bitmap.CompressFormat.JPEG.toString());
		
		cropIntent.putExtra("ratio", ratio);
		 
		// Request code 12345 is the only one matched in onActivityResult's switch.
		startActivityForResult(cropIntent, 12345);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
    	// A null result, one that is not RESULT_OK or one without extras, as after a cancelled
    	// or failed crop, routes by statusgotopass_PhotoProcess: true exits through Photoup with
    	// the stack cleared, false returns to the camera preview.
    	if (imageReturnedIntent == null) {
    		// The two checks test the same flag for true and false, so exactly one of them runs.
    		if(SharedInfo.statusgotopass_PhotoProcess == true){
         		Intent i = new Intent (PressToPhotoProcess.this, Photoup.class);
            	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            	i.putExtra("Exit me", true);
            	startActivity(i);
            	finish();
            }
            if(SharedInfo.statusgotopass_PhotoProcess == false){
            	Intent i = new Intent (PressToPhotoProcess.this, CameraPreviewActivity.class);
    			startActivity(i);
    			finish();
            }
    	} else {
    		if(resultCode != RESULT_OK || imageReturnedIntent.getExtras() == null){
    			if(SharedInfo.statusgotopass_PhotoProcess == true){
             		Intent i = new Intent (PressToPhotoProcess.this, Photoup.class);
                	i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                	i.putExtra("Exit me", true);
                	startActivity(i);
                	finish();
                }
                if(SharedInfo.statusgotopass_PhotoProcess == false){
                	Intent i = new Intent (PressToPhotoProcess.this, CameraPreviewActivity.class);
        			startActivity(i);
        			finish();
                }
        	}
            else{
        		switch (requestCode) {
        			// On success this activity does not finish, so it stays on the stack beneath
        			// PhotoProcess. Any other request code does nothing here beyond the super
        			// call.
        			case 12345:
        				File mFile = FileSystemManager.getTempFile();			
        				Log.d("test", "test path:" +mFile.getPath());
        				Log.d("test", "test goto:PhotoProcess" +mFile.getPath());
        				Intent intent = new Intent(PressToPhotoProcess.this,
        							PhotoProcess.class);
        				intent.putExtra("image_path", mFile.getPath());
        				intent.putExtra("isCropped", true);
        				intent.putExtra("ratio", ratio);
        				startActivity(intent);
        		}
    		}
    	}
    	// The super call runs after every branch, including the ones that called finish.
    	super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; returning false keeps it from being shown.
		getMenuInflater().inflate(R.menu.press_to_photo_process, menu);
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent i = new Intent (PressToPhotoProcess.this, CameraPreviewActivity.class);
			startActivity(i);
			finish();
		}

		// After the Back handling, the key event still goes to the superclass.
		return super.onKeyDown(keyCode, event);

	}
}
