/*
 * Robolectric tests that drive first launch, the camera preview, gallery import, images shared in
 * from other apps and capture for another app, on a phone configuration with native graphics and
 * the Device camera shadow. Robolectric records the intents an activity starts but does not run
 * those activities. Each test therefore reads the recorded intents, dialogs, toasts and written
 * files, and feeds results back by hand with receiveResult or callOnActivityResult. Background
 * work is awaited with Device.waitFor conditions, while timed UI steps are advanced by idling the
 * main looper. The private helpers at the end wait for the editor intent, read EXIF orientation
 * and write Device.photo() bytes into files.
 */
package com.norrovel.photoup12;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.norrovel.photoup12.activities.CameraPreviewActivity;
import com.norrovel.photoup12.activities.CheckSystemActivity;
import com.norrovel.photoup12.activities.PhotoProcess;
import com.norrovel.photoup12.activities.PressToPhotoProcess;
import com.norrovel.photoup12.helper.Config;
import com.norrovel.photoup12.utils.FileSystemManager;
import com.norrovel.photoup12.utils.SharedInfo;
import com.norrovel.photoup12.utils.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/** J1 launch and content setup, J2 camera, J3 import, J4 share-in, J5 capture for another app. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(shadows = Device.CameraShadow.class, qualifiers = Device.PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchCameraTest {
	@Test
	public void firstLaunchUnpacksTheContentAndLaterLaunchesGoStraightToTheCamera() throws Exception {
		// The first launch must unpack every kind of content. One sample file each is checked for
		// stickers, frames, filters and fonts, along with the removal of font.zip from the OBB dir
		// and the stored version "1.0".
		Device.launch();
		assertTrue(new File(SharedInfo.PATH_STICKERS, "2-Stamp 101/stamp_4@2x.png").isFile());
		assertTrue(new File(SharedInfo.PATH_FRAMES, "1-Classic/Frame_1x1/thumb/frame3.png").isFile());
		assertTrue(new File(SharedInfo.PATH_FILTER, "1-Basic/filter13.png").isFile());
		assertTrue(new File(SharedInfo.PATH_FONT, "SPECIAL/2num_DejaVuSerif.ttf").isFile());
		assertFalse(new File(RuntimeEnvironment.getApplication().getObbDir(), "font.zip").exists());
		assertEquals("1.0", SharedPrefs.getPreferenceString(RuntimeEnvironment.getApplication(), "version", ""));

		// This file was never shipped with the content. If the second launch unpacked or cleared
		// the sticker folders again, it would vanish, so its survival shows the later launch did
		// no unpacking.
		File mine = new File(SharedInfo.PATH_STICKERS, "1-Basic/kept.png");
		assertTrue(mine.createNewFile());
		CheckSystemActivity again = Robolectric.buildActivity(CheckSystemActivity.class).setup().get();
		// getNextStartedActivity removes the recorded intent from the queue, so this check can see
		// the intent only once.
		assertEquals(CameraPreviewActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		assertTrue("a later launch unpacks nothing", mine.exists());
	}

	@Test
	public void contentComesFromTheStoredExpansionFolderWhichIsThenRemoved() throws Exception {
		Device.install();
		// The OBB zips are moved into a folder under external storage, and that folder is stored
		// as the download path. The launch must then find its content there and not in the empty
		// OBB dir.
		File downloaded = new File(Environment.getExternalStorageDirectory(), "obb-download");
		downloaded.mkdirs();
		for (File zip : RuntimeEnvironment.getApplication().getObbDir().listFiles()) {
			assertTrue(zip.renameTo(new File(downloaded, zip.getName())));
		}
		new AppPreferences(RuntimeEnvironment.getApplication()).setdownloadfileOBBPATH(downloaded.getPath());
		CheckSystemActivity launch = Robolectric.buildActivity(CheckSystemActivity.class).setup().get();
		// Unpacking runs before the launch screen starts its next activity, so a recorded started
		// intent marks the point where the content can be checked.
		Device.waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
		assertTrue(new File(SharedInfo.PATH_STICKERS, "3-Hearts/hearts_1@2x.png").isFile());
		// After unpacking, the whole stored folder is deleted, not just the zips inside it.
		assertFalse(downloaded.exists());
	}

	@Test
	public void withoutSdCardTheDialogShowsAndOkCloses() throws Exception {
		// With the external storage state set to removed, the launch screen shows the
		// insert_sdcard dialog instead of unpacking.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		CheckSystemActivity launch = Robolectric.buildActivity(CheckSystemActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(launch.getString(R.string.insert_sdcard), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Idling runs whatever the click posted, so the screen has finished by the time
		// isFinishing is checked. Pressing OK must start no other screen.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(launch.isFinishing());
		assertNull(shadowOf(launch).peekNextStartedActivity());
	}

	@Test
	public void shutterWritesTheJpegWithExifOrientationAndOpensTheEditor() throws Exception {
		CameraPreviewActivity camera = Device.launch();
		// A directory created at the exact path the JPEG is written to makes the first shot fail
		// to save.
		File unwritable = new File(Config.getImageFilePath(camera));
		assertTrue(unwritable.mkdir());
		camera.findViewById(R.id.bt_take_photo).performClick();
		// The shutter becomes enabled again once the failed capture is over, and that is the point
		// where the test can check that no editor was started and photo_not_saved was shown.
		Device.waitFor(() -> camera.findViewById(R.id.bt_take_photo).isEnabled());
		assertNull("a photo that was not written opens no editor", shadowOf(camera).peekNextStartedActivity());
		assertEquals(camera.getString(R.string.photo_not_saved), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertTrue(unwritable.delete());
		camera.findViewById(R.id.bt_take_photo).performClick();
		// With the directory gone, the second shot saves. The editor intent carries the same path
		// Config gives, ratio 11 for the default frame, and ROTATE_90 in the file's EXIF for the
		// back camera. The camera screen finishes after handing off.
		Intent editor = waitForEditor(camera);
		String path = Config.getImageFilePath(camera);
		assertEquals(path, editor.getStringExtra("image_path"));
		assertEquals(11, editor.getIntExtra("ratio", 0));
		assertEquals(ExifInterface.ORIENTATION_ROTATE_90, exif(path));
		assertTrue(camera.isFinishing());
	}

	@Test
	public void backAsksBeforeLeavingAndACameraThatCannotOpenClosesTheScreen() throws Exception {
		CameraPreviewActivity camera = Device.launch();
		KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		camera.dispatchKeyEvent(down);
		// Still tracked, the key's release would run onBackPressed, which ends the process.
		assertFalse(camera.getWindow().getDecorView().getKeyDispatcherState().isTracking(down));
		// The back key's release shows the alert_leaving_app dialog, and the screen stays open
		// until that dialog is answered.
		camera.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(camera.getString(R.string.alert_leaving_app), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(camera.isFinishing());

		// Clearing all camera info leaves a new preview screen with no camera to open. It shows
		// camera_unavailable, and OK finishes it.
		ShadowCamera.clearCameraInfo();
		CameraPreviewActivity none = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(none.getString(R.string.camera_unavailable), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(none.isFinishing());
	}

	@Test
	public void flashPopoverSetsTheCameraFlashAndIsStored() throws Exception {
		CameraPreviewActivity camera = Device.launch();
		ViewGroup root = (ViewGroup) camera.findViewById(R.id.rootLayout);
		// The flash popover's choices are views tagged "on", "off" and so on, added under
		// rootLayout. Picking "on" sets FLASH_MODE_ON on the live camera, stores 1 under "flash"
		// and closes the popover, so the "off" tag is no longer found.
		camera.findViewById(R.id.bt_flash).performClick();
		root.findViewWithTag("on").performClick();
		assertEquals(Camera.Parameters.FLASH_MODE_ON, camera.getCamera().getParameters().getFlashMode());
		assertEquals(1, SharedPrefs.getPreferenceInt(camera, "flash", -1));
		assertEquals(null, root.findViewWithTag("off"));
		// A fresh preview screen reads the stored flash value back. sameAs compares pixels, so the
		// button must show the camera_flash_on image itself.
		CameraPreviewActivity again = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
		Bitmap shown = ((BitmapDrawable) ((ImageButton) again.findViewById(R.id.bt_flash)).getDrawable()).getBitmap();
		assertTrue(shown.sameAs(((BitmapDrawable) again.getResources().getDrawable(R.drawable.camera_flash_on)).getBitmap()));
	}

	@Test
	public void timerCountsDownBeforeTheShotAndLongPressShootsAtOnce() throws Exception {
		CameraPreviewActivity camera = Device.launch();
		camera.findViewById(R.id.bt_timer).performClick();
		((ViewGroup) camera.findViewById(R.id.rootLayout)).findViewWithTag("2").performClick();
		// With the "2" timer chosen, the shutter shows the counter at "2". A plain idle runs only
		// tasks that are already due, so no shot is taken yet.
		camera.findViewById(R.id.bt_take_photo).performClick();
		TextView counter = (TextView) camera.findViewById(R.id.txtCounter);
		assertEquals(View.VISIBLE, counter.getVisibility());
		assertEquals("2", counter.getText().toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(camera).peekNextStartedActivity());
		// One second in, the counter reads "1" and the preview is still showing. The editor starts
		// only after the second second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("1", counter.getText().toString());
		assertEquals("a 2 s timer shoots after 2 s", View.VISIBLE, camera.findViewById(R.id.fl_camera_surfaceview).getVisibility());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		waitForEditor(camera);

		CameraPreviewActivity second = Device.launch();
		second.findViewById(R.id.bt_timer).performClick();
		((ViewGroup) second.findViewById(R.id.rootLayout)).findViewWithTag("30").performClick();
		// A long press on the preview shoots at once, even with the 30 s timer chosen.
		second.findViewById(R.id.fl_camera_surfaceview).performLongClick();
		waitForEditor(second);
	}

	@Test
	public void ratioSwitchesTheFrameAndLowStorageShowsItsDialog() throws Exception {
		CameraPreviewActivity camera = Device.launch();
		// Switching the ratio hides the frame overlay. The photo taken afterwards reaches the
		// editor with ratio 43 instead of 11.
		camera.findViewById(R.id.bt_ratio).performClick();
		assertEquals(View.GONE, camera.findViewById(R.id.iv_camera_frame).getVisibility());
		// With 3 MB free the shutter shows low_storage, starts no editor and enables itself again.
		// With 100 MB free, the next shot goes through.
		Device.setFreeMegabytes(3);
		camera.findViewById(R.id.bt_take_photo).performClick();
		assertEquals(camera.getString(R.string.low_storage),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(camera).peekNextStartedActivity());
		assertTrue(camera.findViewById(R.id.bt_take_photo).isEnabled());
		Device.setFreeMegabytes(100);
		camera.findViewById(R.id.bt_take_photo).performClick();
		assertEquals(43, waitForEditor(camera).getIntExtra("ratio", 0));
	}

	@Test
	public void tapFocusesZoomBarZoomsAndFrontCameraMirrors() throws Exception {
		// Registering a front camera as id 1 gives the screen a second camera, which makes the
		// flip button visible.
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(1, front);
		CameraPreviewActivity camera = Device.launch();
		View preview = camera.findViewById(R.id.fl_camera_surfaceview);
		// A down and up at the same point, 50 ms apart, count as a tap. After the looper idles,
		// the camera holds exactly one focus area.
		preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
		preview.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 100, 100, 0));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, camera.getCamera().getParameters().getFocusAreas().size());
		((SeekBar) camera.findViewById(R.id.sb_zoom)).setProgress(50);
		assertEquals(15, camera.getCamera().getParameters().getZoom());

		View flip = camera.findViewById(R.id.bt_camera_flip);
		assertEquals(View.VISIBLE, flip.getVisibility());
		flip.performClick();
		// After the flip, camera 1 (the front one) is current, and its photo is saved with
		// ROTATE_270 instead of the back camera's ROTATE_90.
		assertEquals(1, camera.getCurrentCamera());
		camera.findViewById(R.id.bt_take_photo).performClick();
		waitForEditor(camera);
		assertEquals("a front camera mirrors upright photos", ExifInterface.ORIENTATION_ROTATE_270,
				exif(Config.getImageFilePath(camera)));
	}

	@Test
	public void galleryPickGoesThroughTheCropScreenOrStraightToTheEditor() throws Exception {
		CameraPreviewActivity camera = Device.launch();
		Uri picked = Uri.fromFile(writePhoto("picked.jpg"));
		// The roll button starts a picker. Feeding back a result whose data is the written JPEG
		// imports it, and with no crop activity installed, the import goes straight to
		// PhotoProcess.
		camera.findViewById(R.id.bt_camera_roll).performClick();
		shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		Intent editor = shadowOf(camera).getNextStartedActivity();
		assertEquals(PhotoProcess.class.getName(), editor.getComponent().getClassName());
		// The pixel at (100, 240) of the imported file must be strongly red and barely blue, which
		// the test takes as the image being kept upright.
		int left = BitmapFactory.decodeFile(editor.getStringExtra("image_path")).getPixel(100, 240);
		assertTrue("imported upright: red on the left", Color.red(left) > 200 && Color.blue(left) < 60);
		// Delivering the same file Uri directly under request code 1 must show the
		// image_not_opened dialog instead of opening the editor.
		shadowOf(camera).callOnActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals("a pick the provider has no row for is reported", camera.getString(R.string.image_not_opened),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		ResolveInfo crop = new ResolveInfo();
		crop.activityInfo = new ActivityInfo();
		crop.activityInfo.packageName = "com.example.crop";
		crop.activityInfo.name = "com.example.crop.Crop";
		shadowOf(camera.getPackageManager()).addResolveInfoForIntent(
				new Intent("com.android.camera.action.CROP").setType("image/*"), crop);
		camera.findViewById(R.id.bt_camera_roll).performClick();
		shadowOf(camera).receiveResult(shadowOf(camera).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
		PressToPhotoProcess press = Device.follow(camera, PressToPhotoProcess.class);
		Intent cropRequest = shadowOf(press).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", cropRequest.getAction());
		// The test writes the crop output itself by copying the picked photo into
		// FileSystemManager's temp file. A result with "cropped" set then makes the screen pass
		// that temp path to the editor with isCropped true.
		Files.copy(new File(picked.getPath()).toPath(), FileSystemManager.getTempFile().toPath());
		shadowOf(press).receiveResult(cropRequest, Activity.RESULT_OK, new Intent().putExtra("cropped", true));
		Intent cropped = shadowOf(press).getNextStartedActivity();
		assertEquals(FileSystemManager.getTempFile().getPath(), cropped.getStringExtra("image_path"));
		assertTrue(cropped.getBooleanExtra("isCropped", false));
	}

	@Test
	public void anImageSentFromAnotherAppOpensTheEditor() throws Exception {
		// The app is launched first, so its content exists before Photoup handles the shared
		// image.
		Device.launch();
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg")
				.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(writePhoto("sent.jpg")));
		Photoup photoup = Robolectric.buildActivity(Photoup.class, send).setup().get();
		Intent editor = shadowOf(photoup).getNextStartedActivity();
		assertEquals(PhotoProcess.class.getName(), editor.getComponent().getClassName());
		// The single shared image reaches PhotoProcess as a saved file that is 640 pixels wide.
		assertEquals(640, BitmapFactory.decodeFile(editor.getStringExtra("image_path")).getWidth());
		// The same intent, now pointing at a file that was never written, must start nothing. It
		// shows the "Do not import to app" toast and finishes Photoup.
		send.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "gone.jpg")));
		photoup = Robolectric.buildActivity(Photoup.class, send).setup().get();
		assertNull("an image that cannot be opened opens no editor", shadowOf(photoup).getNextStartedActivity());
		assertEquals("Do not import to app", ShadowToast.getTextOfLatestToast());
		assertTrue(photoup.isFinishing());

		ArrayList<Uri> several = new ArrayList<Uri>(Arrays.asList(Uri.fromFile(writePhoto("a.jpg")), Uri.fromFile(writePhoto("b.jpg"))));
		// ACTION_SEND_MULTIPLE with two image Uris also opens PhotoProcess.
		send = new Intent(Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg").putParcelableArrayListExtra(Intent.EXTRA_STREAM, several);
		photoup = Robolectric.buildActivity(Photoup.class, send).setup().get();
		assertEquals(PhotoProcess.class.getName(), shadowOf(photoup).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void captureForAnotherAppReturnsTheResultToTheCaller() throws Exception {
		Device.install();
		Uri output = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "out.jpg"));
		// ACTION_IMAGE_CAPTURE with EXTRA_OUTPUT makes the app work for a caller. The roll button
		// is hidden, and the camera starts the editor for a result with request code 12 instead of
		// finishing.
		Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, output);
		CheckSystemActivity launch = Robolectric.buildActivity(CheckSystemActivity.class, capture).setup().get();
		Device.waitFor(() -> shadowOf(launch).peekNextStartedActivity() != null);
		CameraPreviewActivity camera = Device.follow(launch, CameraPreviewActivity.class);
		assertEquals(View.INVISIBLE, camera.findViewById(R.id.bt_camera_roll).getVisibility());
		camera.findViewById(R.id.bt_take_photo).performClick();
		waitForEditor(camera);
		assertFalse("the camera waits for the editor", camera.isFinishing());
		assertEquals(12, shadowOf(camera).peekNextStartedActivityForResult().requestCode);
		PhotoProcess editor = Device.follow(camera, PhotoProcess.class);
		// Save is pressed only after the filter pager has an adapter, that is, once the editor has
		// loaded.
		Device.waitFor(() -> ((ViewPager) editor.findViewById(R.id.pager_filter)).getAdapter() != null);
		editor.findViewById(R.id.bt_save).performClick();
		Device.waitFor(editor::isFinishing);

		// Robolectric does not link the screens, so each result is handed back up by hand: editor
		// to camera, then camera to the launch screen, with each finishing in turn.
		shadowOf(camera).receiveResult(editor.getIntent(), shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertTrue(camera.isFinishing());
		shadowOf(launch).receiveResult(camera.getIntent(), shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		assertEquals(Activity.RESULT_OK, shadowOf(launch).getResultCode());
		// The launch screen returns RESULT_OK with the saved file's Uri. That file is SCREEN_WIDTH
		// pixels wide and byte for byte equal to the file written at EXTRA_OUTPUT.
		File saved = new File(shadowOf(launch).getResultIntent().getData().getPath());
		assertEquals(SharedInfo.SCREEN_WIDTH, BitmapFactory.decodeFile(saved.getPath()).getWidth());
		assertArrayEquals(Files.readAllBytes(saved.toPath()), Files.readAllBytes(new File(output.getPath()).toPath()));
		assertTrue(launch.isFinishing());

		// A capture intent without EXTRA_OUTPUT still starts the next screen, passing the action
		// on as the "action" extra.
		CheckSystemActivity plain = Robolectric.buildActivity(CheckSystemActivity.class, new Intent(MediaStore.ACTION_IMAGE_CAPTURE)).setup().get();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shadowOf(plain).getNextStartedActivity().getStringExtra("action"));
	}

	/**
	 * Waits until the camera has started something, checks that it is PhotoProcess and returns the
	 * intent. peek leaves the intent queued, so a later getNextStartedActivity or Device.follow
	 * can still take it.
	 */
	private static Intent waitForEditor(Activity camera) throws Exception {
		Device.waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
		Intent editor = shadowOf(camera).peekNextStartedActivity();
		assertEquals(PhotoProcess.class.getName(), editor.getComponent().getClassName());
		return editor;
	}

	private static int exif(String path) throws Exception {
		// Returns -1 when the file has no orientation tag.
		return new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
	}

	private static File writePhoto(String name) throws Exception {
		// Writes the bytes of Device.photo() as a JPEG at the top of external storage, replacing
		// any file of the same name.
		File file = new File(Environment.getExternalStorageDirectory(), name);
		FileOutputStream out = new FileOutputStream(file);
		out.write(Device.photo());
		out.close();
		return file;
	}
}
