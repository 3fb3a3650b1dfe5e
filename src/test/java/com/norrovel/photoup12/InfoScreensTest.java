package com.norrovel.photoup12;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.*;
import android.graphics.drawable.BitmapDrawable;
import android.os.*;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.*;

import com.android.vending.billing.BillingServiceStandIn;
import com.norrovel.photoup12.activities.*;
import com.norrovel.photoup12.utils.SharedInfo;
import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;

/** J16-J20: the designer page, about, gallery, in-app preview and the Samsung store tester. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Device.CameraShadow.class, Device.Sdk19Services.class}, qualifiers = Device.PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class InfoScreensTest {
	// Shared with Device, which set this application up during launch.
	private final android.app.Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		// Every test starts from a fresh install, with the sticker sets read again afterwards.
		Device.launch();
		SharedInfo.initStickers();
	}

	@Test
	public void designerPageShowsDesignerSetsAndTotal() {
		AboutDesigner designer = openDesigner();
		assertEquals("Studio App|http://www.studio-app.example/|hello@studio-app.example|Little pictures for big moments."
				+ "|A small studio drawing stickers and frames for Photo Up.", ShopTest.text(designer, R.id.txtName) + "|"
				+ ShopTest.text(designer, R.id.txtWebsite) + "|" + ShopTest.text(designer, R.id.txtEmail) + "|" + ShopTest.text(designer, R.id.txtQuip)
				+ "|" + ShopTest.text(designer, R.id.txtProfile));
		// Only the designer's three sets show, free ones marked FREE.
		assertEquals("[Basic Shapes FREE, Daily Stamps $0.99, Colour Hearts FREE]", rows(designer).toString());
		assertEquals("3", ShopTest.text(designer, R.id.txtTotal));
	}

	@Test
	public void designerPageLeadsToShopGalleryAndInfo() {
		AboutDesigner designer = openDesigner();
		// The banner for set 101 opens the shop on it and makes set 1 the current one.
		designer.findViewById(R.id.zoneBanner).findViewById(R.id.imgBanner).performClick();
		Intent shop = shadowOf(designer).getNextStartedActivity();
		assertEquals(StickerShop.class.getName() + " Stamp 101 101", shop.getComponent().getClassName() + " "
				+ shop.getStringExtra("title") + " " + shop.getIntExtra("id", 0));
		assertEquals(1, SharedInfo.currentStickerSet);

		designer.findViewById(R.id.btnGallery).performClick();
		// started consumes each start, so the next click is read on its own.
		assertEquals(GalleryGrid.class.getName(), started(designer));
		button(designer, "Info").performClick();
		assertEquals(AboutActivity.class.getName(), started(designer));
	}

	@Test
	public void setListTakesStorePricesAndHidesSetsTheAssetDoesNotKnow() throws Exception {
		// A fourth sticker folder, holding one copied sticker, that the designer data doesn't
		// list.
		File extra = new File(SharedInfo.PATH_STICKERS, "4-Extra");
		extra.mkdirs();
		Files.copy(new File(SharedInfo.PATH_STICKERS, "1-Basic/basic_1@2x.png").toPath(), new File(extra, "extra_1@2x.png").toPath());
		SharedInfo.initStickers();
		// The store price for stamp_101 replaces the built-in $0.99 only once the store answers,
		// so the test polls for it.
		BillingServiceStandIn.registerSku("stamp_101", "$1.49");
		AboutDesigner designer = openDesigner();
		assertEquals("3", ShopTest.text(designer, R.id.txtTotal));
		Device.waitFor(() -> rows(designer).contains("Daily Stamps $1.49"));
		// The extra set stays hidden: still three rows and a total of 3.
		assertEquals(3, rows(designer).size());
	}

	@Test
	public void aboutLinksOpenTheirPageEvenWithNoBrowserAndTellAFriendSendsMail() {
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		button(about, "More stickers").performClick();
		Intent view = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals("http://www.studio-app.example/stickers", view.getDataString());

		button(about, "Tell a friend").performClick();
		Intent chooser = shadowOf(about).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("Try Photo Up", mail.getStringExtra(Intent.EXTRA_SUBJECT));

		// Makes startActivity fail when no app handles the intent, as on a device with no browser;
		// the tutorial link must then leave the screen open and start nothing.
		shadowOf(app).checkActivities(true); // no browser: a link leaves the screen open
		button(about, "Tutorial").performClick();
		assertFalse(about.isFinishing());
		assertNull(shadowOf(about).getNextStartedActivity());
	}

	@Test
	public void galleryShowsEveryImageAndTheTappedOneFullScreen() throws Exception {
		GalleryGrid gallery = Robolectric.buildActivity(GalleryGrid.class).setup().get();
		GridView grid = gallery.findViewById(R.id.gridview);
		String[] files = app.getAssets().list("gallery");
		// One grid item for each file in the gallery assets.
		assertEquals(files.length, grid.getAdapter().getCount());
		for (int i = 0; i < files.length; i++) {
			assertNotNull(grid.getAdapter().getItem(i));
		}

		shadowOf(grid).performItemClick(1);
		GalleryPager pager = Device.follow(gallery, GalleryPager.class);
		ViewPager pages = pager.findViewById(R.id.myfivepanelpager);
		// Titles count from 1: item 1 of three shows 2/3.
		assertEquals("2/3", ShopTest.text(pager, R.id.txtTitle));
		Bitmap shown = null;
		for (int i = 0; i < pages.getChildCount(); i++) {
			// The page whose left edge equals the pager's scroll position is the one on screen.
			if (pages.getChildAt(i).getLeft() == pages.getScrollX()) {
				shown = ((BitmapDrawable) ((ImageView) pages.getChildAt(i)).getDrawable()).getBitmap();
			}
		}
		assertTrue(((Bitmap) grid.getAdapter().getItem(1)).sameAs(shown));
		pages.setCurrentItem(2);
		assertEquals("3/3", ShopTest.text(pager, R.id.txtTitle));
	}

	@Test
	public void previewOpensAfterTheSameScreenIsResumedFiveTimesAndItsButtonsWork() {
		ActivityController<GalleryGrid> gallery = Robolectric.buildActivity(GalleryGrid.class).setup();
		// setup is the first resume, and four pause and resume cycles make five; a second of idle
		// after each shows that fewer resumes start nothing.
		for (int i = 0; i < 4; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			assertNull(shadowOf(gallery.get()).getNextStartedActivity());
			gallery.pause().resume();
		}
		// The preview starts exactly 1000 ms after the fifth resume: nothing at 999 ms, then the
		// start appears at 1000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertNull(shadowOf(gallery.get()).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		InAppPreview preview = Device.follow(gallery.get(), InAppPreview.class);

		button(preview, "Close").performClick();
		assertTrue(preview.isFinishing());
		// Close finishes with RESULT_CANCELED.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(preview).getResultCode());
		// A new preview, since the first one has finished.
		InAppPreview again = Robolectric.buildActivity(InAppPreview.class).setup().get();
		button(again, "See the designer").performClick();
		assertTrue(again.isFinishing());
		assertEquals(AboutDesigner.class.getName(), started(again));
	}

	@Test
	public void previewCountsOnlyRepeatsOfOneScreen() {
		ActivityController<GalleryGrid> gallery = Robolectric.buildActivity(GalleryGrid.class).setup();
		ActivityController<StickerGrid> stickers = Robolectric.buildActivity(StickerGrid.class).setup();
		// Alternating the two screens five times each never counts five resumes in a row for
		// either one.
		for (int i = 0; i < 5; i++) {
			gallery.pause().resume();
			stickers.pause().resume();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull(shadowOf(gallery.get()).getNextStartedActivity());
		assertNull(shadowOf(stickers.get()).getNextStartedActivity());
	}

	@Test
	public void plasmaTesterListsItemsAndReportsAFailedPurchase() {
		Plasma.registerItem(new ItemInformation("stamp_101", "Daily Stamps", "$0.99", "Stamps"));
		Plasma.registerItem(new ItemInformation("hearts", "Colour Hearts", "$0.49", "Hearts"));
		PlasmaTesterActivity tester = Robolectric.buildActivity(PlasmaTesterActivity.class).setup().get();
		ListView items = tester.findViewById(R.id.lsvItemList);
		ListView bought = tester.findViewById(R.id.lsvPurchasedItemList);
		tester.findViewById(R.id.btnGetItemList).performClick();
		// Asking twice must not duplicate the two items.
		tester.findViewById(R.id.btnGetItemList).performClick();
		tester.findViewById(R.id.btnGetPurchasedItemList).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, items.getAdapter().getCount());
		assertEquals(0, bought.getAdapter().getCount());
		View row = items.getChildAt(1);
		assertEquals("Colour Hearts : hearts", ((TextView) row.findViewById(R.id.txvItemName)).getText().toString());

		row.findViewById(R.id.btnPurchaseItem).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(error.isShowing());
		assertEquals("Failed to purchase the item (1)", shadowOf(error).getMessage().toString());
	}

	private AboutDesigner openDesigner() {
		AboutDesigner designer = Robolectric.buildActivity(AboutDesigner.class,
				new Intent(app, AboutDesigner.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // sizes the set list
		return designer;
	}

	/** The designer's visible set rows as "name price". */
	private static List<String> rows(Activity designer) {
		// Only visible children count; rows scrolled off screen aren't children at all.
		ListView list = designer.findViewById(R.id.listview);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (row.getVisibility() == View.VISIBLE) {
				rows.add(((TextView) row.findViewById(R.id.text)).getText() + " " + ((TextView) row.findViewById(R.id.txtPrice)).getText());
			}
		}
		return rows;
	}

	private static View button(Activity activity, String label) {
		ArrayList<View> found = new ArrayList<>();
		// Exactly one view must carry the label, so a test can't tap the wrong one.
		activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
		assertEquals(label, 1, found.size());
		return found.get(0);
	}

	private static String started(Activity from) {
		// Consumes the next started intent, so successive calls read successive starts.
		return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
	}
}
