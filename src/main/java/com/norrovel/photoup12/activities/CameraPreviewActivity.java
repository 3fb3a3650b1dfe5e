/*
 * Runs a full-screen camera screen: it opens the device camera on every resume, puts a live
 * preview into the view's frame and releases the camera on pause so other apps can open it.
 * Touches on the preview drive tap-to-focus, a pinch zoom kept in step with a percentage slider,
 * and a long press timed by SoundTimer that beeps and then fires a long click. Flash and timer
 * choices come from popovers, and the flash choice is stored in preferences and applied again each
 * time the camera opens. Images returned from other activities are resolved to a file path, or
 * copied to tmp.jpg, and handed to PhotoProcess or PressToPhotoProcess. On resume it also uses
 * stored purchases and network state to choose whether the ad zone or the preview zone is shown.
 */
package com.norrovel.photoup12.activities;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.CameraInfo;
import android.hardware.Camera.Parameters;
import android.hardware.Camera.Size;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.norrovel.photoup12.AppPreferences;
import com.norrovel.photoup12.CoreFragmentActivity;
import com.norrovel.photoup12.InAppPreview;
import com.norrovel.photoup12.R;
import com.norrovel.photoup12.helper.Config;
import com.norrovel.photoup12.subviews.BasicCameraPreview;
import com.norrovel.photoup12.utils.SharedInfo;
import com.norrovel.photoup12.utils.SharedPrefs;
import com.norrovel.photoup12.views.CameraPreviewView;
import com.norrovel.photoup12.views.PopoverView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the screen's controller and as the listener for preview touches, the zoom slider and
 * popover callbacks; the popover callbacks do nothing.
 */
