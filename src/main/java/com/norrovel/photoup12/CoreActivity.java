/*
 * Abstract base activity giving subclasses screen setup, progress and alert dialogs, and small
 * window and call helpers. Subclasses implement initController, initValue and cleanUp.
 * initActivity stores the display size in SharedInfo and then runs initController before
 * initValue. onDestroy runs cleanUp before the platform teardown. The progress methods post their
 * work to the UI thread and share the single progressDialog field, so they act on whichever dialog
 * was shown last. Dialog buttons report back through the overridable retry and
 * onConfirmDialogResult hooks.
 */
package com.norrovel.photoup12;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowManager;

import com.norrovel.photoup12.utils.SharedInfo;

/**
 * The Class CoreActivity.
 * 
 */
public abstract class CoreActivity extends Activity {
	
	/** The screen width. */
	protected int screenWidth;
	
	/** The screen height. */
	protected int screenHeight;
	
	/** The screen type. */
	protected int screenType;

	/** The progress dialog. */
	protected ProgressDialog progressDialog;
	
	/**
	 * Retry.
	 */
	protected void retry() {

	}

	/**
	 * On confirm dialog result.
	 * 
	 * @param requestCode
	 *            the request code
	 * @param reponseCode
	 *            the repone code
	 */
	protected void onConfirmDialogResult(int requestCode, int reponseCode) {

	}

	/**
	 * Subclasses must call this themselves; it writes the static SharedInfo size, not the
	 * screenWidth or screenHeight fields, which change only through their setters.
	 */
	protected void initActivity() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		SharedInfo.SCREEN_WIDTH = dm.widthPixels;
		SharedInfo.SCREEN_HEIGHT = dm.heightPixels;
		SharedInfo.SCREEN_DENSITY = getResources().getDisplayMetrics().density;

