/*
 * Robolectric tests of ShareActivity and of the crash handler the application installs. Before
 * each test the app is installed and left with no active network. openShare writes a photo as
 * edited.jpg, opens the share screen on its path as "imgPath" and idles past the screen's 200 ms
 * layout step. The screen keeps one copy of the photo in a PhotoUp folder, and the tests tap list
 * rows through tap() and check the started intents, toasts and dialogs, as well as whether the
 * copy outlives the screen. The partner-app test first fills the stored partner list by running
 * DownloadJSON against a local HttpServer.
 */
package com.norrovel.photoup12;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.norrovel.photoup12.Exception.UncaughtExceptionHandler;
import com.norrovel.photoup12.Social.FB.FacebookShareActivity;
import com.norrovel.photoup12.Social.tw.TwitterActivity;
import com.norrovel.photoup12.activities.ShareActivity;
import com.norrovel.photoup12.helper.DownloadJSON;
import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** J12 the share screen with its partner-app list, and J21 the crash handler. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
	private Context app;
	/**
	 * Kept so tests can take the screen through pause, stop and destroy, and then check what
	 * happened to the copy.
	 */
	private ActivityController<ShareActivity> controller;
	private ShareActivity share;

	@Before
	public void setUp() throws Exception {
		Device.install();
		app = RuntimeEnvironment.getApplication();
		// Offline, so the screen's own partner-list refresh stays off the network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	private void openShare() throws Exception {
		// The photo sits outside the PhotoUp folder, so the folder holds only the copy the share
		// screen makes.
		File photo = new File(Environment.getExternalStorageDirectory(), "edited.jpg");
		OutputStream out = new FileOutputStream(photo);
		out.write(Device.photo());
		out.close();
		controller = Robolectric.buildActivity(ShareActivity.class,
				new Intent(app, ShareActivity.class).putExtra("imgPath", photo.getPath())).setup();
		share = controller.get();
		// The lists get their full height 200 ms in.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	private File copy() {
		// Fails unless the share screen has made exactly one copy in PhotoUp, and returns it.
		File[] copies = new File(Environment.getExternalStorageDirectory(), "PhotoUp").listFiles();
		assertEquals(1, copies.length);
		return copies[0];
	}

	private void tap(int listId, int row) {
		// Idling after the click runs any work the row posts, so its intent, toast or dialog is in
		// place before the test checks it.
		shadowOf((ListView) share.findViewById(listId)).performItemClick(row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private Uri stream(Intent intent) {
		return (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
	}

	@Test
	public void galleryKeepsTheCopyAndMailAttachesIt() throws Exception {
		openShare();
		File copy = copy();
		// The copy in PhotoUp has the same length as the edited photo.
		assertEquals(new File(Environment.getExternalStorageDirectory(), "edited.jpg").length(), copy.length());
		tap(R.id.listShare_mail, 1);
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// Mail row 1 starts a chooser whose inner intent streams the copy's file Uri. Row 0 only
		// shows "Saved!", and after that the copy survives the screen's destruction.
		assertEquals(Uri.fromFile(copy), stream((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)));
		tap(R.id.listShare_mail, 0);
		assertEquals("Saved!", ShadowToast.getTextOfLatestToast());
		controller.pause().stop().destroy();
		assertTrue(copy.exists());
	}

	@Test
	public void leavingDeletesTheCopyUnlessAnotherAppWasHandedIt() throws Exception {
		openShare();
		File copy = copy();
		controller.pause().stop().destroy();
		// Destroyed without sharing, the screen deletes its copy.
		assertFalse(copy.exists());
		openShare();
		tap(R.id.listShare_mail, 1); // the mail app reads the attachment after this screen has gone
		controller.pause().stop().destroy();
		assertTrue(copy().exists());
	}

	@Test
	public void rowsSendToInstalledAppsOrOfferTheDownload() throws Exception {
		openShare();
		ListView list = (ListView) share.findViewById(R.id.listShare);
		// The main list has 7 rows. Row 4 is the "Send to" header and is disabled.
		assertEquals(7, list.getAdapter().getCount());
		assertFalse("the Send to header can't be tapped", list.getAdapter().isEnabled(4));

		tap(R.id.listShare, 0);
		// Row 0 needs com.instagram.android. Without the package it shows "App Not Found"; once
		// the package is added, the row sends the copy's Uri to that package.
		assertEquals("App Not Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		shadowOf(app.getPackageManager()).addPackage("com.instagram.android");
		tap(R.id.listShare, 0);
		Intent instagram = shadowOf(share).getNextStartedActivity();
		assertEquals("com.instagram.android", instagram.getPackage());
		assertEquals(Uri.fromFile(copy()), stream(instagram));

		// Resetting clears the earlier dialog, so the next "App Not Found" check must come from
		// row 5. Row 3 opens a chooser instead.
		ShadowAlertDialog.reset();
		tap(R.id.listShare, 5);
		assertEquals("App Not Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		tap(R.id.listShare, 3);
		assertEquals(Intent.ACTION_CHOOSER, shadowOf(share).getNextStartedActivity().getAction());
	}

	@Test
	public void withoutTheirAppsTwitterAndFacebookOpenTheInAppPosts() throws Exception {
		openShare();
		// Row 1 opens FacebookShareActivity with the copy's path as "imgPath", and row 2 opens
		// TwitterActivity.
		tap(R.id.listShare, 1);
		Intent facebook = shadowOf(share).getNextStartedActivity();
		assertEquals(FacebookShareActivity.class.getName(), facebook.getComponent().getClassName());
		assertEquals(copy().getPath(), facebook.getStringExtra("imgPath"));
		tap(R.id.listShare, 2);
		assertEquals(TwitterActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void partnerAppsComeFromTheDownloadedListAndAFailedFetchKeepsIt() throws Exception {
		// Port 0 lets the system choose a free port. Only /apps.json is served, so the second
		// fetch fails, and the stored list must still hold the one partner from the first.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/apps.json", exchange -> {
			byte[] body = ("[{\"package\":\"com.example.partner\",\"name\":\"Partner\",\"urlicon\":\"\","
					+ "\"linkdownloadapp\":\"market://details?id=com.example.partner\"}]").getBytes("UTF-8");
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		fetch(base + "/apps.json");
		fetch(base + "/missing.json");
		server.stop(0);
		AppPreferences prefs = new AppPreferences(app);
		assertEquals(1, prefs.GetPackAgeShareSize());
		assertEquals("com.example.partner", prefs.GetPackAgeShare("packagename0"));

		openShare();
		// The partner list shows the stored entry. Tapping it shows "App Not Found" until an
		// activity in that package resolves ACTION_SEND for image/jpeg, and then the row opens a
		// chooser targeting that package.
		ListView partners = (ListView) share.findViewById(R.id.listSharePhotoUpApp);
		assertEquals(1, partners.getAdapter().getCount());
		tap(R.id.listSharePhotoUpApp, 0);
		assertEquals("App Not Found", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ResolveInfo partner = new ResolveInfo();
		partner.activityInfo = new ActivityInfo();
		partner.activityInfo.packageName = "com.example.partner";
		partner.activityInfo.name = "com.example.partner.Share";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/jpeg"), partner);
		tap(R.id.listSharePhotoUpApp, 0);
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals("com.example.partner", ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getPackage());
	}

	private void fetch(String url) throws Exception {
		// Runs the download task and waits until it reports FINISHED.
		DownloadJSON task = new DownloadJSON(url, app);
		task.execute();
		Device.waitFor(() -> task.getStatus() == android.os.AsyncTask.Status.FINISHED);
	}

	@Test
	public void crashesAreLoggedAndHandedOnToThePreviousHandler() throws Exception {
		List<Throwable> handedOn = new ArrayList<Throwable>();
		// A recording handler is made the default before onCreate, so the handler the application
		// installs has a previous handler to pass crashes on to.
		Thread.setDefaultUncaughtExceptionHandler((thread, ex) -> handedOn.add(ex));
		((android.app.Application) app).onCreate();
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof UncaughtExceptionHandler);
		Thread crashing = new Thread(() -> {
			throw new IllegalStateException("boom");
		});
		crashing.start();
		// join returns only after the dying thread has run the uncaught handler, so the handed-on
		// exception can be checked right away. That same Throwable object must also appear in a
		// log entry.
		crashing.join();
		assertEquals("boom", handedOn.get(0).getMessage());
		assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.throwable == handedOn.get(0)));
	}
}