public class CameraPreviewActivity extends CoreFragmentActivity implements View.OnTouchListener, SeekBar.OnSeekBarChangeListener,
		PopoverView.PopoverViewDelegate {
	private static String TAG = "CameraPreviewActivity";
	/**
	 * Request code for the camera-unavailable dialog; onConfirmDialogResult finishes the activity
	 * when it gets this code.
	 */
	private static final int NO_CAMERA = 5;
	/**
	 * Set to this activity in onCreate, so it always refers to the latest instance created.
	 */
	public static Context ctx;

	Camera camera;
	// ---------------- VIEW ------------------------
	private CameraPreviewView cameraPreviewView;
	/**
	 * Progress is a percentage of the camera's maximum zoom; the slider stays hidden until
	 * showZoombar shows it, and it is hidden again 3 seconds later.
	 */
	private SeekBar sb_zoom;
	private PopoverView popoverView;
	private boolean isSw720dp, isPhone;

	// ---------------- CAMERA ----------------------
	// Internal Camera
	private Camera mCamera;
	private BasicCameraPreview mPreview;
	/**
	 * Guard for focusAreas: 1 while an autofocus run is pending, so taps during it are ignored; it
	 * goes back to 0 in the autofocus callback or when autoFocus throws.
	 */
	private int breakfocus = 0;
	/**
	 * Passed to Camera.open as a camera id and stepped by switchCamera; saved and restored with
	 * the instance state under "camera".
	 */
	private int cameraFacing;
	private int numOfCameras;
	private boolean hasFlash;
	private boolean hasAutoFocus;
	/**
	 * Indexed by the stored "flash" preference: 0 auto, 1 on, 2 off. onChangedFlash uses the same
	 * mapping, so the order must stay as it is.
	 */
	private final String[] flashModes = { Camera.Parameters.FLASH_MODE_AUTO, Camera.Parameters.FLASH_MODE_ON,
			Camera.Parameters.FLASH_MODE_OFF };

	// Zoom Camera
	private ScaleGestureDetector mScaleDetector;
	/**
	 * Pinch zoom level in camera zoom steps; ScaleListener keeps it between 1 and the maximum
	 * zoom, and onStopTrackingTouch syncs it to the slider.
	 */
	private float mScaleFactor = 1.f;

	// Orientation
	private OrientationEventListener mOrientationEventListener;

	ImageView focusArea;
	float xDown, yDown;
	private MediaPlayer player;
	/**
	 * A new timer is made on each ACTION_DOWN and cancelled on release, on a move of 10 px or
	 * more, and on any other action.
	 */
	SoundTimer longpressTimer;
	/**
	 * Length of the hold in ms before SoundTimer performs a long click.
	 */
	int longpressTimeDownBegin = 2200;
	/**
	 * Becomes true once the hold has beeped or finished, so the release skips the normal click.
	 */
	boolean longpressActivated;
	/**
	 * Set in onResume when any of five sticker purchases is stored; nothing resets it, so it stays
	 * true for this instance.
	 */
	private boolean statusbuyitem = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		ctx = this;

		if (SharedInfo.statusgotopass_PhotoProcess) {
			Log.d("test", "test aaaaa1");
		} else {
			Log.d("test", "test aaaaa2");
		}
		// View
		isSw720dp = getString(R.string.device_screen_type).equals("sw720");
		if (!isSw720dp) {
			isSw720dp = Build.MODEL.toLowerCase().equals("gt-p3100");
		}
		isPhone = getString(R.string.device_screen_type).equals("phone");

		// initial view
		initActivity();

		// Directory
		String filePath = Config.getDirectory(this);
		File dir = new File(filePath);
		// mkdir creates only the last directory level, and it returns false without an error if
		// the directory exists or cannot be made.
		dir.mkdir();

		try {
			// Snaps raw sensor degrees to 0, 90, 180 or 270 in SharedInfo.SCREEN_ORIENTATION and
			// tells the view to rotate its buttons when the snapped value changes. It is created
			// here, enabled in onResume and disabled in onPause.
			mOrientationEventListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
				// Starts at -1 so that the first known reading always triggers
				// updateRotateButtons.
				private int oldOrientation = -1;
				@Override
				public void onOrientationChanged(int orientation) {
					if ((orientation != ORIENTATION_UNKNOWN)) {
						// Readings within 10 degrees of 0 snap to 0. Other readings change the
						// value only inside the ±10 bands around 90, 180 and 270, so 95 gives 90
						// while 45 keeps the previous value.
						if ((orientation < 350) && (orientation > 10)) {
							if ((orientation >= 80) && (orientation <= 100)) {
								SharedInfo.SCREEN_ORIENTATION = 90;
							} else if ((orientation >= 170) && (orientation <= 190)) {
								SharedInfo.SCREEN_ORIENTATION = 180;
							} else if ((orientation >= 260) && (orientation <= 280)) {
								SharedInfo.SCREEN_ORIENTATION = 270;
							}
						} else {
							SharedInfo.SCREEN_ORIENTATION = 0;
						}
						if (SharedInfo.SCREEN_ORIENTATION != oldOrientation) {
							cameraPreviewView
									.updateRotateButtons(oldOrientation, SharedInfo.SCREEN_ORIENTATION);
							oldOrientation = SharedInfo.SCREEN_ORIENTATION;
						}
					}
				}
			};
		} catch (Exception ex) {
			Log.e("", "", ex);
		}

		// Makes the volume keys adjust the music stream, which a MediaPlayer such as the beep
		// player uses by default.
		this.setVolumeControlStream(AudioManager.STREAM_MUSIC);
		AdView mAdView = (AdView) findViewById(R.id.adView);
		AdRequest mAdRequest = new AdRequest.Builder().build();
		mAdView.loadAd(mAdRequest);

		AppPreferences appPreference = new AppPreferences(this);
		// Ads start enabled; onResume turns them off when a purchase is found.
		appPreference.setShowAds(true);
	}

	@Override
	protected void initController() {

		cameraPreviewView = new CameraPreviewView(this);
		cameraPreviewView.isSw720dp(isSw720dp);

		sb_zoom = (SeekBar) cameraPreviewView.getSeekBarZoom();
		sb_zoom.setOnSeekBarChangeListener(this);
		// The slider stays hidden until a pinch, a tap or a slider change calls showZoombar.
		sb_zoom.setVisibility(View.GONE);
	}

	@Override
	protected void initValue() {
		// Check camera
		CameraInfo info = new CameraInfo();
		numOfCameras = Camera.getNumberOfCameras();

		for (int i = 0; i < numOfCameras; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == CameraInfo.CAMERA_FACING_BACK)
				cameraFacing = CameraInfo.CAMERA_FACING_BACK;
		}
		cameraPreviewView.initSwitchCameraButton(numOfCameras);
		// This is a device-wide feature check; for the back camera, initCameraPreview replaces it
		// with whether the opened camera lists any flash modes.
		hasFlash = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
		hasAutoFocus = getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS);
		// Zoom Camera
		mScaleDetector = new ScaleGestureDetector(this, new ScaleListener());

		// Sound
		player = new MediaPlayer();
		try {
			// The beep is prepared once here and played by SoundTimer during a long press. Errors
			// are only logged, which leaves the player unprepared.
			AssetFileDescriptor afd = getAssets().openFd("beep-beep.wav");
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			afd.close();

			player.prepare();
		} catch (IllegalArgumentException e) {
			Log.e("", "", e);
			e.printStackTrace();
		} catch (IllegalStateException e) {
			Log.e("", "", e);
			e.printStackTrace();
		} catch (IOException e) {
			Log.e("", "", e);
			e.printStackTrace();
		}

	}

	@Override
	protected void cleanUp() {
		// Frees the beep player prepared in initValue.
		player.release();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		cameraPreviewView.onStop();
		try {
			// The camera is released on every pause; onResume opens it again through
			// initCameraPreview.
			releaseCamera();
			if (mOrientationEventListener != null) {
				mOrientationEventListener.disable();
			}
		} catch (Exception e) {
			Log.e("", "", e);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Drops any bitmap kept from an earlier capture.
		SharedInfo.BitmaptmpSave = null;

		cameraPreviewView.onResume();
		cameraPreviewView.onrun();

		// Orientation
		if ((mOrientationEventListener != null) && (mOrientationEventListener.canDetectOrientation())) {
			mOrientationEventListener.enable();
		}
		// Camera & Preview
		initCameraPreview();

		// Ad
		AppPreferences appPreference = new AppPreferences(this);
		
		// A stored purchase under any one of the five sticker keys counts; once one key matches,
		// the later keys are not checked.
		if(appPreference.getStickerBuy("101"))
		{
			statusbuyitem = true;
		}
		else if(appPreference.getStickerBuy("102"))
		{
			statusbuyitem = true;
		}
		else if(appPreference.getStickerBuy("103"))
		{
			statusbuyitem = true;
		}
		else if(appPreference.getStickerBuy("104"))
		{
			statusbuyitem = true;
		}
		else if(appPreference.getStickerBuy("105"))
		{
			statusbuyitem = true;
		}
		
		if(statusbuyitem == true)
		{
			appPreference.setShowAds(false);
		}
		

		// There are four outcomes. A purchase hides both zones. When offline, the ad zone is
		// hidden and the preview zone shown. When online, ads are shown unless isShowAds is false;
		// in that case the ad view is paused and the preview zone shown.
		if (statusbuyitem) {
			findViewById(R.id.adsZone).setVisibility(View.GONE);
			findViewById(R.id.PreviewZone).setVisibility(View.GONE);
		} else {
			if (!chkStatus()) {
				findViewById(R.id.adsZone).setVisibility(View.GONE);
				findViewById(R.id.PreviewZone).setVisibility(View.VISIBLE);
			} else {
				if (!appPreference.isShowAds()) {
					findViewById(R.id.adsZone).setVisibility(View.GONE);
					AdView adview = (AdView) findViewById(R.id.adView);
					adview.pause();
					findViewById(R.id.PreviewZone).setVisibility(View.VISIBLE);
				} else {
					findViewById(R.id.adsZone).setVisibility(View.VISIBLE);
					findViewById(R.id.PreviewZone).setVisibility(View.GONE);
				}
			}
		}

		// When this preference call returns true, InAppPreview opens; posting with zero delay
		// starts it only after onResume has returned.
		if (appPreference.setStatusShowApppreview(getLocalClassName())) {
			Log.d("test", "test setStatusShowApppreview:true");

			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent i = new Intent(CameraPreviewActivity.this, InAppPreview.class);
					startActivity(i);
					overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
				}
			}, 0L);

		} else {
			Log.d("test", "test setStatusShowApppreview:false");
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Falls back to camera id 0 (the back-camera constant) when nothing was saved.
		cameraFacing = savedInstanceState.getInt("camera", CameraInfo.CAMERA_FACING_BACK);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("camera", cameraFacing);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Four request codes are handled; any other code only reaches the superclass call at the
		// end.
		Log.d("test", "test:" + requestCode);
		// A picked image's file path is resolved through the MediaStore DATA column and PhotoProcess
		// opens with it.
		if (requestCode == SharedInfo.REQUEST_CODE_PICK_IMAGE && data != null) {

			Uri _uri = data.getData();

			if (_uri != null) {
				// User had pick an image.
				Cursor cursor = getContentResolver().query(_uri, new String[] { android.provider.MediaStore.Images.ImageColumns.DATA },
						null, null, null);

				// Link to the image; a provider may give no cursor, no row or no path for it
				String imageFilePath = null;
				try {
					if (cursor != null && cursor.moveToFirst()) {
						imageFilePath = cursor.getString(0);
					}
				} finally {
					if (cursor != null) {
						cursor.close();
					}
				}
				if (imageFilePath == null) {
					showConfirmDialog(getString(R.string.image_not_opened), getString(R.string.ok), null, null, 11);
					return;
				}

				// Set Picture here
				Intent i = new Intent(this, PhotoProcess.class);
				Log.d("test", "test path:" + imageFilePath);
				i.putExtra("image_path", imageFilePath);
				i.putExtra("ratio", cameraPreviewView.getRatio());
				startActivity(i);
			}

		} else if (requestCode == SharedInfo.REQUEST_CODE_GALLERY_CROP_IMAGE && data != null) {

			Bundle extra = data.getExtras();

			if (extra != null) {

				cameraPreviewView.goToEditViewFromGallery();
			}
		} else if (requestCode == SharedInfo.REQUEST_ACTION_TAKE_PHOTO) {
			if (resultCode == Activity.RESULT_OK) {
				Intent intent = new Intent();
				if (data != null) {
					Bundle extra = data.getExtras();
					if (extra != null) {
						intent.putExtras(extra);
					}
					intent.setData(data.getData());
				}
				setResult(Activity.RESULT_OK, intent);
			} else {
				setResult(Activity.RESULT_CANCELED);
			}
			finish();
		}else if(requestCode == 123 && data != null ){
			AppPreferences appref = new AppPreferences(this);
			// The picked uri is stored in preferences and read back from there for decoding.
			appref.setPathImageSelect(data.getData());
			Intent cropIntent = new Intent("com.android.camera.action.CROP");
			cropIntent.setType("image/*");
			// Checks whether any installed activity answers the crop action. With none, the copy
			// goes to PhotoProcess and this screen stays; otherwise it goes to PressToPhotoProcess
			// and this screen finishes.
			List<ResolveInfo> list = getPackageManager().queryIntentActivities(cropIntent, 0);
			int size = list.size();
			if (size == 0) {
				// An empty string means that decoding or writing failed.
				String urlnweimage = savephotowithoutcrop(appref.getPathImageSelect());
				if ("".equals(urlnweimage)) {
					showConfirmDialog(getString(R.string.image_not_opened), getString(R.string.ok), null, null, 11);
					return;
				}
				Intent i = new Intent(this, PhotoProcess.class);
				i.putExtra("image_path", urlnweimage);
				i.putExtra("ratio", cameraPreviewView.getRatio());
				startActivity(i);
			}
			else{
				String urlnweimage = savephototocrop(appref.getPathImageSelect());
				if ("".equals(urlnweimage)) {
					showConfirmDialog(getString(R.string.image_not_opened), getString(R.string.ok), null, null, 11);
					return;
				}
				Intent i = new Intent(this, PressToPhotoProcess.class);
				i.putExtra("image_path", urlnweimage);
				i.putExtra("ratio", cameraPreviewView.getRatio());
				startActivity(i);
				finish();
			}
		}
		// Reached after every branch except the three that return early after showing the failure
		// dialog.
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Decodes the image and writes it upright as tmp.jpg in the app directory at JPEG quality 100.
	 * Each call overwrites the same file. Returns an empty string if anything fails.
	 */
	public String savephotowithoutcrop(Uri selectedImage){
		
		String localPath = "";
		try {
			InputStream imageStream = getContentResolver().openInputStream(selectedImage);
			
			// decodeStream returns null for data it cannot decode; the next line then throws, and
			// the catch turns that into the empty string.
			Bitmap b = BitmapFactory.decodeStream(imageStream);
			imageStream.close();
			b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), null, true);
			String DirectoryApp =  getApplicationDirectory();
			
			
			// The directory path ends with "/", so the file name is appended directly.
			localPath = DirectoryApp+ "tmp.jpg";

			// try-with-resources closes the file even when compress throws; any failure still ends
			// in the catch and returns "".
			try (FileOutputStream fOut = new FileOutputStream(localPath)) {
				b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
			}
		}catch (Exception e) {
			e.printStackTrace();
			localPath = "";
		}
		
		return localPath;
	}
	
	/**
	 * Does the same as savephotowithoutcrop. It writes to the same tmp.jpg.
	 */
	public String savephototocrop(Uri selectedImage){
		
		String localPath = "";
		try {
			InputStream imageStream = getContentResolver().openInputStream(selectedImage);
			Bitmap b = BitmapFactory.decodeStream(imageStream);
			imageStream.close();
			// Same steps as savephotowithoutcrop, so both methods overwrite one tmp.jpg.
			b = Bitmap.createBitmap(b, 0, 0, b.getWidth(), b.getHeight(), null, true);
			String DirectoryApp =  getApplicationDirectory();
			
			
			localPath = DirectoryApp+ "tmp.jpg";
			try (FileOutputStream fOut = new FileOutputStream(localPath)) {
				b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
				fOut.flush();
			}
		}catch (Exception e) {
			e.printStackTrace();
			localPath = "";
		}
		
		return localPath;
	}

	public String getApplicationDirectory() {
		String path = Environment.getExternalStorageDirectory().getPath();
		// Builds the external storage path plus /Android/data/<package>/ and creates any missing
		// levels; the trailing slash lets callers append a bare file name.
		String fullpath = path + "/Android/data/" + getPackageName() + "/";
		File file = new File(fullpath);
		file.mkdirs();
		
		Log.d(TAG, "console->getApplicationDirectory:" + fullpath);
		return fullpath;
	}




	@Override
	public void onBackPressed() {
		// After the default back handling, this kills the app's own process, asks to kill its
		// background processes, starts the home screen and exits.
		super.onBackPressed();
		android.os.Process.killProcess(android.os.Process.myPid());
		ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		am.killBackgroundProcesses(getPackageName());
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_HOME);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		finish();
		System.exit(0);
	}

	// ---------------- CAMERA ----------------------
	@SuppressWarnings("deprecation")
	public void initCameraPreview() {
		// A camera that is absent or held by another app cannot be opened: the dialog says so and
		// its OK closes this screen.
		if (!safeCameraOpen(cameraFacing)) {
			showConfirmDialog(getString(R.string.camera_unavailable), getString(R.string.ok), null, null, NO_CAMERA);
			return;
		}
		// The JPEG picture format is set for every camera, not only the back one.
		Parameters p = mCamera.getParameters();
		p.setPictureFormat(ImageFormat.JPEG);

		// Flash and autofocus are set up only for the back camera; any other camera gets
		// initFlashButton(false).
		if (cameraFacing == CameraInfo.CAMERA_FACING_BACK) {
			hasFlash = p.getSupportedFlashModes() != null;
			if (hasFlash) {
				// The stored index defaults to 0, which selects auto in flashModes.
				int mode = SharedPrefs.getPreferenceInt(getApplicationContext(), "flash", 0);
				p.setFlashMode(flashModes[mode]);
				cameraPreviewView.setFlashButton(mode);
				cameraPreviewView.initFlashButton(true);
				cameraPreviewView.updateRotateButtons(SharedInfo.SCREEN_ORIENTATION, SharedInfo.SCREEN_ORIENTATION);
			} else {
				cameraPreviewView.initFlashButton(false);
			}
			if (hasAutoFocus) {
				p.setFocusMode(Parameters.FOCUS_MODE_AUTO);
			}
		} else {
			cameraPreviewView.initFlashButton(false);
		}

		// All parameter changes reach the camera in this single setParameters call.
		mCamera.setParameters(p);

		attachCamera();
	}

	/**
	 * Replaces whatever was in the preview frame with a new BasicCameraPreview for the camera just
	 * opened, then sizes the frame.
	 */
	private void attachCamera() {
		mPreview = new BasicCameraPreview(this, mCamera);

		// The first supported preview size is used only to get the frame's aspect ratio.
		Size size = mCamera.getParameters().getSupportedPreviewSizes().get(0);
		double screenRatio = (double) SharedInfo.SCREEN_WIDTH / (double) SharedInfo.SCREEN_HEIGHT;
		Log.d("CamCheese:CameraPreview", "-- > Screen Size : " + SharedInfo.SCREEN_WIDTH + " " + SharedInfo.SCREEN_HEIGHT + ", Ratio : " + screenRatio);
		double ratioPreview = (double) size.width / size.height;

		mPreview.isSw720dp(isSw720dp);
		mPreview.setIsPhone(isPhone);

		FrameLayout preview = cameraPreviewView.getFrameCameraPreview();
		preview.removeAllViews();
		preview.addView(mPreview);

		if (isPhone) {
			preview.setLayoutParams(new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, 
					ViewGroup.LayoutParams.FILL_PARENT));
		} else {
			// Outside phone layouts the frame is screen-width wide and width × (preview width /
			// height) tall. For example, a 1280×720 preview on an 800 px screen gives 800 × 1.777
			// ≈ 1422 px, centred.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(SharedInfo.SCREEN_WIDTH, (int) (SharedInfo.SCREEN_WIDTH * ratioPreview));
			params.addRule(RelativeLayout.CENTER_IN_PARENT);
			preview.setLayoutParams(params);

		}

		preview.invalidate();
		// Touches on the frame go to onTouch.
		preview.setOnTouchListener(this);
	}

	/**
	 * Safe method for getting a camera instance.
	 * 
	 * @return whether the camera was opened
	 */
	private boolean safeCameraOpen(int facing) {
		boolean qOpened = false;

		try {
			// Any camera already held is released first, because a camera cannot be opened twice.
			// Camera.open throws when the camera is missing or in use, and that case ends as
			// false.
			releaseCamera();
			mCamera = Camera.open(facing);
			qOpened = (mCamera != null);
		} catch (Exception e) {
			Log.e(getString(R.string.app_name), "failed to open Camera");
			Log.e("", "", e);
			e.printStackTrace();
		}

		return qOpened;
	}

	private void releaseCamera() {
		if (mCamera != null) {
			mCamera.release();
			mCamera = null;
			// mCamera is nulled and the preview detached, so neither keeps using the released
			// camera.
			mPreview.setCamera(null);
		}
	}

	// ---------- Helper ------------
	public Camera getCamera() {
		return mCamera;
	}

	public int getNumOfCameras() {
		return numOfCameras;
	}

	public int getCurrentCamera() {
		return cameraFacing;
	}

	public void setCurrentCamera(int facing) {
		this.cameraFacing = facing;
	}

	public void switchCamera() {
		if (numOfCameras > 1) {
			// Cycles through camera ids: with two cameras it goes 0 → 1 → 0; with one camera
			// nothing happens.
			cameraFacing = (cameraFacing + 1) % numOfCameras;
			initCameraPreview();
		}
	}

	/**
	 * Maps a touch in screen pixels to the camera's focus space, where each axis runs from -1000
	 * to 1000, then sets an 80-unit square focus area there and starts autofocus. On a 1080 px
	 * wide screen, x = 270 is in the left half: 500 × 270 / 270 − 1000 = −500. x = 810 is in the
	 * right half: (810 − 540) × 1000 / 540 = 500. A touch exactly on a centre line matches no
	 * branch and keeps 0, the centre.
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void focusAreas(float focus_PositionX, float focus_PositionY) {
		if (breakfocus == 0) {
			breakfocus = 1;
			Camera camera = getCamera();
			try {
				int mX = 0, mY = 0;

				if ((focus_PositionX < (SharedInfo.SCREEN_WIDTH / 2)) && (focus_PositionY < (SharedInfo.SCREEN_HEIGHT / 2))) {
					mX = Math.round(((float) 500) * focus_PositionX / (SharedInfo.SCREEN_WIDTH / 4)) - 1000;
					mY = Math.round(((float) 500) * focus_PositionY / (SharedInfo.SCREEN_HEIGHT / 4)) - 1000;

				} else if ((focus_PositionX > (SharedInfo.SCREEN_WIDTH / 2)) && (focus_PositionY < (SharedInfo.SCREEN_HEIGHT / 2))) {
					mX = Math.round((focus_PositionX - (SharedInfo.SCREEN_WIDTH / 2)) * (1000) / (SharedInfo.SCREEN_WIDTH / 2));
					mY = Math.round(((float) 500) * focus_PositionY / (SharedInfo.SCREEN_HEIGHT / 4)) - 1000;

				} else if ((focus_PositionX < (SharedInfo.SCREEN_WIDTH / 2)) && (focus_PositionY > (SharedInfo.SCREEN_HEIGHT / 2))) {
					mX = Math.round(((float) 500) * focus_PositionX / (SharedInfo.SCREEN_WIDTH / 4)) - 1000;
					mY = Math.round((focus_PositionY - (SharedInfo.SCREEN_HEIGHT / 2)) * (1000) / (SharedInfo.SCREEN_HEIGHT / 2));

				} else if ((focus_PositionX > (SharedInfo.SCREEN_WIDTH / 2)) && (focus_PositionY > (SharedInfo.SCREEN_HEIGHT / 2))) {
					mX = Math.round((focus_PositionX - (SharedInfo.SCREEN_WIDTH / 2)) * (1000) / (SharedInfo.SCREEN_WIDTH / 2));
					mY = Math.round((focus_PositionY - (SharedInfo.SCREEN_HEIGHT / 2)) * (1000) / (SharedInfo.SCREEN_HEIGHT / 2));
				}

				final int mAreaSize = 40;
				final int mleft = mX - mAreaSize;
				final int mright = mX + mAreaSize;
				final int mtop = mY - mAreaSize;
				final int mbottom = mY + mAreaSize;

				try {
					Parameters mParameters_interal = camera.getParameters();
					// A focus area is set only on cameras that support at least one; otherwise
					// plain autofocus still runs below.
					if (mParameters_interal.getMaxNumFocusAreas() > 0) {

						List<String> mylist = mParameters_interal.getSupportedFocusModes();
						if (mylist.contains(Parameters.FOCUS_MODE_AUTO)) {
							mParameters_interal.setFocusMode(Parameters.FOCUS_MODE_AUTO);
						}
						Rect areaRect2 = new Rect(mleft, mtop, mright, mbottom);
						List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
						// Weight 600 within the platform's 1–1000 range; with a single area the
						// weight has no relative effect.
						focusAreas.add(new Camera.Area(areaRect2, 600));
						mParameters_interal.setFocusAreas(focusAreas);
						camera.setParameters(mParameters_interal);
					}

				} catch (Exception e) {
					Log.e("", "", e);
				}

				try {
					camera.autoFocus(new AutoFocusCallback() {
						public void onAutoFocus(boolean success, Camera camera) {
							// Clearing the guard here lets the next tap start a new focus run.
							breakfocus = 0;

							try {
								camera.reconnect();
							} catch (IOException e) {
								Log.e("", "", e);
								e.printStackTrace();
							}

						}
					});
				} catch (Exception e) {
					Log.e("", "", e);
					// When autoFocus throws, the guard is cleared so that later taps can still
					// focus.
					breakfocus = 0;
				}
			} catch (NoSuchMethodError e) {
				Log.e("", "", e);
			}
		}
	}

	/**
	 * Expects 0, 1 or 2 as an index into flashModes. The mode is saved even when this camera has
	 * no flash, but the camera only gets it when hasFlash is set.
	 */
	public void setFlashMode(int mode) {
		// update SharedPrefs
		SharedPrefs.setPreference(getApplicationContext(), "flash", mode);

		Parameters p = mCamera.getParameters();
		if (hasFlash)
			p.setFlashMode(flashModes[mode]);
		mCamera.setParameters(p);
		cameraPreviewView.setFlashButton(mode);
	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Every event goes to the pinch detector first, so a pinch also runs through the switch
		// below; a second finger arrives as a pointer action, hits default and cancels the long
		// press.
		mScaleDetector.onTouchEvent(event);

		int action = event.getAction();
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:

			xDown = event.getX();
			yDown = event.getY();

			Log.d("onTouch", "ACTION_DOWN : " + xDown + ", " + yDown);

			// focus Area animation
			if ((hasAutoFocus) && (hasFlash)) {
				animate(xDown, yDown);
			}

			longpressActivated = false;
			// Counts down 2200 ms with a tick every 700 ms.
			longpressTimer = new SoundTimer(longpressTimeDownBegin, 700, v);
			longpressTimer.start();

			break;

		case MotionEvent.ACTION_UP:

			// The release point is stored in SharedInfo before the click so that click handlers
			// can read it.
			SharedInfo.focusPositionX = event.getX();
			SharedInfo.focusPositionY = event.getY();
			Log.d("onTouch", "ACTION_UP : " + event.getX() + ", " + event.getY());
			if (!longpressActivated)
				v.performClick();
			longpressTimer.cancel();
			break;
		case MotionEvent.ACTION_MOVE:
			// A move of 10 px or more on either axis cancels the long press, but the release still
			// counts as a click.
			if (Math.abs(xDown - event.getX()) >= 10 || Math.abs(yDown - event.getY()) >= 10) {
				longpressTimer.cancel();
			}
			break;
		default:
			longpressTimer.cancel();
		}
		// Returning true claims the gesture, so the move and up events keep coming to this
		// listener.
		return true;
	}

	// --------- child class ----------------------
	private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			camera = getCamera();
			Camera.Parameters parameters = camera.getParameters();

			if (parameters.getMaxZoom() > 0) {
				mScaleFactor *= detector.getScaleFactor();
				showZoombar();
				// Don't let the object get too small or too large.
				mScaleFactor = Math.max(1.f, (mScaleFactor));

				if (mScaleFactor < parameters.getMaxZoom())
					parameters.setZoom((int) mScaleFactor);
				else {
					parameters.setZoom(parameters.getMaxZoom());
					mScaleFactor = parameters.getMaxZoom();
				}
				camera.setParameters(parameters);
				// setProgress also fires onProgressChanged, which converts the percentage back: 20
				// × 30 / 100 = 6.
				sb_zoom.setProgress(parameters.getZoom() * 100 / parameters.getMaxZoom());
			}
			return true;
		}
	}

	/**
	 * Long-press countdown tied to the touched view.
	 */
	class SoundTimer extends CountDownTimer {

		View v;

		public SoundTimer(long millisInFuture, long countDownInterval, View v) {
			super(millisInFuture, countDownInterval);
			this.v = v;
		}

		@Override
		public void onFinish() {
			// At the end of the hold, performs a long click on the view.
			v.performLongClick();
			longpressActivated = true;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Ticks with under 2000 ms left mark the press as long and play the beep, so the
			// release no longer clicks.
			if (millisUntilFinished < 2000) {
				longpressActivated = true;
				player.start();
			}
		}

	}

	/**
	 * Sets the focusMarginTop height and focusMarginLeft width from the touch point minus
	 * density-scaled offsets, which differ for phone layouts. It then shows the ring, shrinks it
	 * from 1.2× to 1× over 500 ms and hides it when the animation ends. The zoom slider is shown
	 * as well.
	 */
	private void animate(float x, float y) {
		Log.d("onTouch", "animate : " + x + ", " + y + " :: " + SharedInfo.SCREEN_DENSITY);
		Log.d("onTouch", "animate : " + "44 * SharedInfo.SCREEN_DENSITY " + 44 * SharedInfo.SCREEN_DENSITY);
		Log.d("onTouch", "animate :" + "(int) (x - 44 * SharedInfo.SCREEN_DENSITY),"
				+ (int) (x - 44 * SharedInfo.SCREEN_DENSITY));

		focusArea = cameraPreviewView.getImageFocusArea();
		if (isPhone) {
			cameraPreviewView.focusMarginTop.setLayoutParams(new RelativeLayout.LayoutParams(1, (int) (y - 88 * SharedInfo.SCREEN_DENSITY)));
			cameraPreviewView.focusMarginLeft.setLayoutParams(new RelativeLayout.LayoutParams((int) (x - 88 * SharedInfo.SCREEN_DENSITY), 1));
		} else {
			cameraPreviewView.focusMarginTop.setLayoutParams(new RelativeLayout.LayoutParams(1, (int) (y - 22 * SharedInfo.SCREEN_DENSITY)));
			cameraPreviewView.focusMarginLeft.setLayoutParams(new RelativeLayout.LayoutParams((int) (x - 88 * SharedInfo.SCREEN_DENSITY), 1));
		}
		focusArea.setVisibility(View.VISIBLE);
		ScaleAnimation scaleTofocus = new ScaleAnimation(1.2f, 1.0f, 1.2f, 1.0f);

		scaleTofocus.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				focusArea.setVisibility(View.GONE);
				focusArea.clearAnimation();
			}
		});

		scaleTofocus.setDuration(500);
		focusArea.startAnimation(scaleTofocus);

		showZoombar();
	}

	// ---------- OPTION -------------

	Handler mHandler = new Handler();
	/**
	 * Hides the slider; it is posted by showZoombar and by onProgressChanged.
	 */
	Runnable faceOfZoom = new Runnable() {
		public void run() {
			sb_zoom.setVisibility(View.GONE);

		}
	};

	private void showZoombar() {

		try {
			Camera camera = getCamera();
			Camera.Parameters parameters = camera.getParameters();
			if (parameters.getMaxZoom() > 0) {
				sb_zoom.setVisibility(SeekBar.VISIBLE);
				// Removes any pending hide first, so the 3 seconds count from the latest call.
				mHandler.removeCallbacks(faceOfZoom);
				mHandler.postDelayed(faceOfZoom, 3000);
			}
		} catch (Exception ex) {
			Log.e("", "", ex);
			ex.printStackTrace();
		}
	}

	@Override
	public void popoverViewWillShow(PopoverView view) {

	}

	@Override
	public void popoverViewDidShow(PopoverView view) {

	}

	@Override
	public void popoverViewWillDismiss(PopoverView view) {

	}

	@Override
	public void popoverViewDidDismiss(PopoverView view) {

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		showZoombar();
		camera = getCamera();
		Parameters parameters = camera.getParameters();
		// Converts the slider percentage to a zoom step: progress 50 with max zoom 30 gives 15.
		if ((parameters.getMaxZoom()) * progress / 100 <= parameters.getMaxZoom())
			parameters.setZoom((parameters.getMaxZoom()) * progress / 100);
		else
			parameters.setZoom(parameters.getMaxZoom());
		camera.setParameters(parameters);
		mHandler.postDelayed(faceOfZoom, 3000);
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		camera = getCamera();
		Parameters parameters = camera.getParameters();
		if (parameters.getMaxZoom() > 0) {

			mScaleFactor = seekBar.getProgress() * 100 / parameters.getMaxZoom();

			// Aligns the pinch factor with the zoom the slider set, so the next pinch continues
			// from it.
			mScaleFactor = parameters.getZoom();

		}
	}

	// ------------------------ POPOVER ----------------------

	public void onChangedTimer(View v) {
		// The view's tag must be a numeric string, or the parse throws NumberFormatException.
		int time = Integer.valueOf((String) v.getTag());
		cameraPreviewView.setTimmerButton(time);
		// popoverView is the one made by the most recent show call, so these handlers rely on a
		// popover having been shown.
		popoverView.dissmissPopover(true);

	}

	public void onChangedFlash(View v) {
		String flashMode = (String) v.getTag();
		// An unknown tag leaves the flash mode unchanged; the popover is still dismissed.
		if (flashMode.equals("auto")) {
			setFlashMode(0);
		} else if (flashMode.equals("on")) {
			setFlashMode(1);
		} else if (flashMode.equals("off")) {
			setFlashMode(2);
		}
		popoverView.dissmissPopover(true);
	}

	public void showPopOverTimmer(View v) {

		RelativeLayout r_root = (RelativeLayout) findViewById(R.id.rootLayout);
		BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.camera_timer_off);
		int height = bd.getBitmap().getHeight();
		int width = bd.getBitmap().getWidth();

		// Popover
		popoverView = new PopoverView(this, R.layout.popover_timer);
		// The content is the timer icon's width plus 4 px wide and five icon heights tall; the
		// flash popover below uses three heights.
		popoverView.setContentSizeForViewInPopover(new Point(width + 4, (((height * 5)))));
		popoverView.setDelegate(this);
		popoverView.showPopoverFromRectInViewGroup(r_root, PopoverView.getFrameForView(v), 1, true);

	}

	public void showPopOverFlashSclection(View v)

	{
		RelativeLayout r_root = (RelativeLayout) findViewById(R.id.rootLayout);
		BitmapDrawable bd = (BitmapDrawable) getResources().getDrawable(R.drawable.camera_flash_auto);
		int height = bd.getBitmap().getHeight();
		int width = bd.getBitmap().getWidth();

		// Popover
		popoverView = new PopoverView(this, R.layout.popover_flash);
		popoverView.setContentSizeForViewInPopover(new Point(width + 4, (((height * 3)))));
		popoverView.setDelegate(this);
		popoverView.showPopoverFromRectInViewGroup(r_root, PopoverView.getFrameForView(v), 1, true);

	}

	/**
	 * Button handler that opens the same InAppPreview screen that onResume may open by itself.
	 */
	public void imgPreviewshow(View v) {

		ShwimgPreviewshow();
	}

	public void ShwimgPreviewshow() {

		Intent i = new Intent(CameraPreviewActivity.this, InAppPreview.class);

		startActivity(i);
	}

	public boolean chkStatus() {

		// Returns true only when an active network exists and reports itself both available and
		// connected; onResume uses this to choose the ad layout.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {

			return true;
		} else {
			return false;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The method that calls the dialog window; its answer decides, so the key goes no
			// further (the default handling would run onBackPressed, which ends the process).
			showConfirmDialog1(getString(R.string.alert_leaving_app), null, "No", "Yes", 4);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
	/**
	 * Builds a non-cancelable dialog that has only the buttons whose text is not null, and each
	 * button reports its code and requestCode to onConfirmDialogResult. From the back key, "No"
	 * (negative) leaves the screen as it is, while "Yes" (neutral) also shows a toast, finishes
	 * and exits the process.
	 */
	public void showConfirmDialog1(String msg, String okButtonText, String noButtonText, String neutralButtonText, final int requestCode) {
		// Dialog window
		AlertDialog.Builder adb = new AlertDialog.Builder(this).setMessage(msg).setCancelable(false);
		if (okButtonText != null) {
			adb.setPositiveButton(okButtonText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					onConfirmDialogResult(requestCode, SharedInfo.DIALOG_POSITIVE_CODE);
					dialog.cancel();
				}
			});
		}
		if (noButtonText != null) { // Set the label "no" and method for pressing
			// the button
			adb.setNegativeButton(noButtonText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					onConfirmDialogResult(requestCode, SharedInfo.DIALOG_NEGATIVE_CODE);
					dialog.cancel();
				}
			});
		}
		if (neutralButtonText != null) {
			adb.setNeutralButton(neutralButtonText, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					onConfirmDialogResult(requestCode, SharedInfo.DIALOG_NEUTRAL_CODE);
					Toast.makeText(getApplicationContext(), "3", Toast.LENGTH_LONG).show();
					dialog.cancel();
					finish();
					System.exit(0);
				}
			});
		}
		AlertDialog alertDialog = adb.create();
		alertDialog.show();
		
	}

	@Override
	protected void onConfirmDialogResult(int requestCode, int resultCode) {
		super.onConfirmDialogResult(requestCode, resultCode);
		if (requestCode == NO_CAMERA) {
			finish();
		}
	}
}