		// initController runs before initValue, so value setup can rely on controllers already
		// existing.
		initController();
		initValue();
	}

	/** {@inheritDoc} */
	@Override
	protected void onDestroy() {
		cleanUp();

		super.onDestroy();
	}

	/** {@inheritDoc} */
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Window window = getWindow();
		// A 32-bit window format with dithering is set so gradients draw with less banding.
		window.setFormat(PixelFormat.RGBA_8888);
		window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		window.getDecorView().getBackground().setDither(true);
	}

	protected abstract void initController();

	protected abstract void initValue();

	protected abstract void cleanUp();

	/**
	 * Show progress dialog.
	 * 
	 * @param title
	 *            the title
	 * @param msg
	 *            the msg
	 * @param cancelable
	 *            the cancelable
	 */
	public void showProgressDialog(final String title, final String msg,
			final boolean cancelable) {
		runOnUiThread(new Runnable() {

			public void run() {
				try {
					// Indeterminate style; each call replaces the field, so only the newest dialog
					// can later be updated or dismissed.
					progressDialog = ProgressDialog.show(CoreActivity.this,
							title, msg, true, cancelable);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows a horizontal progress dialog for percentage updates.
	 */
	public void showPercentageProgressDialog(final String msg,
			final boolean cancelable) {
		runOnUiThread(new Runnable() {

			public void run() {
				try {
					progressDialog = new ProgressDialog(CoreActivity.this);
					progressDialog.setMessage(msg);
					// Horizontal style shows the bar that setPercentageProgressDialog fills, with
					// the dialog's default maximum of 100.
					progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					progressDialog.setCancelable(cancelable);
					progressDialog.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void setPercentageProgressDialog(final int percentage) {
		runOnUiThread(new Runnable() {

			public void run() {
				try {
					// The null check makes updates after dismissProgressDialog do nothing.
					if (progressDialog != null)
						progressDialog.setProgress(percentage);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	public void setProgressDialogText(final String title, final String msg) {
		runOnUiThread(new Runnable() {

			public void run() {
				try {
					// No null check on the dialog here; if none exists the resulting exception is
					// caught and printed.
					if (title != null)
						progressDialog.setTitle(title);
					if (msg != null)
						progressDialog.setMessage(msg);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Checks if is progress dialog showing.
	 * 
	 * @return true, if is progress dialog showing
	 */
	public boolean isProgressDialogShowing() {
		// Reads the field directly on the calling thread, without posting to the UI thread as the
		// other dialog methods do.
		return progressDialog != null && progressDialog.isShowing();
	}

	/**
	 * Dismiss progress dialog.
	 */
	public void dismissProgressDialog() {
		runOnUiThread(new Runnable() {

			public void run() {
				try {
					if (isProgressDialogShowing()) {
						progressDialog.dismiss();
						// Clearing the field lets isProgressDialogShowing and
						// setPercentageProgressDialog treat the dialog as gone.
						progressDialog = null;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Show error dialog.
	 * 
	 * @param msg
	 *            the msg
	 */
	public void showErrorDialog(String msg) {
		// Built and shown on the calling thread, so this must be called from the UI thread; with
		// cancelable false, only its two buttons close it.
		AlertDialog alertDialog = new AlertDialog.Builder(this)
				.setMessage(msg)
				.setCancelable(false)
				.setPositiveButton("Retry",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int id) {
								retry();
								dialog.cancel();
							}
						})
				.setNegativeButton("Close",
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {
								// cleanUp runs here and again from onDestroy once finish
								// completes, so subclass cleanUp must tolerate a second call.
								cleanUp();
								finish();
							}
						}).create();

		alertDialog.show();
	}

	/**
	 * Show confirm dialog.
	 * 
	 * @param msg
	 *            the msg
	 * @param positive
	 *            the positive
	 * @param negative
	 *            the negative
	 * @param neutral
	 *            the neutral
	 * @param requestCode
	 *            the request code
	 */
	public void showConfirmDialog(String msg, String positive,
			String negative, String neutral, final int requestCode) {
		// Buttons appear only for non-null labels; each answers
		// onConfirmDialogResult with the given requestCode.
		AlertDialog.Builder b = new AlertDialog.Builder(this).setMessage(msg)
				.setCancelable(false);
		if (positive != null) {
			b.setPositiveButton(positive,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							// The same requestCode goes to every button so the subclass can tell
							// which dialog answered.
							onConfirmDialogResult(requestCode, SharedInfo.DIALOG_POSITIVE_CODE);
							dialog.cancel();
						}
					});
		}
		if (negative != null) {
			b.setNegativeButton(negative,
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {
							onConfirmDialogResult(requestCode, SharedInfo.DIALOG_NEGATIVE_CODE);
							dialog.cancel();
						}
					});
		}
		if (neutral != null) {
			b.setNeutralButton(neutral, new DialogInterface.OnClickListener() {

				public void onClick(DialogInterface dialog, int which) {
					onConfirmDialogResult(requestCode, SharedInfo.DIALOG_NEUTRAL_CODE);
					dialog.cancel();
				}
			});
		}
		AlertDialog alertDialog = b.create();

		alertDialog.show();
	}

	/**
	 * Call intent.
	 * 
	 * @param phoneNumber
	 *            the phoneNumber
	 */
	public void callIntent(String phoneNumber) {
		try {
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			callIntent.setData(Uri.parse("tel:" + phoneNumber));
			// Only ActivityNotFoundException is caught, for the case where no app handles the tel:
			// intent.
			startActivity(callIntent);
		} catch (ActivityNotFoundException activityException) {
			activityException.printStackTrace();
		}
	}

	/**
	 * Sets the keep screen on.
	 * 
	 * @param isOn
	 *            the new keep screen on
	 */
	public void setKeepScreenOn(boolean isOn) {
		if (isOn) {
			// The flag affects this activity's window only, and only while it is visible.
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
		else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	public int getScreenWidth() {
		return screenWidth;
	}

	public void setScreenWidth(int screenWidth) {
		this.screenWidth = screenWidth;
	}

	public int getScreenHeight() {
		return screenHeight;
	}

	public void setScreenHeight(int screenHeight) {
		this.screenHeight = screenHeight;
	}

	public int getScreenType() {
		return screenType;
	}

	public void setScreenType(int screenType) {
		this.screenType = screenType;
	}

}
