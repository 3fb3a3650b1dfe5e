package com.norrovel.photoup12;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Build;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.android.vending.billing.BillingServiceStandIn;
import com.norrovel.photoup12.activities.CameraPreviewActivity;
import com.norrovel.photoup12.activities.CheckSystemActivity;
import com.norrovel.photoup12.utils.ImageFlipRotateState;
import com.norrovel.photoup12.utils.SharedInfo;
import com.samsungapps.plasma.Plasma;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;

/**
 * The device's and the store's part, for the start and the tests: a mounted SD card, the expansion
 * content in the app's OBB folder, a back camera with flash and zoom that shoots a real JPEG, a
 * speaker, free storage, the stores with nothing bought, and the user's patience (waiting,
 * following screens).
 */
public final class Device {
	/**
	 * 360x640 dp at xhdpi (2x) is a 720x1280 px screen, so the editor's pictures are 720 px wide
	 * and x = 360 is their middle.
	 */
	public static final String PHONE = "w360dp-h640dp-port-xhdpi";

	public static void install() throws Exception {
		// A new process: the app keeps its state in static fields.
		SharedInfo.statusgotopass_PhotoProcess = false;
		SharedInfo.stickerSets = null;
		SharedInfo.frameItems = null;
		SharedInfo.filterItems = null;
		SharedInfo.currentStickerSet = 0;
		SharedInfo.clearfontext();
		SharedInfo.statusshowdialogfont = false;
		SharedInfo.tmpstatusshowdialogfont = false;
		SharedInfo.SCREEN_ORIENTATION = 0;
		ImageFlipRotateState.rotation = 0;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setExternalStorageState(ShadowEnvironment.addExternalDir("sdcard"), Environment.MEDIA_MOUNTED);
		Application app = RuntimeEnvironment.getApplication();
		File obbDir = app.getObbDir();
		obbDir.mkdirs();
		// stubs/obb must exist under the working directory. Copies overwrite, so installing twice
		// in one run is harmless.
		for (File zip : new File("stubs/obb").listFiles()) {
			Files.copy(zip.toPath(), new File(obbDir, zip.getName()).toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		Camera.CameraInfo info = new Camera.CameraInfo();
		info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		// Id 0 is the only camera, so CameraShadow.open refuses any other id.
		ShadowCamera.addCameraInfo(0, info);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
		setFreeMegabytes(512);
		// Every sound reports 250 ms long and prepares with no delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(250, 0));
		BillingServiceStandIn.clearSkus();
		Plasma.clearRegisteredItems();
		// Binding with the billing action reaches BillingServiceStandIn's binder. Its SKUs and the
		// Plasma items were cleared above, so nothing is bought.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.InAppBillingService.BIND"),
				new ComponentName(app, BillingServiceStandIn.class),
				Robolectric.setupService(BillingServiceStandIn.class).onBind(null));
	}

	/** Installs, launches the app as the launcher would and follows it to the camera screen. */
	public static CameraPreviewActivity launch() throws Exception {
		install();
		CheckSystemActivity launch = Robolectric.buildActivity(CheckSystemActivity.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// The launch screen starts the next one only after its checks run, not during setup.
		waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
		return follow(launch, CameraPreviewActivity.class);
	}

	public static void setFreeMegabytes(int megabytes) {
		// 4096-byte blocks, 256 per megabyte: 512 MB is 131072 blocks, all free and available. The
		// int product overflows above 8388607 MB.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 4096, megabytes * 256, megabytes * 256);
	}

	/** Runs the main looper, with background tasks going on, until the condition holds. */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Background threads run in real time, so the limit is wall-clock: 30 s, polled every 20
		// ms. The looper is idled each pass so their posted results land on the main thread.
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Starts the screen the given one asked for last, as the system would. */
	public static <T extends Activity> T follow(Activity from, Class<T> expected) {
		// This consumes the started intent and fails with a null pointer if nothing was started.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** Saves a PNG of the screen under target/screens and returns the picture. */
	public static Bitmap screen(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The decor view must have been laid out; a zero width or height makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens", name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return bitmap;
	}

	/** A landscape 640x480 scene, red on the left half and blue on the right, as a sensor gives it. */
	public static byte[] photo() {
		Bitmap scene = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scene);
		canvas.drawColor(Color.RED);
		// The clip limits the blue fill to the right half, x 320 to 640.
		canvas.clipRect(320, 0, 640, 480);
		canvas.drawColor(Color.BLUE);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		scene.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
		return jpeg.toByteArray();
	}

	/**
	 * The camera: zoom and autofocus beside the flash Robolectric gives, focus areas but no metering
	 * areas, and a real JPEG a shot. As a real camera, it hands out and takes copies of its
	 * parameters, and one the device lacks cannot be opened.
	 */
	@Implements(Camera.class)
	public static class CameraShadow extends ShadowCamera {
		@RealObject
		private Camera camera;

		@Implementation
		protected static Camera open(int cameraId) {
			// The count comes from the CameraInfo added in install, so with one camera only id 0
			// opens.
			if (cameraId >= Camera.getNumberOfCameras()) {
				throw new RuntimeException("Fail to connect to camera service");
			}
			return ShadowCamera.open(cameraId);
		}

		@Implementation
		protected Camera.Parameters getParameters() {
			Camera.Parameters parameters = super.getParameters();
			// Zoom and the metering limit are added only while max-zoom is absent, so values the
			// app set are kept.
			if (parameters.get("max-zoom") == null) {
				parameters.set("zoom-supported", "true");
				parameters.set("max-zoom", "30");
				parameters.set("max-num-metering-areas", "0");
			}
			// Changes to the returned copy take effect only through setParameters, as on a device.
			return copy(parameters);
		}

		@Implementation
		protected void setParameters(Camera.Parameters parameters) {
			super.setParameters(copy(parameters));
		}

		private Camera.Parameters copy(Camera.Parameters parameters) {
			// The copy is tied to this camera, and unflattening the flattened string carries over
			// every key.
			Camera.Parameters copy = ReflectionHelpers.callConstructor(Camera.Parameters.class, ClassParameter.from(Camera.class, camera));
			copy.unflatten(parameters.flatten());
			return copy;
		}

		@Implementation
		protected void autoFocus(final Camera.AutoFocusCallback callback) {
			// The result is posted, so it arrives after autoFocus returns, never inside the call.
			new android.os.Handler(Looper.getMainLooper()).post(() -> callback.onAutoFocus(true, camera));
		}

		@Implementation
		protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
			// The raw callback is never called. The shutter callback is called unchecked, and the
			// JPEG arrives synchronously.
			shutter.onShutter();
			jpeg.onPictureTaken(photo(), camera);
		}
	}

	/** As Android 5+ does: it refuses implicit service intents only to apps targeting 21 or later. */
	@Implements(className = "android.app.ContextImpl")
	public static class Sdk19Services extends ShadowContextImpl {
		@Override
		protected void validateServiceIntent(Intent service) {
			// Below 21 an implicit intent such as the billing bind is let through.
			if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP) {
				super.validateServiceIntent(service);
			}
		}
	}
}
