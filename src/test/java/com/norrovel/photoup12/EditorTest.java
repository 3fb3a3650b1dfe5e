/*
 * Drives the photo editor end to end. Each test launches the app through Device and shoots the
 * red-and-blue scene with the back camera, or writes a picture itself, then opens PhotoProcess
 * from the resulting intent. It acts on the editor with clicks, touch events and returned screen
 * results, then reads back the rendered picture with saveImage. On the 360dp-wide xhdpi phone the
 * screen is 720 pixels wide (360 × 2), so x = 360 is the middle column and y = 620 is near the
 * bottom. Every test opens an editor through open, which the @After step relies on.
 */
package com.norrovel.photoup12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.larswerkman.holocolorpicker.ColorPicker;
import com.norrovel.photoup12.activities.Addtext;
import com.norrovel.photoup12.activities.CameraPreviewActivity;
import com.norrovel.photoup12.activities.CheckSystemActivity;
import com.norrovel.photoup12.activities.LoadingActivity;
import com.norrovel.photoup12.activities.PhotoProcess;
import com.norrovel.photoup12.activities.ShareActivity;
import com.norrovel.photoup12.activities.StickerCategoriesActivity;
import com.norrovel.photoup12.activities.StickerGrid;
import com.norrovel.photoup12.subviews.ImageEditingView;
import com.norrovel.photoup12.utils.FileSystemManager;
import com.norrovel.photoup12.utils.SavingMedia;
import com.norrovel.photoup12.utils.SharedInfo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * J6 filters, J7 stickers, J8 frames, J9 text, J10 rotate, J11 save and leave, on a photo shot
 * with the camera: red above and blue below once turned upright.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Device.CameraShadow.class, qualifiers = Device.PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
	/**
	 * Set by open; closeEditor tears down whichever activity it holds last, so a test that builds
	 * a second editor stores it here.
	 */
	private ActivityController<PhotoProcess> controller;
	private PhotoProcess editor;
	private ImageEditingView view;

	/**
	 * Pauses, stops and destroys the editor so its state and posted work don't carry into the next
	 * test; it needs controller to be non-null.
	 */
	@After
	public void closeEditor() {
		controller.pause().stop().destroy();
	}

	private void openEditor() throws Exception {
		// Keeps the camera's default shape; only openEditor(true) switches it.
		openEditor(false);
	}

	private void openEditor(boolean ratio34) throws Exception {
		// launch installs a fresh device and follows the app to the camera screen.
		CameraPreviewActivity camera = Device.launch();
		if (ratio34) {
			// Tapping the ratio button before the shot gives the 3:4 picture checked in the ratio
			// test.
			camera.findViewById(R.id.bt_ratio).performClick();
		}
		camera.findViewById(R.id.bt_take_photo).performClick();
		// The shot reaches the next screen only after looper or background work, so the test polls
		// for the start instead of reading it at once.
		Device.waitFor(() -> shadowOf(camera).peekNextStartedActivity() != null);
		// getNextStartedActivity consumes the intent that carries the shot to the editor.
		open(shadowOf(camera).getNextStartedActivity());
	}

	private void open(Intent intent) throws Exception {
		// setup runs create, start and resume, so the editor is on screen before its views are
		// looked up.
		controller = Robolectric.buildActivity(PhotoProcess.class, intent).setup();
		editor = controller.get();
		view = (ImageEditingView) editor.findViewById(R.id.image_edit_view);
		// Waiting for the filter pager's adapter lets loading work finish before a test reads the
		// photo or taps a picker.
		Device.waitFor(() -> ((ViewPager) editor.findViewById(R.id.pager_filter)).getAdapter() != null);
	}

	private int pixel(int x, int y) {
		// Renders the edited picture afresh on each call, so stickers, frames, text and filters
		// added since the last call are included.
		Bitmap saved = view.saveImage();
		// Guards every coordinate below: they are written for a picture as wide as the screen.
		assertEquals(SharedInfo.SCREEN_WIDTH, saved.getWidth());
		return saved.getPixel(x, y);
	}

	private void pick(int pagerId, int slot) {
		pick(pagerId, 0, slot);
	}

	/** Taps a slot on one of the first two pages of a picker, the ones the pager has built. */
	private void pick(int pagerId, int page, int slot) {
		ViewPager pager = (ViewPager) editor.findViewById(pagerId);
		ViewGroup row = (ViewGroup) ((ViewGroup) pager.getChildAt(page)).getChildAt(0);
		row.getChildAt(slot).performClick();
		// Runs the work the click posted, such as redrawing with the chosen item.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static void assertColor(int expected, int actual) {
		// JPEG compression shifts the shot's colours, so each channel may differ by up to 39; the
		// message shows the actual colour in hex. Example: 0xFFF20A05 passes as red, since 255 −
		// 242 = 13, 10 and 5 are all under 40.
		assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
				&& Math.abs(Color.green(expected) - Color.green(actual)) < 40
				&& Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
	}

	/** Passes the result of the screen the editor opened back to it, as the system would. */
	private void returnToEditor(Activity from) {
		// The request intent is the screen's own launch intent, and RESULT_OK with its result
		// intent is what the editor's result handler receives.
		shadowOf(editor).receiveResult(from.getIntent(), Activity.RESULT_OK, shadowOf(from).getResultIntent());
		// Lets posts delayed up to 200 ms after the result run before the test reads the picture.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	@Test
	public void filterBlendsThePhotoAndNoFilterRestoresIt() throws Exception {
		openEditor();
		// Upright shot: red near the top (y = 100) and blue near the bottom (y = 620) of the
		// middle column.
		int red = pixel(360, 100);
		assertColor(Color.RED, red);
		assertColor(Color.BLUE, pixel(360, 620));
		// Slot 1 is a filter, and its blend changes the red pixel.
		pick(R.id.pager_filter, 1);
		assertNotEquals(red, pixel(360, 100));
		// Applying the filter also starts LoadingActivity, which closes itself once the main
		// looper has run.
		LoadingActivity loading = Device.follow(editor, LoadingActivity.class);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(loading.isFinishing());
		pick(R.id.pager_filter, 0);
		// Exact equality: slot 0 brings back the unfiltered pixel, not just a similar colour.
		assertEquals(red, pixel(360, 100));
	}

	@Test
	public void aCropOfTheEditorsSizeOpensAndAPathlessShareIsRefused() throws Exception {
		// Only installs the device and reaches the camera; the editor here opens from a file the
		// test writes, not from a shot.
		Device.launch();
		// A red square as wide as the editor's 720-pixel picture, stored at FileSystemManager's
		// temp file.
		Bitmap crop = Bitmap.createBitmap(720, 720, Bitmap.Config.ARGB_8888);
		crop.eraseColor(Color.RED);
		FileOutputStream out = new FileOutputStream(FileSystemManager.getTempFile());
		crop.compress(Bitmap.CompressFormat.JPEG, 95, out);
		out.close();
		// With isCropped and ratio 11 the editor shows the file as a square, and its middle pixel
		// must come out red.
		open(new Intent().putExtra("image_path", FileSystemManager.getTempFile().getPath()).putExtra("isCropped", true).putExtra("ratio", 11));
		assertColor(Color.RED, pixel(360, 360));
		// The first editor is torn down here because the next line replaces controller, and the
		// @After step only closes the one it holds.
		controller.pause().stop().destroy();

		// A share from another app whose content URI has no file path behind it.
		Intent send = new Intent(Intent.ACTION_SEND).setType("image/jpeg").putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.example.photos/1"));
		controller = Robolectric.buildActivity(PhotoProcess.class, send).setup();
		// The editor closes itself during setup and shows the image_not_opened toast.
		assertTrue(controller.get().isFinishing());
		assertEquals(controller.get().getString(R.string.image_not_opened), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void stickersAreAddedMovedDeletedAndCleared() throws Exception {
		openEditor();
		// The photo's own colour at y = 300, before any sticker covers it.
		int photo = pixel(360, 300);
		editor.findViewById(R.id.bt_stickers).performClick();
		StickerCategoriesActivity sets = Device.follow(editor, StickerCategoriesActivity.class);
		// First set in the list, then the second sticker in its grid.
		shadowOf((ListView) sets.findViewById(R.id.listView)).performItemClick(0);
		StickerGrid grid = Device.follow(sets, StickerGrid.class);
		shadowOf((android.widget.GridView) grid.findViewById(R.id.gridview)).performItemClick(1);
		// The grid's result goes to the sets screen first, which must pass the picked index 1 on
		// in its own result.
		shadowOf(sets).receiveResult(grid.getIntent(), Activity.RESULT_OK, shadowOf(grid).getResultIntent());
		assertEquals(1, shadowOf(sets).getResultIntent().getIntExtra("item", -1));
		returnToEditor(sets);
		int sticker = pixel(360, 360);
		// The new sticker sits over the middle and differs from the plain photo near the top.
		assertNotEquals(pixel(360, 100), sticker);

		// Dragging from the middle to y = 150 moves the sticker: its colour now shows at 150, and
		// the photo shows again at 300.
		drag(360, 360, 360, 150);
		assertEquals(sticker, pixel(360, 150));
		assertEquals(photo, pixel(360, 300));

		// Adds another sticker from the picker; delete then leaves the one already moved to y =
		// 150 in place.
		pick(R.id.pager_stickers, 0);
		editor.findViewById(R.id.bt_sub_delete_striker).performClick();
		assertEquals(sticker, pixel(360, 150));
		// Clear asks first; only the positive button removes every sticker, leaving red at y =
		// 150.
		editor.findViewById(R.id.bt_sub_clear_striker).performClick();
		AlertDialog clear = ShadowAlertDialog.getLatestAlertDialog();
		clear.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertColor(Color.RED, pixel(360, 150));
	}

	@Test
	public void twoFingersScaleTheTouchedStickerAndEmptySpaceDropsTheFocus() throws Exception {
		openEditor();
		editor.findViewById(R.id.bt_stickers).performClick();
		pick(R.id.pager_stickers, 0);
		// y = 250 lies outside the sticker before it is scaled.
		int outside = pixel(360, 250);
		// Two fingers 60 pixels apart on the sticker; the second goes down as ACTION_POINTER_DOWN
		// with its index 1 shifted into the action.
		MotionEvent.PointerCoords[] at = { coords(330, 360), coords(390, 360) };
		MotionEvent.PointerProperties[] fingers = { finger(0), finger(1) };
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 5, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
				2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		// Spreading them to 180 pixels apart, three times the start, makes the sticker reach y =
		// 250.
		at = new MotionEvent.PointerCoords[] { coords(270, 360), coords(450, 360) };
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
		assertNotEquals(outside, pixel(360, 250));

		Bitmap scaled = view.saveImage();
		// A tap at (5, 5) lands on empty space and drops the focus; delete then removes nothing,
		// so the picture stays as it was.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 5, 5, 0));
		editor.findViewById(R.id.bt_sub_delete_striker).performClick();
		assertTrue("delete needs a focused sticker", scaled.sameAs(view.saveImage()));
	}

	/**
	 * A pointer position for the multi-touch events built with MotionEvent.obtain.
	 */
	private static MotionEvent.PointerCoords coords(float x, float y) {
		MotionEvent.PointerCoords c = new MotionEvent.PointerCoords();
		c.x = x;
		c.y = y;
		c.pressure = 1;
		c.size = 1;
		return c;
	}

	/**
	 * Each pointer needs its own id; 0 and 1 match the pointer indices used in the events.
	 */
	private static MotionEvent.PointerProperties finger(int id) {
		MotionEvent.PointerProperties p = new MotionEvent.PointerProperties();
		p.id = id;
		p.toolType = MotionEvent.TOOL_TYPE_FINGER;
		return p;
	}

	@Test
	public void pickersPageFourItemsAndA34ShotFillsA34EditorAndKeepsItsShapeWhenTurned() throws Exception {
		openEditor(true);
		Bitmap saved = view.saveImage();
		// A 3:4 portrait picture: the height is width × 4 / 3 within one pixel, e.g. 720 wide
		// gives 960 high.
		assertEquals(saved.getWidth() * 4 / 3, saved.getHeight(), 1);
		assertColor(Color.RED, saved.getPixel(saved.getWidth() / 2, 100));
		assertColor(Color.BLUE, saved.getPixel(saved.getWidth() / 2, saved.getHeight() - 100));

		assertEquals(4, ((ViewPager) editor.findViewById(R.id.pager_filter)).getAdapter().getCount());
		// The filter pager has four pages, and with four items a page, page 1 slot 1 is item 1 × 4
		// + 1 = 5, whose filter mode is 5.
		pick(R.id.pager_filter, 1, 1);
		assertEquals(5, SharedInfo.filterItems.get(5).getFilterMode());

		pick(R.id.pager_filter, 0, 0);
		editor.findViewById(R.id.bt_sub_rotate).performClick();
		// The turn runs asynchronously; the rotate count shows when it is done, and the next 100
		// ms let the view settle before it is drawn.
		Device.waitFor(() -> view.getRotateCount() == 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Draws the view itself, not saveImage, to check where the turned photo sits on screen.
		Bitmap shown = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shown));
		// Turned a quarter, the 3:4 photo becomes 4:3, so it is width × 3 / 4 high, e.g. 720 gives
		// 540.
		int h = view.getWidth() * 3 / 4;
		// The red top moves to the right and the blue bottom to the left, checked five pixels
		// above the photo's lower edge.
		assertColor(Color.BLUE, shown.getPixel(100, h - 5));
		assertColor(Color.RED, shown.getPixel(view.getWidth() - 100, h - 5));
		// Five pixels below that edge the view draws nothing, so alpha is 0.
		assertEquals("nothing below the turned photo", 0, Color.alpha(shown.getPixel(100, h + 5)));
		int[] photo = new int[2], pickers = new int[2];
		view.getLocationOnScreen(photo);
		editor.findViewById(R.id.rl_pagers).getLocationOnScreen(pickers);
		// The turned photo's lower edge must not reach under the picker bar.
		assertTrue("above the pickers", photo[1] + h <= pickers[1]);
	}

	/** A finger on the middle of the view, through the window as the screen delivers it. */
	private void tap(View target) {
		int[] at = new int[2];
		// Window coordinates, because the touch is sent to the decor view, where the window's own
		// hit testing decides which view gets it; a covered button would miss the tap.
		target.getLocationInWindow(at);
		float x = at[0] + target.getWidth() / 2f, y = at[1] + target.getHeight() / 2f;
		View window = editor.getWindow().getDecorView();
		window.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		window.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void drag(int fromX, int fromY, int toX, int toY) {
		// Down, move and up at 0, 10 and 20 ms, a single move step, so the drag ends exactly at
		// the target point.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, toX, toY, 0));
	}

	@Test
	public void frameRowOpensTheFramePagerAndAFrameOverlaysThePhoto() throws Exception {
		openEditor();
		// The left edge, where a frame draws.
		int edge = pixel(5, 360);
		editor.findViewById(R.id.bt_stickers).performClick();
		StickerCategoriesActivity sets = Device.follow(editor, StickerCategoriesActivity.class);
		// First row of the frame list; on return the editor shows the frame pager instead of the
		// sticker one.
		shadowOf((ListView) sets.findViewById(R.id.listViewFrame)).performItemClick(0);
		returnToEditor(sets);
		assertEquals(View.VISIBLE, editor.findViewById(R.id.rl_pager_frames).getVisibility());
		int middle = pixel(360, 100);
		pick(R.id.pager_frames, 1);
		// Frame slot 1 covers the edge but leaves the middle of the photo unchanged; slot 0 then
		// restores the edge exactly.
		assertNotEquals(edge, pixel(5, 360));
		assertEquals(middle, pixel(360, 100));
		pick(R.id.pager_frames, 0);
		assertEquals(edge, pixel(5, 360));
	}

	@Test
	public void typedTextShowsOnThePhotoAndFollowsThePanel() throws Exception {
		openEditor();
		Bitmap plain = view.saveImage();
		// bt_frames opens Addtext, the typing screen.
		editor.findViewById(R.id.bt_frames).performClick();
		Addtext addtext = Device.follow(editor, Addtext.class);
		((EditText) addtext.findViewById(R.id.edittxt)).setText("Hello");
		addtext.findViewById(R.id.txtDone).performClick();
		assertTrue(addtext.isFinishing());
		// Pausing and resuming hands control back to the editor, which then shows the typed text;
		// 300 ms lets its delayed posts run.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertEquals(View.VISIBLE, editor.findViewById(R.id.FontZone).getVisibility());
		assertFalse(plain.sameAs(view.saveImage()));

		ListView fonts = (ListView) editor.findViewById(R.id.listviewfontlist);
		// Row 1 selects a font file, recorded in shared state as its path.
		shadowOf(fonts).performItemClick(1);
		assertEquals(new File(SharedInfo.PATH_FONT, "SPECIAL/1num_DejaVuSans.ttf").getPath(), SharedInfo.currentfontpath);
		// The list ends with built-in faces: third from last gives bold serif, and the last row
		// shows monospace in its own face.
		shadowOf(fonts).performItemClick(fonts.getCount() - 3);
		assertEquals(Typeface.create(Typeface.SERIF, Typeface.BOLD), SharedInfo.currentfonttypeface);
		View monospace = fonts.getAdapter().getView(fonts.getCount() - 1, null, fonts);
		assertEquals(Typeface.MONOSPACE, ((TextView) monospace.findViewById(R.id.textView1)).getTypeface());
		((ColorPicker) editor.findViewById(R.id.picker)).setColor(Color.GREEN);
		Bitmap green = view.saveImage();
		assertEquals(Color.GREEN, SharedInfo.currentfonttextcolor);
		editor.findViewById(R.id.btnfontSizeUp).performClick();
		// One step up gives size 26.
		assertEquals(26, SharedInfo.currentfontsize);
		assertFalse(green.sameAs(view.saveImage()));
		float width = SharedInfo.tmpcurrentfontarearwidth;
		// Tapped through the window, so the test also shows that W+ is reachable on screen before
		// checking that it widens the text area.
		tap(editor.findViewById(R.id.btnfontareaUp));
		assertTrue("W+ is on the screen and widens the text", SharedInfo.tmpcurrentfontarearwidth > width);

		Bitmap shown = view.saveImage();
		// Done hides the panel but keeps the text drawn on the photo.
		editor.findViewById(R.id.btnfont_done).performClick();
		assertEquals(View.GONE, editor.findViewById(R.id.FontZone).getVisibility());
		assertTrue(shown.sameAs(view.saveImage()));
	}

	@Test
	public void tapOnTheTextReopensTheTextScreenAndDeleteRemovesIt() throws Exception {
		openEditor();
		Bitmap plain = view.saveImage();
		// The text goes straight into shared state, as if typed.
		SharedInfo.currentfonttext = "Hello";
		editor.findViewById(R.id.bt_frames).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		// A tap on the middle, where the text sits, opens Addtext again; the start may come after
		// posted work, so it is polled.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 360, 360, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 360, 360, 0));
		Device.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
		assertEquals(Addtext.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
		// Delete removes the text, giving back the plain photo.
		editor.findViewById(R.id.bt_sub_delete_striker).performClick();
		assertTrue(plain.sameAs(view.saveImage()));
	}

	@Test
	public void rotateTurnsThePhotoAQuarter() throws Exception {
		openEditor();
		editor.findViewById(R.id.bt_sub_rotate).performClick();
		Device.waitFor(() -> view.getRotateCount() == 1);
		// After one quarter turn, blue is on the left and red on the right.
		assertColor(Color.BLUE, pixel(100, 360));
		assertColor(Color.RED, pixel(620, 360));

		// A filter is on during the second turn; removing it afterwards must keep the turn.
		pick(R.id.pager_filter, 1);
		editor.findViewById(R.id.bt_sub_rotate).performClick();
		Device.waitFor(() -> view.getRotateCount() == 2);
		pick(R.id.pager_filter, 0);
		// After a half turn blue is at the top and red at the bottom, checked at opposite corners.
		assertColor(Color.BLUE, pixel(620, 100));
		assertColor(Color.RED, pixel(100, 620));
	}

	@Test
	public void saveWritesThePhotoAndOpensShareAndLeavingAsks() throws Exception {
		openEditor();
		// A directory where the saved file should go makes the save fail; mkdirs returning true
		// shows nothing was there before.
		assertTrue(SavingMedia.getOutputTempFile().mkdirs());
		editor.findViewById(R.id.bt_save).performClick();
		// The save button is disabled while saving and comes back when it ends, here with the
		// photo_not_saved message and no screen started.
		Device.waitFor(() -> editor.findViewById(R.id.bt_save).isEnabled());
		assertEquals(editor.getString(R.string.photo_not_saved), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertNull(shadowOf(editor).peekNextStartedActivity());
		// Removing the directory lets the second save write the file.
		SavingMedia.getOutputTempFile().delete();

		editor.findViewById(R.id.bt_save).performClick();
		Device.waitFor(() -> shadowOf(editor).peekNextStartedActivity() != null);
		Intent share = shadowOf(editor).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertEquals(SavingMedia.getOutputTempFile().getPath(), share.getStringExtra("imgPath"));
		// The saved file decodes to the editor's full width.
		assertEquals(SharedInfo.SCREEN_WIDTH, android.graphics.BitmapFactory.decodeFile(share.getStringExtra("imgPath")).getWidth());

		// Counted first so the check proves that the back key's down and up open one dialog, not
		// two.
		int dialogs = ShadowDialog.getShownDialogs().size();
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		editor.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("one leave dialog", dialogs + 1, ShadowDialog.getShownDialogs().size());
		AlertDialog leave = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(editor.getString(R.string.alert_leaving_edit), shadowOf(leave).getMessage().toString());
		// The neutral button leaves the editor for the start screen.
		leave.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(CheckSystemActivity.class.getName(), shadowOf(editor).getNextStartedActivity().getComponent().getClassName());
	}
}
