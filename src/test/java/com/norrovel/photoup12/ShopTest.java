/*
 * Robolectric tests of the sticker shop, reached from the editor's sticker categories and from the
 * designer page, with billing provided by BillingServiceStandIn. Each test starts from a launched
 * app with stickers and frames loaded into SharedInfo. watchStore binds the billing BIND action to
 * a wrapper that forwards to the BillingServiceStandIn service and records "buy <sku>" and
 * "purchases" calls in asked, which waitFor conditions poll. The tests then follow a category tap
 * into StickerShop or StickerGrid and check text, grid contents, stored ownership and returned
 * results. Two further tests check how the SharedInfo loaders read frame, filter and sticker
 * folders from disk.
 */
package com.norrovel.photoup12;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.*;
import android.widget.*;

import com.android.vending.billing.BillingServiceStandIn;
import com.android.vending.billing.IInAppBillingService;
import com.norrovel.photoup12.activities.*;
import com.norrovel.photoup12.datamodels.Sticker;
import com.norrovel.photoup12.utils.SharedInfo;
import com.sun.net.httpserver.HttpServer;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.*;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** J15: the sticker shop, reached from the editor's sticker categories and the designer page. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Device.CameraShadow.class, Device.Sdk19Services.class}, qualifiers = Device.PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest {
	private static final String BIND = "com.android.vending.billing.InAppBillingService.BIND";
	private final Application app = RuntimeEnvironment.getApplication();
	// A thread-safe list that the wrapper's calls add to while waitFor conditions read it.
	private final List<String> asked = new CopyOnWriteArrayList<>();

	@Before
	public void setUp() throws Exception {
		Device.launch();
		SharedInfo.initStickers(); // as the editor does before it opens the categories
		SharedInfo.initFrames();
	}

	@Test
	public void soldSetOpensShopAndStaysLockedWhenBillingDoesNotSell() throws Exception {
		// Row 1 of the categories is the 2-Stamp 101 set. Not yet owned, it opens StickerShop with
		// the name "Daily Stamps", the price "$0.99" and a grid of the set's 4 stickers.
		watchStore();
		StickerCategoriesActivity categories = openCategories();
		tap(categories, R.id.listView, 1);
		StickerShop shop = Device.follow(categories, StickerShop.class);
		assertEquals("Daily Stamps", text(shop, R.id.txtStickerName));
		assertEquals("$0.99", text(shop, R.id.txtPrice));
		assertSetShown(shop.findViewById(R.id.gridview), "2-Stamp 101", 4);

		Button buy = shop.findViewById(R.id.btnDownload);
		buy.performClick();
		// After the buy request for stamp_101 reaches the store and the service does not sell it,
		// the set stays unowned and the button still offers "Purchase".
		Device.waitFor(() -> asked.contains("buy stamp_101"));
		assertFalse(new AppPreferences(shop).getStickerBuy("101"));
		assertEquals("Purchase", buy.getText().toString());
		assertTrue(buy.isEnabled());
	}

	@Test
	public void restoredSetOpensItsGridAndThePickGoesBackToTheEditor() throws Exception {
		// The store holds stamp_101, so the designer page's restore button marks set 101 as owned
		// and shows the completion toast.
		BillingServiceStandIn.registerPurchase("stamp_101");
		AboutDesigner designer = Robolectric.buildActivity(AboutDesigner.class,
				new Intent(app, AboutDesigner.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)).setup().get();
		designer.findViewById(R.id.RePuechase).performClick();
		Device.waitFor(() -> new AppPreferences(app).getStickerBuy("101"));
		assertEquals("Restore purchase complete", ShadowToast.getTextOfLatestToast());

		StickerCategoriesActivity categories = openCategories();
		tap(categories, R.id.listView, 1);
		// An owned set opens StickerGrid for a result, not the shop. The grid is built from that
		// same intent so its result can be handed back.
		ShadowActivity.IntentForResult opened = shadowOf(categories).getNextStartedActivityForResult();
		assertEquals(StickerGrid.class.getName(), opened.intent.getComponent().getClassName());
		StickerGrid grid = Robolectric.buildActivity(StickerGrid.class, opened.intent).setup().get();
		GridView stickers = grid.findViewById(R.id.gridview);
		assertSetShown(stickers, "2-Stamp 101", 4);

		shadowOf(stickers).performItemClick(2);
		// Picking sticker 2 sets the grid's result. Handing it to the categories makes them finish
		// with RESULT_OK and "item" 2 for the editor.
		shadowOf(categories).receiveResult(opened.intent, shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
		assertTrue(categories.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(categories).getResultCode());
		assertEquals(2, shadowOf(categories).getResultIntent().getIntExtra("item", -1));
	}

	@Test
	public void shopUnlocksASetTheStoreAlreadyHolds() throws Exception {
		BillingServiceStandIn.registerPurchase("stamp_101");
		watchStore();
		StickerCategoriesActivity categories = openCategories();
		tap(categories, R.id.listView, 1);
		StickerShop shop = Device.follow(categories, StickerShop.class);
		// Opening the shop asks the store for existing purchases, and with stamp_101 already held,
		// the buy button unlocks the set at once.
		Device.waitFor(() -> asked.contains("purchases"));

		Button buy = shop.findViewById(R.id.btnDownload);
		buy.performClick();
		assertTrue(new AppPreferences(shop).getStickerBuy("101"));
		assertFalse(buy.isEnabled());
		assertEquals("You already own this item. You can unlock it for free.", ShadowToast.getTextOfLatestToast());

		// The set is now owned, so the same row opens StickerGrid directly.
		tap(categories, R.id.listView, 1);
		assertEquals(StickerGrid.class.getName(),
				shadowOf(categories).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void downloadUnpacksTheSetIntoStickersAndMarksItOwned() throws Exception {
		// Deleting 3-Hearts makes the set look not downloaded.
		File set = new File(SharedInfo.PATH_STICKERS, "3-Hearts");
		for (File f : set.listFiles()) {
			f.delete();
		}
		set.delete(); // not downloaded yet
		byte[] png = Files.readAllBytes(new File(SharedInfo.PATH_STICKERS, "1-Basic/basic_1@2x.png").toPath());
		// The zip puts its pictures under a "hearts/" folder. The download must unpack them into
		// 3-Hearts, with no hearts folder left in stickers.
		ByteArrayOutputStream zip = new ByteArrayOutputStream();
		try (ZipOutputStream out = new ZipOutputStream(zip)) {
			out.putNextEntry(new ZipEntry("hearts/"));
			for (int i = 1; i <= 3; i++) {
				out.putNextEntry(new ZipEntry("hearts/hearts_" + i + "@2x.png"));
				out.write(png);
			}
		}
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			// Paths ending in .zip get the set archive, and any other path (thumb, preview) gets
			// the PNG.
			byte[] body = exchange.getRequestURI().getPath().endsWith(".zip") ? zip.toByteArray() : png;
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			String base = "http://127.0.0.1:" + server.getAddress().getPort();
			SharedInfo.currentStickerSet = -1; // as AboutDesigner sets it for a set from the server
			Intent open = new Intent(app, StickerShop.class).putExtra("id", 3).putExtra("thumb", base + "/thumb.png")
					.putExtra("url", base + "/hearts.zip").putExtra("price", "FREE")
					.putExtra("desc", "Hearts in many colours.").putExtra("preview", base + "/preview.png")
					.putExtra("market_id", "hearts").putExtra("title", "Hearts").putExtra("Typesell", "FREE");
			StickerShop shop = Robolectric.buildActivity(StickerShop.class, open).setup().get();
			shop.findViewById(R.id.btnDownload).performClick();
			// Set 3 is marked owned once the download and unpacking are done, so the folder can
			// then be checked.
			Device.waitFor(() -> new AppPreferences(shop).getStickerBuy("3"));
			assertEquals(3, set.list().length);
			assertTrue(new File(set, "hearts_2@2x.png").isFile());
			assertFalse(new File(SharedInfo.PATH_STICKERS, "hearts").exists());

			// 200 ms later the loaded sets have been refreshed, and entry 2 is Hearts with its 3
			// stickers.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			assertEquals("Hearts", SharedInfo.stickerSets.get(2).getTitle());
			assertEquals(3, SharedInfo.stickerSets.get(2).getStickerItems().size());
		} finally {
			server.stop(0);
		}
	}

	@Test
	public void contentTheSortersMeetLoadsWhole() throws Exception {
		File frames = new File(SharedInfo.PATH_FRAMES, "1-Classic/Frame_1x1");
		// A fifth 1x1 frame copied from frame3 must be loaded as the last of 5 items.
		Files.copy(new File(frames, "frame3.png").toPath(), new File(frames, "frame4.png").toPath());
		SharedInfo.initFrames();
		assertEquals(5, SharedInfo.frameItems11.size());
		assertTrue(SharedInfo.frameItems11.get(4).getImagePath().endsWith("/frame4.png"));

		String[] sets = { "Autumn", "Berry", "Candy", "Dusk" };
		for (String name : sets) {
			new File(SharedInfo.PATH_FILTER, name).mkdir();
			Files.copy(new File(SharedInfo.PATH_FILTER, "1-Basic/filter1.png").toPath(),
					new File(SharedInfo.PATH_FILTER, name + "/filter1.png").toPath());
		}
		// Four new filter folders, each with one filter, must be loaded in name order from index
		// 14 onward.
		SharedInfo.initFilter();
		for (int i = 0; i < sets.length; i++) {
			assertTrue(SharedInfo.filterItems.get(14 + i).getImagePath().contains("/" + sets[i] + "/"));
		}

		new File(SharedInfo.PATH_STICKERS, "__MACOSX").mkdir(); // left by unzipping on a Mac
		SharedInfo.initStickers();
		// The loader deletes a __MACOSX folder instead of counting it as a set, so 3 sets remain.
		assertFalse(new File(SharedInfo.PATH_STICKERS, "__MACOSX").exists());
		assertEquals(3, SharedInfo.stickerSets.size());
	}

	@Test
	public void unlistedSetOrShopItemWithoutImagesOpensWithoutCrash() throws Exception {
		File extra = new File(SharedInfo.PATH_STICKERS, "4-Extra"); // not in sticker_set.json
		extra.mkdir();
		Files.copy(new File(SharedInfo.PATH_STICKERS, "1-Basic/basic_1@2x.png").toPath(), new File(extra, "extra_1@2x.png").toPath());
		SharedInfo.initStickers();
		StickerCategoriesActivity categories = openCategories();
		// Row 3 is the 4-Extra folder, which sticker_set.json does not list. Tapping it must start
		// nothing rather than crash.
		tap(categories, R.id.listView, 3);
		assertNull(shadowOf(categories).getNextStartedActivity());

		SharedInfo.currentStickerSet = 1;
		// The shop is opened with no thumb, preview or price. With currentStickerSet at 1 it must
		// still show the 4 stickers of 2-Stamp 101.
		StickerShop shop = Robolectric.buildActivity(StickerShop.class, new Intent(app, StickerShop.class).putExtra("id", 101)
				.putExtra("url", "itemofapp").putExtra("title", "Stamp 101").putExtra("Typesell", "SELL")).setup().get();
		assertSetShown(shop.findViewById(R.id.gridview), "2-Stamp 101", 4);
	}

	private StickerCategoriesActivity openCategories() {
		return Robolectric.buildActivity(StickerCategoriesActivity.class,
				new Intent(app, StickerCategoriesActivity.class)).setup().get();
	}

	/** Taps a row once the screen has sized its list (after 200 ms). */
	private static void tap(Activity activity, int list, int position) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		AdapterView<?> view = activity.findViewById(list);
		// performItemClick returns true only when the list has a click listener that handled the
		// row, so a row with no handler fails here.
		assertTrue(shadowOf(view).performItemClick(position));
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static void assertSetShown(GridView grid, String folder, int count) {
		// Checks the item count, then checks that each item's image path lies in the given folder.
		assertEquals(count, grid.getAdapter().getCount());
		for (int i = 0; i < count; i++) {
			assertTrue(((Sticker) grid.getAdapter().getItem(i)).getImagePath().contains("/" + folder + "/"));
		}
	}

	/** Records what the shop asks the billing stand-in. */
	private void watchStore() {
		// The BillingServiceStandIn service is set up for real. Binding the BIND action returns a
		// wrapper that passes each of the three calls on to it, recording buy requests and
		// purchase queries on the way.
		IInAppBillingService store = IInAppBillingService.Stub.asInterface(
				Robolectric.setupService(BillingServiceStandIn.class).onBind(null));
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(BIND),
				new ComponentName(app, BillingServiceStandIn.class), new IInAppBillingService.Stub() {
					@Override
					public Bundle getSkuDetails(int api, String pkg, String type, Bundle skus) throws RemoteException {
						return store.getSkuDetails(api, pkg, type, skus);
					}

					@Override
					public Bundle getBuyIntent(int api, String pkg, String sku, String type, String payload) throws RemoteException {
						asked.add("buy " + sku);
						return store.getBuyIntent(api, pkg, sku, type, payload);
					}

					@Override
					public Bundle getPurchases(int api, String pkg, String type, String token) throws RemoteException {
						asked.add("purchases");
						return store.getPurchases(api, pkg, type, token);
					}
				});
	}
}
