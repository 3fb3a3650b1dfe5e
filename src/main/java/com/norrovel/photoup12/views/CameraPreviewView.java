/*
 * Drives the camera screen: initLayout inflates camera_preview and looks up its controls, then
 * initValue wires them for normal use or, when the start intent's "action" is
 * ACTION_IMAGE_CAPTURE, for capturing on behalf of another app. A capture starts at the take-photo
 * button (optionally after a one-second-per-tick countdown) or a long press on the preview.
 * takePicture checks for more than 5 MB of free storage, autofocuses and captures with
 * shutterCallback and photoCallback. photoCallback hands the JPEG to SavePhotoTask, which writes
 * it, sets its EXIF orientation and opens PhotoProcess. The fields timer, ratio and flashMode
 * carry state across these steps, and every camera call goes through fragAct cast to
 * CameraPreviewActivity.
 */
package com.norrovel.photoup12.views;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrovel.photoup12.AppPreferences;
import com.norrovel.photoup12.CoreFragmentActivity;
import com.norrovel.photoup12.CoreFragmentView;
import com.norrovel.photoup12.R;
import com.norrovel.photoup12.activities.CameraPreviewActivity;
import com.norrovel.photoup12.activities.PhotoProcess;
import com.norrovel.photoup12.helper.Config;
import com.norrovel.photoup12.utils.BitmapCache;
import com.norrovel.photoup12.utils.FileSystemManager;
import com.norrovel.photoup12.utils.SharedInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CameraPreviewView extends CoreFragmentView implements View.OnClickListener, View.OnLongClickListener {

	public View focusMarginTop, focusMarginLeft;
	private boolean mIsFromOtherApps;

	FrameLayout flCameraPreview;
	private ImageView ivFocusArea, ivCameraFrame;
	private Button btTakePhoto, btGallery;
	private ImageButton btFlash, btFlipCamera, btTimmer, btRatio;
	/**
	 * Aspect mode: 11 means square and 43 means four-by-three. The ratio button toggles it, and it
	 * is passed on to docrop and PhotoProcess.
	 */
	private int ratio = 11;
	/**
	 * When true, updateRotateButtons adds 90 degrees to both ends of every button rotation.
	 */
	private boolean isSw720dp;

	/**
	 * Created on the first shutter that happens while the notification volume is nonzero, then
	 * reused for later shots.
	 */
	private MediaPlayer _shootMP;
	boolean cameraIsClose = true;
	/**
	 * Cycles 0, 1, 2 (auto, on, off by setFlashButton's icons); it starts at 0, so the first flash
	 * tap selects 1.
	 */
	private int flashMode;


	Animation animFrameIn, animFrameOut;

	private SeekBar sbZoom;

	public CameraPreviewView(CoreFragmentActivity actv) {
		super(actv);
		cache.setScaleSize(SharedInfo.SCREEN_WIDTH);
		vibrator = (Vibrator) fragAct.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * Hides the countdown and turns the timer off. A countdown tick still queued then finds timer
	 * at 0 and stops without capturing.
	 */
	public void onResume() {
		txtCounter.setVisibility(View.GONE);
		setTimmerButton(0);
	}

	@Override
	protected void initLayout() {
		// Loads the countdown beep from assets. Any failure is only logged, so the player object
		// still exists for later start, stop and release calls.
		player = new MediaPlayer();
		try {
			AssetFileDescriptor fileDescriptor = fragAct.getAssets().openFd("beep-beep.wav");
			player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
			fileDescriptor.close();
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

		// The layout must be set before the findViewById lookups below, or they find nothing.
		fragAct.setContentView(R.layout.camera_preview);

		flCameraPreview = (FrameLayout) fragAct.findViewById(R.id.fl_camera_surfaceview);
		btFlash = (ImageButton) fragAct.findViewById(R.id.bt_flash);
		btFlipCamera = (ImageButton) fragAct.findViewById(R.id.bt_camera_flip);
		btRatio = (ImageButton) fragAct.findViewById(R.id.bt_ratio);
		btTimmer = (ImageButton) fragAct.findViewById(R.id.bt_timer);
		btTakePhoto = (Button) fragAct.findViewById(R.id.bt_take_photo);
		btGallery = (Button) fragAct.findViewById(R.id.bt_camera_roll);
		sbZoom = (SeekBar) fragAct.findViewById(R.id.sb_zoom);
		ivFocusArea = (ImageView) fragAct.findViewById(R.id.iv_focus_area);
		ivCameraFrame = (ImageView) fragAct.findViewById(R.id.iv_camera_frame);
		ivCameraFrame.setImageResource(R.drawable.camera_frame);
		// Both bars get onClick, whose switch has no case for them, so taps there are taken by the
		// bars and do nothing.
		fragAct.findViewById(R.id.ll_top_bar).setOnClickListener(this);
		fragAct.findViewById(R.id.rl_bottom_bar).setOnClickListener(this);
		
		
		txtCounter = (TextView) fragAct.findViewById(R.id.txtCounter);
		txtCounter.setVisibility(View.GONE);
		focusMarginTop = fragAct.findViewById(R.id.focusMarginTop);
		focusMarginLeft = fragAct.findViewById(R.id.focusMarginLeft);	
	}

	@Override
	protected void initValue() {
		// Picks the wiring mode from the start intent; without an "action" extra the normal mode
		// is used.
		Intent startIntent = fragAct.getIntent();
		String action = startIntent.getStringExtra("action");
		if (action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
			initFromOtherAppsValues();
		} else {
			initDefaultValues();
		}
	}	

	public boolean onBackPressed() {
		return false;
	}

	/**
	 * Normal mode wires gallery and ratio besides capture. The rotate call from 0 to 90 becomes
	 * 360 to 270 inside updateRotateButtons.
	 */
	private void initDefaultValues() {
		mIsFromOtherApps = false;
		btTakePhoto.setOnClickListener(this);
		btGallery.setOnClickListener(this);
		btRatio.setOnClickListener(this);
		flCameraPreview.setOnLongClickListener(this);
		flCameraPreview.setOnClickListener(this);
		createAnim(R.anim.slide_down_in_quick, R.anim.slide_up_out_quick);		
		updateRotateButtons(0, 90);
	}

	/**
	 * Capture mode for another app hides the gallery and leaves the ratio button unwired. It is
	 * the only mode that hands preview touches and zoom changes to the activity.
	 */
	private void initFromOtherAppsValues() {
		mIsFromOtherApps = true;
		btGallery.setVisibility(View.INVISIBLE);
		btTakePhoto.setOnClickListener(this);
		flCameraPreview.setOnLongClickListener(this);
		flCameraPreview.setOnClickListener(this);
		flCameraPreview.setOnTouchListener((CameraPreviewActivity)fragAct);
		sbZoom.setOnSeekBarChangeListener((CameraPreviewActivity)fragAct);
		
		createAnim(R.anim.slide_down_in_quick, R.anim.slide_up_out_quick);		
		updateRotateButtons(0, 90);
	}
	
	@Override
	public void cleanUp() {

	}

	public FrameLayout getFrameCameraPreview() {
		return flCameraPreview;
	}

	public ImageView getImageFocusArea() {
		return ivFocusArea;
	}

	public SeekBar getZoomBar() {
		return sbZoom;
	}

	public ImageView getivCameraFrame() {
		return ivCameraFrame;
	}

	public View getSeekBarZoom() {
		return sbZoom;
	}

	public View getButtonRatio() {
		return btRatio;
	}

	/**
	 * The flip button gets its listener only when there are two or more cameras; with 0 or 1 it is
	 * removed from the layout.
	 */
	public void initSwitchCameraButton(int numberOfCameras) {
		switch (numberOfCameras) {
		case 0:
		case 1:
			btFlipCamera.setVisibility(View.GONE);
			break;
		default:
			btFlipCamera.setVisibility(View.VISIBLE);
			btFlipCamera.setOnClickListener(this);
			break;
		}
	}

	/**
	 * The animation is cleared before hiding, because a fill-after rotation from
	 * updateRotateButtons can keep the view drawn after it is set invisible.
	 */
	public void initFlashButton(boolean isFlashAvailable) {
		if (isFlashAvailable) {
			btFlash.setVisibility(View.VISIBLE);
		} else {
			btFlash.clearAnimation();
			btFlash.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Only 2, 5, 10 and 30 are accepted; any other value, 0 included, shows the off icon and sets
	 * timer to 0.
	 */
	public void setTimmerButton(int timmer) {
		if (timmer == 2) {
			btTimmer.setImageResource(R.drawable.camera_timer_2);
			this.timer = 2;
		} else if (timmer == 5) {
			btTimmer.setImageResource(R.drawable.camera_timer_5);
			this.timer = 5;
		} else if (timmer == 10) {
			btTimmer.setImageResource(R.drawable.camera_timer_10);
			this.timer = 10;
		} else if (timmer == 30) {
			btTimmer.setImageResource(R.drawable.camera_timer_30);
			this.timer = 30;
		} else {
			btTimmer.setImageResource(R.drawable.camera_timer_off);
			this.timer = 0;
		}
	}

	/**
	 * 0 shows auto, 1 on and 2 off; any other value leaves the current icon unchanged.
	 */
	public void setFlashButton(int flashMode) {
		switch (flashMode) {
		case 0:
			btFlash.setImageResource(R.drawable.camera_flash_auto);
			break;
		case 1:
			btFlash.setImageResource(R.drawable.camera_flash_on);
			break;
		case 2:
			btFlash.setImageResource(R.drawable.camera_flash_off);
			break;
		default:
			break;
		}
	}

	public void disableTakePictureButton() {
		btTimmer.setEnabled(false);
		btFlash.setEnabled(false);
		btFlipCamera.setEnabled(false);
		btGallery.setEnabled(false);
		btRatio.setEnabled(false);
		btTakePhoto.setEnabled(false);
	}

	public void enableTakePictureButton() {
		btTimmer.setEnabled(true);
		btFlash.setEnabled(true);
		btFlipCamera.setEnabled(true);
		btGallery.setEnabled(true);
		btRatio.setEnabled(true);
		btTakePhoto.setEnabled(true);
	}

	/**
	 * Swaps 90 and 270 on both ends so the buttons turn the opposite way, and replaces 0 with 360
	 * when the other end is the former 90, so the turn stays a quarter turn. Example: 0 to 90
	 * becomes 360 to 270, and 90 to 0 becomes 270 to 360.
	 */
	public void updateRotateButtons(float fromDegrees, float toDegrees) {
		if (fromDegrees == 90) {
			fromDegrees = 270;
			if (toDegrees == 0) {
				toDegrees = 360;
			}
		} else if (fromDegrees == 270) {
			fromDegrees = 90;
		}
		if (toDegrees == 90) {
			toDegrees = 270;
			if (fromDegrees == 0) {
				fromDegrees = 360;
			}
		} else if (toDegrees == 270) {
			toDegrees = 90;
		}
		if (isSw720dp) {
			toDegrees += 90;
			fromDegrees += 90;
		}
		// One animation object is shared by all animated buttons; fillAfter keeps them at the
		// final angle after the 500 ms turn.
		RotateAnimation animFlipCamera = new RotateAnimation(fromDegrees, toDegrees, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		animFlipCamera.setDuration(500);
		animFlipCamera.setFillAfter(true);
		// Only visible buttons are rotated, so a hidden flash or flip button keeps its old angle.
		if (btRatio.getVisibility() == View.VISIBLE) {
			btRatio.startAnimation(animFlipCamera);
		}
		if (btFlash.getVisibility() == View.VISIBLE) {
			btFlash.startAnimation(animFlipCamera);
		}
		if (btFlipCamera.getVisibility() == View.VISIBLE) {
			btFlipCamera.startAnimation(animFlipCamera);
		}
		if (btTimmer.getVisibility() == View.VISIBLE) {
			btTimmer.startAnimation(animFlipCamera);
		}
	}

	/**
	 * Seconds left in the countdown. setTimmerButton sets it and mUpdateTimeTask counts it down.
	 */
	private int timer = 0;
	private Handler handler = new Handler();
	/**
	 * Plays the system click sound only when the notification stream volume is nonzero; create may
	 * return null, hence the second check. It then hides the preview until SavePhotoTask's
	 * onPostExecute shows it again.
	 */
	private Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
			AudioManager mgr = (AudioManager) fragAct.getSystemService(Context.AUDIO_SERVICE);
			int streamVolume = mgr.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
			if (streamVolume != 0) {
				try {
					if (_shootMP == null) {
						_shootMP = MediaPlayer.create(fragAct, Uri.parse("file:///system/media/audio/ui/camera_click.ogg"));
					}
					if (_shootMP != null) {
						_shootMP.start();
					}
				} catch (Exception e) {
					Log.e("", "", e);
					e.printStackTrace();
				}
			}

			setCameraPreviewVisible(false);
		}
	};

	public void setCameraPreviewVisible(boolean b) {
		if (b)
			flCameraPreview.setVisibility(View.VISIBLE);
		else
			flCameraPreview.setVisibility(View.GONE);

	}

	/**
	 * Loads the frame slide-in and slide-out animations; their listeners do nothing.
	 */
	private void createAnim(int res1, int res2) {
		animFrameIn = AnimationUtils.loadAnimation(fragAct, res1);
		animFrameIn.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});

		animFrameOut = AnimationUtils.loadAnimation(fragAct, res2);
		animFrameOut.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	/**
	 * Stopping the preview first freezes the screen while the JPEG bytes are saved.
	 */
	private Camera.PictureCallback photoCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			camera.stopPreview();
			// Save the photo off the UI thread.
			new SavePhotoTask().execute(data);
		}
	};

	private TextView txtCounter;

	/**
	 * The disable is posted, so it runs after the current click is handled. This is why
	 * takePicture's re-enable after low storage is posted too. With a timer, the first beep and
	 * number show at once and the first tick comes one second later.
	 */
	public void onTakePicture(){
		handler.post(new Runnable() {

			@Override
			public void run() {
				disableTakePictureButton();
			}
		});

		if (timer == 0) {
			takePicture();
		} else {
			player.start();
			txtCounter.setText(String.valueOf(timer));
			txtCounter.setVisibility(View.VISIBLE);
			mHandler.postDelayed(mUpdateTimeTask, 1000);
		}
	}
	
	/**
	 * Dispatches taps by view id; ids without a case fall to default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			// Focuses at the position stored in SharedInfo, not at coordinates taken from this
			// click.
			case R.id.fl_camera_surfaceview:
				((CameraPreviewActivity)fragAct).focusAreas(SharedInfo.focusPositionX, SharedInfo.focusPositionY);
				break;

			case R.id.bt_flash:
				// Example: 2 becomes (2 + 1) % 3 = 0, so after off comes auto again.
				flashMode = (flashMode + 1) % 3;
				((CameraPreviewActivity)fragAct).setFlashMode(flashMode);
				setFlashButton(flashMode);
				break;

			case R.id.bt_camera_flip:
				try {
					((CameraPreviewActivity)fragAct).switchCamera();
				} catch (Exception e) {
					Log.e("", "", e);
					e.printStackTrace();
				}
				break;

			// The square frame overlay shows only in 1:1 mode; in 4:3 mode its image is changed
			// but the view is hidden.
			case R.id.bt_ratio:
				if (ratio == 11) {
					ratio = 43;
					((ImageButton) getButtonRatio()).setImageResource(R.drawable.camera_ratio_34);
					getivCameraFrame().setImageResource(R.drawable.camera_frame_4x3);
					getivCameraFrame().setVisibility(View.GONE);
				} else {
					ratio = 11;
					((ImageButton) getButtonRatio()).setImageResource(R.drawable.camera_ratio_11);
					getivCameraFrame().setImageResource(R.drawable.camera_frame);
					getivCameraFrame().setVisibility(View.VISIBLE);
				}			
				break;

			case R.id.bt_camera_roll:
				// The picker opens only with more than 5 MB free. Its result comes back to fragAct
				// under request code 123.
				double memory = getFreeMemoryAsMegaBytes();
				if (memory > 5.0) {
					new AppPreferences(CameraPreviewActivity.ctx).setStatusShowApppreviewflag(1);
					Intent intent =new Intent();
					intent.setType("image/*");
					intent.setAction(Intent.ACTION_GET_CONTENT);
					fragAct.startActivityForResult(Intent.createChooser(intent, "Complete action using"),123);
					fragAct.overridePendingTransition(0, 0);
				} else {
					fragAct.showConfirmDialog(fragAct.getResources().getString(R.string.low_storage), fragAct.getResources().getString(R.string.ok), null, null, SharedInfo.REQUEST_LOW_STORAGE);
				}
				break;
				
			case R.id.bt_take_photo:			
					onTakePicture();
				break;

			default:
				break;
		}
	}

	/**
	 * Asks for a 1:1 crop in square mode and a 3:4 crop otherwise. With return-data false, no
	 * image data is asked back in the result, which returns under request code 1234.
	 */
	public void docrop(Uri photoUri) {
		Intent cropIntent = new Intent("com.android.camera.action.CROP");
		cropIntent.setType("image/*");
		if (ratio == 11) {
			cropIntent.putExtra("aspectX", 1);
			cropIntent.putExtra("aspectY", 1);
		} else {
			cropIntent.putExtra("aspectX", 3);
			cropIntent.putExtra("aspectY", 4);
		}
		cropIntent.setDataAndType(photoUri, "image/*");
		cropIntent.putExtra("scale", true);
		cropIntent.putExtra("return-data", false);
		fragAct.startActivityForResult(cropIntent, 1234);
		fragAct.overridePendingTransition(0, 0);
	}


	/**
	 * Captures at once, ignoring the timer, after a 300 ms vibration. Returning true consumes the
	 * long press, so onClick does not also fire for it. On low storage the controls were never
	 * disabled, so nothing needs re-enabling.
	 */
	@Override
	public boolean onLongClick(View v) {

		switch (v.getId()) {
			case R.id.fl_camera_surfaceview:
				double memory = getFreeMemoryAsMegaBytes();
				if (memory > 5.0) {
					vibrator.vibrate(300);
					disableTakePictureButton();
					cameraIsClose = true;
					Camera camera = ((CameraPreviewActivity)fragAct).getCamera();
					camera.autoFocus(new Camera.AutoFocusCallback() {
						@Override
						public void onAutoFocus(boolean success, Camera camera) {
							camera.takePicture(shutterCallback, null, photoCallback);
						}
					});
					
				} else {
					fragAct.showConfirmDialog(fragAct.getResources().getString(R.string.low_storage), fragAct.getResources().getString(R.string.ok), null, null, SharedInfo.REQUEST_LOW_STORAGE);
				}
				break;
			default:
				break;
		}

		return true;
	}

	/**
	 * The countdown uses its own handler, so removeCallbacks here can only drop queued countdown
	 * ticks.
	 */
	private Handler mHandler = new Handler();	
	/**
	 * Counts down once per second and fires at 0, so a timer of 5 shows 5, 4, 3, 2, 1 and captures
	 * five seconds after the start.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {
			try {
				if (timer > 0) {
					timer--;
					try {
						player.start();
					} catch (Exception e) {
						Log.e("", "", e);
						e.printStackTrace();
					}
					txtCounter.setText(String.valueOf(timer));
					if (timer == 0) {
						// Drops any other queued tick of this runnable before capturing, so one
						// countdown leads to at most one capture.
						mHandler.removeCallbacks(this);						
						takePicture();
					} else {
						mHandler.postDelayed(this, 1000);
					}
				} else {
					// Reached only when the timer is already 0 or less; stops further ticks
					// without capturing.
					mHandler.removeCallbacks(this);
				}
			} catch (Exception e) {
				Log.e("", "", e);
				e.printStackTrace();
			}
		}
	};

	/**
	 * The capture runs whatever the autofocus success flag is. A null camera from getCamera
	 * surfaces as the NullPointerException caught below.
	 */
	public void takePicture() {
		Camera camera = ((CameraPreviewActivity)fragAct).getCamera();		
		cameraIsClose = true;
		double memory = getFreeMemoryAsMegaBytes();		
		if (memory > 5.0) {
			try {
				camera.autoFocus(new Camera.AutoFocusCallback() {
					@Override
					public void onAutoFocus(boolean success, Camera camera) {
						camera.takePicture(shutterCallback, null, photoCallback);
					}
				});
			} catch (NullPointerException e) {
				Log.e("", "", e);
				e.printStackTrace();
				// No camera: the controls come back as after low storage below.
				handler.post(new Runnable() {
					@Override
					public void run() {
						enableTakePictureButton();
					}
				});
			}
		} else {
			fragAct.showConfirmDialog(fragAct.getResources().getString(R.string.low_storage), fragAct.getResources().getString(R.string.ok), null, null, SharedInfo.REQUEST_LOW_STORAGE);
			// Gives the controls back after onTakePicture's posted disable has run.
			handler.post(new Runnable() {
				@Override
				public void run() {
					enableTakePictureButton();
				}
			});
		}		
	}

	private Vibrator vibrator;
	private BitmapCache cache = new BitmapCache();
	private MediaPlayer player;

	/**
	 * Available blocks times block size gives bytes, divided by 1024 squared. Example: 2,000
	 * blocks of 4096 bytes is 8,192,000 bytes, about 7.8 MB, which passes the 5.0 checks. Casting
	 * to double before multiplying keeps the product from overflowing int.
	 */
	public double getFreeMemoryAsMegaBytes() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
		double Bytes = (double) stat.getAvailableBlocks() * stat.getBlockSize();
		double K = 1024;
		double M = K * K;
		return Bytes / M;
	}

	public int getRatio() {
		return ratio;
	}

	/**
	 * Affects only rotations started after it is set.
	 */
	public void isSw720dp(boolean detectDeviceSize) {
		this.isSw720dp = detectDeviceSize;
	}

	
 	/**
 	 * Runs on the main thread before and after doInBackground and on a worker thread in between.
 	 * The capture intent's action and output are read in onPreExecute.
 	 */
 	class SavePhotoTask extends AsyncTask<byte[], String, String> {
		String action;
		Uri output;
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			fragAct.showProgressDialog("", fragAct.getString(R.string.loading), false);
			action = fragAct.getIntent().getStringExtra("action");
			output = (Uri) fragAct.getIntent().getParcelableExtra("output");
		}

		@Override
		protected String doInBackground(byte[]... jpeg) {	
			String filename = Config.getImageFilePath(fragAct);
			try (FileOutputStream fos = new FileOutputStream(filename)) {
				fos.write(jpeg[0]);
				fos.flush();
			} catch (IOException e) {
				// On a write failure no path is returned, so PhotoProcess is not started with a
				// missing or partial file.
				Log.e("PictureDemo", "Exception in photoCallback", e);
				return null;
			}		
			// The EXIF rewrite comes after the stream closes at the end of the try block, so the
			// file is complete before it is reopened.
			addExifOrient(filename);
			return filename;
		}

		/**
		 * For any camera other than the back one, 0 and 180 are swapped first, while 90 and 270
		 * stay. The value then maps 0 to ROTATE_90, 90 to ROTATE_180, 180 to ROTATE_270 and 270 to
		 * NORMAL; any other value stays NORMAL. Example: front camera at 0 gives 180 and so
		 * ROTATE_270.
		 */
		private void addExifOrient(String filename) {
			int tempOrientation = SharedInfo.SCREEN_ORIENTATION;
			if (((CameraPreviewActivity) fragAct).getCurrentCamera() != Camera.CameraInfo.CAMERA_FACING_BACK) {
				switch (tempOrientation) {
					case 0:
					case 180:
						tempOrientation = (tempOrientation + 180) % 360;
						break;
	
					default:
						break;
				}
			}

			int orient = ExifInterface.ORIENTATION_NORMAL;
			switch (tempOrientation) {
				case 0:
					orient = ExifInterface.ORIENTATION_ROTATE_90;
					break;
				case 90:
					orient = ExifInterface.ORIENTATION_ROTATE_180;
					break;
				case 180:
					orient = ExifInterface.ORIENTATION_ROTATE_270;
					break;
				case 270:
					orient = ExifInterface.ORIENTATION_NORMAL;
					break;
			}
			// A failed EXIF write is only logged; the photo path is still returned.
			try {
				ExifInterface exif = new ExifInterface(filename);
				exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orient));
				exif.saveAttributes();
			} catch (IOException e) {
				Log.e("", "", e);
				e.printStackTrace();
			}
		}

		/**
		 * Dismisses the progress dialog, re-enables the controls and shows the preview before
		 * branching, so the failure path gets them back too.
		 */
		@Override
		protected void onPostExecute(String filename) {
			super.onPostExecute(filename);
			fragAct.dismissProgressDialog();
			boolean isActionTake = false;
			if (action != null && action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
				isActionTake = true;
			}

			enableTakePictureButton();
			setCameraPreviewVisible(true);
			// The photo could not be written: this screen stays, with the reason.
			if (filename == null) {
				fragAct.showConfirmDialog(fragAct.getString(R.string.photo_not_saved), fragAct.getString(R.string.ok), null, null, 11);
				return;
			}

			Intent i = new Intent(fragAct, PhotoProcess.class);
			i.putExtra("image_path", filename);
			i.putExtra("ratio", ratio);

			if (isActionTake) {
				i.putExtra("action", MediaStore.ACTION_IMAGE_CAPTURE);
				i.putExtra("output", output);
				// Other-app captures wait for a result under REQUEST_ACTION_TAKE_PHOTO and carry the caller's
				// "output" Uri forward.
				fragAct.startActivityForResult(i, SharedInfo.REQUEST_ACTION_TAKE_PHOTO);
			} else {
					fragAct.startActivity(i);
			}

			fragAct.overridePendingTransition(0, 0);
			// Closes this screen right after launching PhotoProcess; in capture mode it stays until
			// the editor answers.
			if (!isActionTake) {
				fragAct.finish();
			}
		}



	}
 	
 	/**
 	 * Opens PhotoProcess on FileSystemManager's temp file, marked as already cropped and with the
 	 * current ratio. Unlike the save path, this screen is not finished.
 	 */
 	public void goToEditViewFromGallery(){
 		File image = FileSystemManager.getTempFile();
		Log.d("test", "test path:" + image.getPath());
		Intent brigde = new Intent(fragAct, PhotoProcess.class);
		brigde.putExtra("image_path", image.getPath());
	    brigde.putExtra("isCropped", true);
	    brigde.putExtra("ratio", ratio);
	    fragAct.startActivity(brigde);
 	}
 	
 	/**
 	 * A stopped MediaPlayer cannot start again until it is prepared, which is why onrun replaces
 	 * the player.
 	 */
 	public void onStop() {
		player.stop();
	}
	
	/**
	 * Releases the beep player that onStop stopped, builds a new one and re-enables the controls
	 * left disabled by a capture.
	 */
	public void onrun() {
		// The old player is released before being replaced, which frees what it holds instead of
		// leaving it to be dropped.
		player.release();
		player = new MediaPlayer();
		try {
			AssetFileDescriptor fileDescriptor = fragAct.getAssets().openFd("beep-beep.wav");
			player.setDataSource(fileDescriptor.getFileDescriptor(), fileDescriptor.getStartOffset(), fileDescriptor.getLength());
			fileDescriptor.close();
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
		enableTakePictureButton();
	}
}
