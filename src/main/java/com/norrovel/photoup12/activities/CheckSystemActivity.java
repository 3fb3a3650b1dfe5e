/*
 * Runs at startup, and only proceeds when external storage is present. It sets the SharedInfo
 * content paths under an app-named folder in the downloads files directory, reads the app version,
 * and picks an installed gallery app. On first run it unpacks four zip archives from the OBB
 * download path in SetupFilesTask; later runs skip that step. Both routes end in
 * startCameraActivity. That method marks setup as done, stores the version and launch time, and
 * opens CameraPreviewActivity. For an image-capture request it relays the camera screen's result
 * back to the caller; otherwise it finishes. The paths must be set before the task runs, because
 * it tests them.
 */
package com.norrovel.photoup12.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.norrovel.photoup12.AppPreferences;
import com.norrovel.photoup12.CoreActivity;
import com.norrovel.photoup12.R;
import com.norrovel.photoup12.utils.ApplicationConfigs;
import com.norrovel.photoup12.utils.FileSystemManager;
import com.norrovel.photoup12.utils.SharedInfo;
import com.norrovel.photoup12.utils.SharedPrefs;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class CheckSystemActivity extends CoreActivity {
	/**
	 * Request code for the missing-storage dialog, matched in onConfirmDialogResult.
	 */
	private static final int NO_SDCARD = 1;
	/**
	 * Kept so startCameraActivity can forward the launching intent's extras and action.
	 */
	Intent intent;
	String action;
	AppPreferences appPreferences;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		appPreferences = new AppPreferences(CheckSystemActivity.this);

		intent = getIntent();
		action = intent.getAction();
		// Check SDCARD before init path
		if (FileSystemManager.isPlugSDCard()) {
			// Init all PATH setting for all actions
			String appanme = getResources().getString(R.string.app_name);
			// The folder name is the app name without spaces, e.g. "My App" becomes "MyApp".
			appanme = appanme.replace(" ", "");
			File mediaStorageDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), appanme);
			final String mediaPath = mediaStorageDir.getPath();
			if (!mediaStorageDir.exists()) {
				// A failed mkdirs is only logged; setup continues with the same path.
				if (!mediaStorageDir.mkdirs()) {
					Log.d("CamCheesePlus", "failed to create directory");
				}
			}

			// SetupFilesTask tests these folders to decide which archives still need extracting.
			SharedInfo.PATH_STICKERS = mediaPath + "/stickers";
			SharedInfo.PATH_FILTER = mediaPath + "/filter";
			SharedInfo.PATH_FRAMES = mediaPath + "/frames";
			SharedInfo.PATH_FONT = mediaPath + "/font";
			SharedInfo.PATH_FRAMES_43 = SharedInfo.PATH_FRAMES + "/Frame_4x3";
			SharedInfo.PATH_FRAMES_11 = SharedInfo.PATH_FRAMES + "/Frame_1x1";

			try {
				PackageInfo pInfo = this.getPackageManager().getPackageInfo(getPackageName(), 0);
				// versionName is parsed as a float, e.g. "1.2" gives 1.2f. Only
				// NameNotFoundException is caught, in which case version keeps its default of 0.
				version = Float.parseFloat(pInfo.versionName);
			} catch (PackageManager.NameNotFoundException e) {
				Log.e("", "", e);
				e.printStackTrace();
			}

			// The version stored by the previous startCameraActivity, or "1.0" when none was
			// stored.
			String temp_version = SharedPrefs.getPreferenceString(CheckSystemActivity.this, "version", "1.0");
			Float old_version = Float.parseFloat(temp_version);

			// check gallery package
			if ("".equals(SharedPrefs.getPreferenceString(CheckSystemActivity.this, "gallery_package", ""))) {
				checkForGalleryApp();
			}
			// The content is unpacked on the first launch; later launches go straight on.
			if (appPreferences.getStatusUnzipOpenApp()) {
				startCameraActivity();
			} else {
				new SetupFilesTask().execute(mediaPath);
			}
		} else {
			showConfirmDialog(getString(R.string.insert_sdcard), getString(R.string.ok), null, null, NO_SDCARD);
		}
	};

	/**
	 * Unpacks the content behind a non-cancelable horizontal progress dialog; the media path
	 * arrives as the single parameter.
	 */
	class SetupFilesTask extends AsyncTask<String, Integer, Boolean> {
		ProgressDialog progressDialog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Resources res = getResources();
			progressDialog = new ProgressDialog(CheckSystemActivity.this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			progressDialog.setMessage(res.getString(R.string.setting_up_files));
			progressDialog.setCancelable(false);
			progressDialog.setMax(100);
			progressDialog.show();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String mediaPath = params[0];
			File camcheeseFolder = new File(mediaPath);
			// Progress is step/totle*100 truncated to int, e.g. step 1 gives 12 and step 3 gives
			// 37.
			float totle = 8;
			if (camcheeseFolder.exists()) {

				// Removing the whole media folder first means every archive is copied and
				// extracted into an empty tree.
				FileSystemManager.deleteDirectory(camcheeseFolder);

			}
			progressDialog.setProgress((int) ((1 / totle) * 100));
			// add 4 file to sdcard from OBB
			FileSystemManager.moveFileFromOBB(CheckSystemActivity.this, "stickers.zip", mediaPath, appPreferences.getdownloadfileOBBPATH());
			FileSystemManager.moveFileFromOBB(CheckSystemActivity.this, "frames.zip", mediaPath, appPreferences.getdownloadfileOBBPATH());
			FileSystemManager.moveFileFromOBB(CheckSystemActivity.this, "filter.zip", mediaPath, appPreferences.getdownloadfileOBBPATH());
			FileSystemManager.moveFileFromOBB(CheckSystemActivity.this, "font.zip", mediaPath, appPreferences.getdownloadfileOBBPATH());
			
			File file = new File(SharedInfo.PATH_STICKERS);
			// An archive is extracted only when its folder is absent, so content that is already
			// there is not unpacked again.
			if (!file.exists()) {
				progressDialog.setProgress((int) ((2 / totle) * 100));
				FileSystemManager.extractZipFile(mediaPath + "/" + "stickers.zip", false);
				progressDialog.setProgress((int) ((3 / totle) * 100));
			}
			File file2 = new File(SharedInfo.PATH_FRAMES);
			if (!file2.exists()) {
				progressDialog.setProgress((int) ((4 / totle) * 100));
				FileSystemManager.extractZipFile(mediaPath + "/" + "frames.zip", false);
				progressDialog.setProgress((int) ((5 / totle) * 100));
			}
			File file3 = new File(SharedInfo.PATH_FILTER);
			if (!file3.exists()) {
				progressDialog.setProgress((int) ((6 / totle) * 100));
				FileSystemManager.extractZipFile(mediaPath + "/" + "filter.zip", false);
				progressDialog.setProgress((int) ((7 / totle) * 100));
			}
			
			File file4 = new File(SharedInfo.PATH_FONT);
			if (!file4.exists()) {
				progressDialog.setProgress((int) ((2 / totle) * 100));
				FileSystemManager.extractZipFile(mediaPath + "/" + "font.zip", false);
				progressDialog.setProgress((int) ((3 / totle) * 100));
			}
			// check gallery package
			if ("".equals(SharedPrefs.getPreferenceString(CheckSystemActivity.this, "gallery_package", ""))) {
				checkForGalleryApp();
			}
			// Reaches 100 once all steps are done.
			progressDialog.setProgress((int) ((8 / totle) * 100));
			return true;

		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// onPostExecute runs on the main thread, so the dialog can be dismissed and the next
			// activity started here.
			startCameraActivity();
		}
	}
	
	/**
	 * CoreActivity hooks that this screen leaves empty.
	 */
	@Override
	protected void initController() {
		
	}
	
	@Override
	protected void initValue() {
		
	}
	
	@Override
	protected void cleanUp() {
		
	}

	@Override
	protected void onStart() {
		super.onStart();

		// Reads the stored msisdn and the network operator name into parameter maps.
		String previousMSISDN = SharedPrefs.getPreferenceString(this, "msisdn", "");
		if (!previousMSISDN.equals("")) {
			HashMap<String, String> paramsMsisdn = new HashMap<String, String>();
			paramsMsisdn.put("msisdn", previousMSISDN);
		}
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		HashMap<String, String> paramsCarrier = new HashMap<String, String>();
		paramsCarrier.put("carrier", tm.getNetworkOperatorName());
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	private void startCameraActivity() {
		// Setting this flag first means any later launch skips SetupFilesTask.
		appPreferences.setStatusUnzipOpenApp(true);
		// The OBB download folder is removed once its archives have been handled, if it still
		// exists.
		File tmpfileobb =  new File(appPreferences.getdownloadfileOBBPATH()); 
		if (tmpfileobb.exists())
			{
			FileSystemManager.deleteDirectory(tmpfileobb);
			}

		long launchTimestamp = System.currentTimeMillis();
		long lastLaunch = SharedPrefs.getPreferenceLong(this, "launch_timestamp", 0L);

		// Runs at most once a day: 86,400,000 milliseconds.
		if ((launchTimestamp - lastLaunch) >= 86400000L) {
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("lang", SharedInfo.CURRENT_LOCALE);

			SharedPrefs.setPreference(CheckSystemActivity.this, "launch_timestamp", launchTimestamp);
		}

		// Saved as text, e.g. "1.2", and read back by onCreate on the next launch.
		SharedPrefs.setPreference(this, "version", "" + version);

		SharedPrefs.setPreference(this, "isFirstLaunch", false);
		// Check action to resolve
		Intent intentCamera = new Intent(CheckSystemActivity.this, CameraPreviewActivity.class);
		// For an image-capture request this activity stays alive to relay the camera screen's
		// result in onActivityResult. Otherwise it finishes, so Back from the camera does not
		// return here.
		if (MediaStore.ACTION_IMAGE_CAPTURE.equals(action)) {
			intentCamera.putExtras(intent);
			intentCamera.putExtra("action", action);
			startActivityForResult(intentCamera, SharedInfo.REQUEST_ACTION_TAKE_PHOTO);
		} else {
			startActivity(intentCamera);
			CheckSystemActivity.this.finish();
		}
	}

	/**
	 * galleryClassName is read at the same index as galleryPackage. If no listed package is
	 * installed, nothing is stored and the scan runs again on the next launch.
	 */
	private void checkForGalleryApp() {
		List<ApplicationInfo> packages = getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);
		
		if (ApplicationConfigs.galleryPackage != null) {
			for (int i = 0; i < ApplicationConfigs.galleryPackage.length; i++) {
				String packageName = ApplicationConfigs.galleryPackage[i];
				
				for (ApplicationInfo packageInfo : packages) {
					// The first listed package that is installed is stored; later ones are not looked
					// at.
					if (packageInfo != null && packageName.equalsIgnoreCase(packageInfo.packageName)) {
						SharedPrefs.setPreference(this, "gallery_package", ApplicationConfigs.galleryPackage[i]);
						SharedPrefs.setPreference(this, "gallery_classname", ApplicationConfigs.galleryClassName[i]);
						return;
					}
				}

			}
		}
	}
	
	@Override
	protected void onConfirmDialogResult(int requestCode, int resultCode) {
		super.onConfirmDialogResult(requestCode, resultCode);
		// Any answer to the missing-storage dialog closes the activity, since no paths were set.
		if (requestCode == NO_SDCARD) {
			finish();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// On success the extras and data URI are copied into a fresh intent for the original
		// caller. Any other result is reported as cancelled, and the activity finishes either way.
		if (resultCode == Activity.RESULT_OK) {
			Intent intent = new Intent();
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					intent.putExtras(extras);
				}
				intent.setData(data.getData());
			}
			setResult(Activity.RESULT_OK, intent);
		} else {
			setResult(Activity.RESULT_CANCELED);
		}
		finish();
	};
	/**
	 * Stays 0 unless the package lookup in onCreate succeeds.
	 */
	float version = 0;

}
