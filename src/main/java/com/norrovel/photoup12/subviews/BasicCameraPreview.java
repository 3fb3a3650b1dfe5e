/*
 * Registers itself as its surface's callback and drives the camera preview from the surface's
 * life: start when created, stop and restart when resized, stop when destroyed. The orientation
 * flags set by the owner are read only when the preview starts, so they must be set before the
 * surface appears or resizes.
 */
package com.norrovel.photoup12.subviews;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/**
 * Shows the live picture of a camera on a surface, turned upright for a phone held in portrait;
 * large tablets show it as the sensor gives it.
 */
public class BasicCameraPreview extends SurfaceView implements SurfaceHolder.Callback {
	private Camera camera;
	private boolean isSw720dp;
	private boolean isPhone;

	public BasicCameraPreview(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		getHolder().addCallback(this);
	}

	/**
	 * Swapping the camera does not restart the preview; the new one is used at the next surface
	 * change.
	 */
	public void setCamera(Camera camera) {
		this.camera = camera;
	}

	public void isSw720dp(boolean isSw720dp) {
		this.isSw720dp = isSw720dp;
	}

	public void setIsPhone(boolean isPhone) {
		this.isPhone = isPhone;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		startPreview(holder);
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		if (camera != null) {
			// Stopped first so the orientation and surface are set again on a stopped preview.
			camera.stopPreview();
			startPreview(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.stopPreview();
		}
	}

	private void startPreview(SurfaceHolder holder) {
		if (camera == null) {
			return;
		}
		try {
			// Rotation is 0 only on a 720dp screen not marked as a phone; every other case gets 90
			// for portrait.
			camera.setDisplayOrientation(isSw720dp && !isPhone ? 0 : 90);
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (IOException e) {
			// On failure the error is logged and the preview stays off until the next surface
			// change.
			Log.e("BasicCameraPreview", "Failed to start the preview", e);
		}
	}
}
