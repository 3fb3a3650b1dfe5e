/*
 * Shows a share dialog for the image named in the "imgPath" extra: onCreate copies that image into
 * a PhotoUp folder on external storage under a new file name, then fills three lists (gallery and
 * mail, fixed social targets plus entries from the bundled share.json, and partner apps stored in
 * AppPreferences). Each click goes to a method that builds an ACTION_SEND intent for the copy at
 * newImgPath, either aimed at one package or component, or routed through a chooser. When no
 * matching app is found, the method offers a Play Store page or opens an in-app fallback activity.
 * A successful hand-off clears isShouldRemoveVisibleFlie, and onDestroy deletes the copy only
 * while that flag is still set.
 */
package com.norrovel.photoup12.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.norrovel.photoup12.Adapter.AdapterDataShareApp;
import com.norrovel.photoup12.Adapter.DataShareApp;
import com.norrovel.photoup12.Adapter.EntryAdapter;
import com.norrovel.photoup12.AppPreferences;
import com.norrovel.photoup12.InAppPreview;
import com.norrovel.photoup12.R;
import com.norrovel.photoup12.Social.FB.FacebookShareActivity;
import com.norrovel.photoup12.Social.tw.TwitterActivity;
import com.norrovel.photoup12.datamodels.EntryItem;
import com.norrovel.photoup12.datamodels.Item;
import com.norrovel.photoup12.datamodels.SectionItem;
import com.norrovel.photoup12.datamodels.ShareEntry;
import com.norrovel.photoup12.datamodels.ShareItem;
import com.norrovel.photoup12.helper.DownloadJSON;
import com.norrovel.photoup12.utils.FileSystemManager;
import com.norrovel.photoup12.utils.ListViewHelper;
import com.norrovel.photoup12.utils.SavingMedia;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONArray;

/**
 * Handles clicks on the main share list itself; the mail list and the partner-app list use their
 * own anonymous listeners.
 */
public class ShareActivity extends Activity implements
		AdapterView.OnItemClickListener {

	private ListView listView;
	private ListView listShare_mail;

	private EntryAdapter adapter;

	private EntryAdapter adapter_mail;

	/**
	 * Backs listView; onItemClick uses the clicked position as a direct index here, so row order
	 * must match this list's order.
	 */
	ArrayList<Item> items = new ArrayList<Item>();
	ArrayList<Item> items_mail = new ArrayList<Item>();

	Context ctx;

	private ListView listSharePhotoUpApp;

	private InterstitialAd mInterstitialAd;
	private Context context;

	private TextView txtSendtoPhotoUp;

	/**
	 * Last clicked row view; sharefk, shareTw and share2App take their PackageManager or context
	 * from it, so they must only run from a click handler that has set it first.
	 */
	View v;

	private String imgPath;

	JSONArray jsonarray;

	String pathnew2;
	private static String filepathjson;

	String pkIG = "com.instagram.android";
	/**
	 * This app's own package, set in onCreate; used to leave this app out of the partner list and
	 * the More chooser.
	 */
	public static String PACKAGE_NAME;

	private AdapterDataShareApp adapterDataShareApp;

	String packageName = null;

	/**
	 * Created with the activity on the main thread, so runnables posted here run on the UI thread.
	 */
	Handler mHandler = new Handler();

	// delete current photo if cant share
	private boolean isShouldRemoveVisibleFlie = true;

	/**
	 * Path of the copied image; every share path sends this file, never the original imgPath.
	 */
	private String newImgPath = null;
	private AppPreferences appPreferences;

	/**
	 * Positions match rows in adapterDataShareApp, so the partner click handler indexes it
	 * directly.
	 */
	private ArrayList<DataShareApp> listDataShareApp = new ArrayList<DataShareApp>();

	private int ShareAppSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_layout);
		ctx = this;
		PACKAGE_NAME = getApplicationContext().getPackageName();
		
		appPreferences = new AppPreferences(this);

		AddmobFullScreen();

		// Holds the folder path at first; once the extras are read it becomes the full path of the
		// copy.
		pathnew2 = createDirIfNotExists("PhotoUp");

		Log.d("test", "test pathnew2:" + pathnew2);

		isShouldRemoveVisibleFlie = true;

		Bundle b = getIntent().getExtras();
		// finish() only schedules closing, so the rest of onCreate still runs; without the extra,
		// newImgPath stays null.
		if (b != null && b.containsKey("imgPath")) {

			imgPath = b.getString("imgPath");
			// Tach ten file ra khoi duong dan cu ao lam gan vao duong dan moi

			newImgPath = SavingMedia.getOutputMediaPath();
			// Only the last path segment of the generated media path is kept, e.g. "/a/b/name.jpg"
			// gives "name.jpg", so the copy lands at "<external storage>/PhotoUp/name.jpg".
			String[] split = newImgPath.split("/");
			String filename = split[split.length - 1];

			pathnew2 = pathnew2 + "/" + filename;
			newImgPath = pathnew2;

			// Shares work on this copy, so deleting it in onDestroy never touches the caller's
			// original file.
			FileSystemManager.copyfile(imgPath, newImgPath);

			packageName = b.getString("packageName");
		} else {
			finish();
		}

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		// Local variable with the same name as the field, which stays unset.
		TextView txtSendtoPhotoUp = (TextView) findViewById(R.id.txtSendtoPhotoUp);
		Typeface type = Typeface.createFromAsset(getAssets(),
				"Roboto-Thin.ttf");
		txtTitle.setTypeface(type);

		listShare_mail = (ListView) findViewById(R.id.listShare_mail);
		// The click handler matches these titles by exact string, so renaming one here also means
		// changing its equals check.
		items_mail.add(new EntryItem("Gallery",
				"file:///android_asset/share_icon/gallerry_icon.png"));
		items_mail.add(new EntryItem("Mail",
				"file:///android_asset/share_icon/mail_icon.png"));
		adapter_mail = new EntryAdapter(this, items_mail);
		listShare_mail.setAdapter(adapter_mail);

		listShare_mail.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				v = view;
				// Any exception from a share path is swallowed without a message.
				try {

					EntryItem item = (EntryItem) items_mail.get(position);
					if (item.title.equals("Gallery")) {

						sendToGallery();
					} else if (item.title.equals("Mail")) {

						sendToMail();
					}
				} catch (Exception e) {
				}

			}
		});

		listView = (ListView) findViewById(R.id.listShare);
		// These four fixed entries take positions 0 to 3; getJsonShareInfo appends after them.
		items.add(new EntryItem("Instagram",
				"file:///android_asset/share_icon/instagram_icon.png"));
		items.add(new EntryItem("Facebook",
				"file:///android_asset/share_icon/facebook_icon.png"));
		items.add(new EntryItem("Twitter",
				"file:///android_asset/share_icon/twitter_icon.png"));
		items.add(new EntryItem("More",
				"file:///android_asset/share_icon/more_icon.png"));
		adapter = new EntryAdapter(this, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);

		findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// Must run after the adapter is attached, because it calls adapter.notifyDataSetChanged.
		getJsonShareInfo();

		// The loop below reads AppPreferences directly and uses nothing returned from this call.
		if (chkStatus()) {
			GetFilePackAgeSharejson(ShareActivity.this);
		}

		listSharePhotoUpApp = (ListView) findViewById(R.id.listSharePhotoUpApp);

		ShareAppSize = appPreferences.GetPackAgeShareSize();

		// Keys are a prefix plus the index, e.g. i = 2 reads "packagename2", "packageappname2",
		// "linkdownloadapp2" and "packageurlicon2".
		for (int i = 0; i < ShareAppSize; i++) {

			try {
				String packagename = appPreferences.GetPackAgeShare("packagename"
						+ i);
				String packageappname = appPreferences
						.GetPackAgeShareName("packageappname" + i);
				String linkdownloadapp = appPreferences
						.GetLinkDownloadApp("linkdownloadapp" + i);

				// Offline, the bundled placeholder icon is used instead of the stored icon URL.
				String packageurlicon = "file:///android_asset/share_icon/placeHolder.png";
				
				if (chkStatus()) {
					packageurlicon = appPreferences
							.GetPackAgeShareUrlicon("packageurlicon" + i);
				}

				// Skipping this app's own package means listDataShareApp can hold fewer entries
				// than ShareAppSize; an exception skips only that one index.
				if (!PACKAGE_NAME.equals(packagename))
					listDataShareApp.add(new DataShareApp(packagename,
							packageappname, packageurlicon, linkdownloadapp));

			} catch (Exception e) {
			}

		}

		adapterDataShareApp = new AdapterDataShareApp(getBaseContext(),
				listDataShareApp);
		listSharePhotoUpApp.setAdapter(adapterDataShareApp);

		listSharePhotoUpApp.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {

				v = view;

				share2App(listDataShareApp.get(position).getPackagename(),
						listDataShareApp.get(position).getlinkdownloadapp(),
						listDataShareApp.get(position).getPackageappname());
			}

		});

		// Runs 200 ms later, after all three adapters set above are attached.
		mHandler.postDelayed(new Runnable() {

			@Override
			public void run() {

				ListViewHelper.getListViewSize(listShare_mail);
				ListViewHelper.getListViewSize(listView);
				ListViewHelper.getListViewSize(listSharePhotoUpApp);

			}
		}, 200);

	}

	/**
	 * Static, so it needs a context argument; it stores the request URL in the static filepathjson
	 * and starts DownloadJSON with it.
	 */
	public static void GetFilePackAgeSharejson(Context ctx) {

		filepathjson = "https://share-content.example/appcontent/PackAgeShare.json";

		new DownloadJSON(filepathjson, ctx).execute();

	}

	/**
	 * Does nothing unless AppPreferences allows ads; otherwise it requests an interstitial with
	 * the emulator registered as a test device.
	 */
	private void AddmobFullScreen() {
		if (appPreferences.isShowAds()) {
			String ADS_ID = (String) getText(R.string.ads_id);
			mInterstitialAd = new InterstitialAd(this);
			mInterstitialAd.setAdUnitId("YOUR_AD_UNIT_ID");
			AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
			
			adRequestBuilder.addTestDevice(AdRequest.DEVICE_ID_EMULATOR);
			
			mInterstitialAd.setAdListener(new AdListener() {
				@Override
				public void onAdLoaded() {
					// The ad is shown as soon as it loads, on top of the share dialog.
					mInterstitialAd.show();
				}

				@Override
				public void onAdClosed() {
				}
			});
			mInterstitialAd.loadAd(adRequestBuilder.build());
		}
	}

	/**
	 * Parses assets/share.json with Jackson into a ShareItem. For a non-empty share list it
	 * appends a "Send to PhotoUp" header and one EntryItem per entry, each carrying its package
	 * name so onItemClick sends it to sendToPackage. An empty list adds nothing, not even the
	 * header.
	 */
	public void getJsonShareInfo() {
		try {
			ObjectMapper om = new ObjectMapper();
			ShareItem shareItem = null;
			try {
				InputStream is = getAssets().open("share.json");
				shareItem = om.readValue(is, ShareItem.class);
			} catch (IOException e) {
				Log.e("", "", e);
			} catch (Exception e) {
				Log.e("", "", e);
			}

			// If share.json failed to open or parse, shareItem is still null here. The outer catch then
			// absorbs the NullPointerException, and no section is added.
			List<ShareEntry> item = shareItem.getShare();

			if (item.size() > 0) {
				items.add(new SectionItem("Send to PhotoUp"));
				for (int i = 0; i < item.size(); i++) {

					items.add(new EntryItem(item.get(i).getTitle(), item
							.get(i).getThumb_path(), item.get(i)
							.getPackageName()));
				}
				adapter.notifyDataSetChanged();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Dispatches on the row title. Title checks come before the package check, so a share.json
	 * entry titled e.g. "Mail" or "Twitter" goes to that fixed handler, not to its own package.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

		v = view;

		try {

			EntryItem item = (EntryItem) items.get(i);
			if (item.title.equals("Gallery")) {

				sendToGallery();
			} else if (item.title.equals("Mail")) {

				sendToMail();
			} else if (item.title.equals("Instagram")) {

				sendToIG();
			} else if (item.title.equals("Facebook")) {

				sharefk();
			} else if (item.title.equals("Twitter")) {

				shareTw();
			} else if (item.title.equals("More")) {

				shareMore();
			} else if (item.packagename != null) {

				sendToPackage(item.title, item.packagename);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		try {
			// The copied file is deleted on exit unless the gallery or another app was given it.
			if (isShouldRemoveVisibleFlie) {
				// try to remove file neu ko share dc qua app khac
				File f = new File(newImgPath);
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// send to gallery
	private void sendToGallery() {
		// The media scan is posted to run later, while the flag and the toast take effect at once;
		// scanning registers the copy with the media store so it stays visible after this activity
		// closes.
		mHandler.post(new Runnable() {

			@Override
			public void run() {
				MediaScannerConnection.scanFile(ShareActivity.this,
						new String[] { newImgPath }, null, null);
			}
		});

		isShouldRemoveVisibleFlie = false;
		Toast.makeText(ShareActivity.this, "Saved!", Toast.LENGTH_SHORT).show();
	}

	// send email
	private void sendToMail() {
		// Recipients are empty and the subject and body come from string resources; the copy is
		// attached as a file Uri.
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("application/image");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				getString(R.string.email_header));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				getString(R.string.email_desc));
		final File photoFile = new File(newImgPath);
		emailIntent.putExtra(android.content.Intent.EXTRA_STREAM,
				Uri.fromFile(photoFile));
		startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		// Cleared as soon as the chooser starts, even if the user cancels it, so the copy is kept.
		isShouldRemoveVisibleFlie = false;
	}

	// share Ig
	private void sendToIG() {
		sendToPackage("Instagram", pkIG);
	}

	private void sendToPackage(String title, final String pk) {

		if (verificaPackage(pk)) {

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			shareIntent.putExtra(Intent.EXTRA_STREAM,
					Uri.fromFile(new File(newImgPath)));

			shareIntent.setPackage(pk);
			startActivity(shareIntent);
			isShouldRemoveVisibleFlie = false;
			
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("App Not Found");
			builder.setMessage("Download '" + title
					+ "' latest version on the Google Play Store?");
			builder.setPositiveButton("Download",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							Intent intent = new Intent(Intent.ACTION_VIEW,
									Uri.parse("market://details?id=" + pk));
							startActivity(intent);
						}
					});
			builder.setNegativeButton("Cancel", null);
			builder.show();
		}

	}

	/**
	 * Returns true only when getApplicationInfo finds the package; NameNotFoundException gives
	 * false.
	 */
	private boolean verificaPackage(String pk) {
		boolean installed = false;

		try {
			getPackageManager().getApplicationInfo(pk, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException ex) {
			installed = false;
		}

		return installed;
	}

	private boolean verificaInstagram() {
		return verificaPackage(pkIG);
	}

	/**
	 * Sends the copy to the first resolved image/jpeg handler whose activity class name contains
	 * either listed string, launching that component explicitly. If none matches,
	 * FacebookShareActivity opens with the copy's path; that path leaves the flag set, so the copy
	 * is deleted when this activity is destroyed.
	 */
	private void sharefk() {

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");

		shareIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(new File(newImgPath)));
		 
		List<ResolveInfo> activityList = v.getContext().getPackageManager()
				.queryIntentActivities(shareIntent, 0);

		boolean StatusFkrun = false;

		for (final ResolveInfo app : activityList) {

			// A substring match on the activity class name, not the package; the first match in
			// resolver order wins because the loop breaks.
			if ((app.activityInfo.name.contains("com.facebook.android"))
					|| (app.activityInfo.name.contains("com.facebook.katana"))) {

				StatusFkrun = true;

				final ActivityInfo activity = app.activityInfo;
				final ComponentName name = new ComponentName(
						activity.applicationInfo.packageName, activity.name);

				// Category and flags are added only once a match is found, just before the
				// component is fixed.
				shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				shareIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

				shareIntent.setComponent(name);
				v.getContext().startActivity(shareIntent);
				isShouldRemoveVisibleFlie = false;

				Log.d("test", "test Component fk:" + name.getPackageName());

				break;
			}
		}

		if (!StatusFkrun) {

			Intent intent = new Intent(ShareActivity.this,
					FacebookShareActivity.class);

			intent.putExtra("imgPath", newImgPath);

			startActivity(intent);
		}

	}

	/**
	 * Same flow as sharefk, but it compares the activity class name for exact equality with each
	 * listed string, and falls back to TwitterActivity when nothing matches.
	 */
	private void shareTw() {

		// for twitter default

		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("image/jpeg");

		shareIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(new File(newImgPath)));
		
		
		
		
		List<ResolveInfo> activityList = v.getContext().getPackageManager()
				.queryIntentActivities(shareIntent, 0);

		boolean StatusFkrun = false;

		for (final ResolveInfo app : activityList) {

			if ((app.activityInfo.name.equals("com.twitter.android"))
					|| (app.activityInfo.name.equals("com.twitter.android"))
					|| (app.activityInfo.name.equals("com.twidroid"))
					|| (app.activityInfo.name.equals("com.handmark.tweetcaster"))
					|| (app.activityInfo.name.equals("com.thedeck.android"))
					|| (app.activityInfo.name
							.equals("com.twitter.applib.PostActivity"))) {

				StatusFkrun = true;

				final ActivityInfo activity = app.activityInfo;
				final ComponentName name = new ComponentName(
						activity.applicationInfo.packageName, activity.name);

				shareIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				shareIntent
						.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

				shareIntent.setComponent(name);
				v.getContext().startActivity(shareIntent);
				isShouldRemoveVisibleFlie = false;

				Log.d("test", "test Component tw:" + name.getPackageName());

				break;
			}
		}

		if (!StatusFkrun) {

			Intent intent = new Intent(ShareActivity.this,
					TwitterActivity.class);
			intent.putExtra("imgPath", newImgPath);
			startActivity(intent);

		}

	}

	// share through a chooser listing every app that accepts a send intent
	private void shareMore() {

		getResources();

		// The chooser's main target; for mail packages it is pinned to that package.
		final Intent emailIntent = new Intent(Intent.ACTION_SEND);

		emailIntent.setType("application/image");
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {});
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				getString(R.string.email_header));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT,
				getString(R.string.email_desc));
		final File photoFile = new File(newImgPath);
		emailIntent.putExtra(android.content.Intent.EXTRA_STREAM,
				Uri.fromFile(photoFile));

		PackageManager pm = getPackageManager();
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		// Used only for the query below, so the extra chooser rows are the apps that accept
		// plain-text sends.
		sendIntent.setType("text/plain");

		Intent openInChooser = Intent.createChooser(emailIntent,
				"Share More");

		List<ResolveInfo> resInfo = pm.queryIntentActivities(sendIntent, 0);
		List<LabeledIntent> intentList = new ArrayList<LabeledIntent>();
		for (int i = 0; i < resInfo.size(); i++) {
			// Extract the label, append it, and repackage it in a
			// LabeledIntent
			ResolveInfo ri = resInfo.get(i);
			String packageName = ri.activityInfo.packageName;
			// e.g. "com.android.email" contains "android.email" and takes this branch.
			if (packageName.contains("android.email")) {
				emailIntent.setPackage(packageName);
			} else if (!packageName.equals(PACKAGE_NAME)) {
				Intent intent = new Intent();

				intent.setAction(Intent.ACTION_SEND);
				intent.setType("image/*");
				intent.setComponent(new ComponentName(packageName,
						ri.activityInfo.name));

				intent.putExtra(Intent.EXTRA_EMAIL, new String[] {});
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						getString(R.string.email_header));
				intent.putExtra(android.content.Intent.EXTRA_TEXT,
						getString(R.string.email_desc));
				intent.putExtra(android.content.Intent.EXTRA_STREAM,
						Uri.fromFile(photoFile));

				// The key is spelled "raito" and its value comes from GetRatioPhoto; share2App
				// sends the same key.
				intent.putExtra("raito", appPreferences.GetRatioPhoto());
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

				intentList.add(new LabeledIntent(intent, packageName, ri
						.loadLabel(pm), ri.icon));
			}
		}

		// convert intentList to array
		LabeledIntent[] extraIntents = intentList.toArray(new LabeledIntent[intentList
				.size()]);

		// These labeled intents appear in the chooser beside the targets resolved for emailIntent.
		openInChooser.putExtra(Intent.EXTRA_INITIAL_INTENTS, extraIntents);
		startActivity(openInChooser);
		isShouldRemoveVisibleFlie = false;

	}

	/**
	 * Checks whether the package is among the image/jpeg send handlers; only the package name is
	 * compared. If it is, a chooser opens for an intent limited to that package; if not, a dialog
	 * offers its store page. DownloadApp is not read here.
	 */
	private void share2App(String PackAgeName, String DownloadApp,
			String Appname) {

		Intent TmpIntent = new Intent(Intent.ACTION_SEND);
		TmpIntent.setType("image/jpeg");

		TmpIntent.putExtra(Intent.EXTRA_STREAM,
				Uri.fromFile(new File(newImgPath)));

		PackageManager pm = v.getContext().getPackageManager();
		List<ResolveInfo> activityList = pm.queryIntentActivities(TmpIntent, 0);

		boolean ChkHasApp = false;

		for (final ResolveInfo app : activityList) {

			Log.d("test",
					"app package,name" + app.activityInfo.packageName + ","
							+ app.activityInfo.name);

			if ((app.activityInfo.packageName.equals(PackAgeName))) {
				ChkHasApp = true;
				break;
			}
		}

		if (ChkHasApp) {

			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("image/*");
			
			shareIntent.setPackage(PackAgeName);

			

			shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {});
			shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					getString(R.string.email_header));
			shareIntent.putExtra(android.content.Intent.EXTRA_TEXT,
					getString(R.string.email_desc));

			final File photoFile = new File(newImgPath);

			shareIntent.putExtra(android.content.Intent.EXTRA_STREAM,
					Uri.fromFile(photoFile));

			shareIntent.putExtra("raito", appPreferences.GetRatioPhoto());

			shareIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

			// The intent is restricted with setPackage, so the chooser lists only that package's
			// matching activities.
			startActivity(Intent.createChooser(shareIntent, "Share More"));
			isShouldRemoveVisibleFlie = false;

		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("App Not Found");
			builder.setMessage("Download \"" + Appname
					+ "\" latest version on the Google Play Store?");
			builder.setPositiveButton("Download",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							try {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("market://details?id="
												+ PackAgeName)));
							} catch (ActivityNotFoundException anfe) {
								startActivity(new Intent(
										Intent.ACTION_VIEW,
										Uri.parse("https://play.google.com/store/apps/details?id="
												+ PackAgeName)));
							}

						}
					});
			builder.setNegativeButton("Cancel", null);
			builder.show();
		}

	}

	/**
	 * setStatusShowApppreview, keyed by this class's local name, decides whether InAppPreview
	 * opens 1000 ms later with a slide animation. It runs on every resume, including a return from
	 * a share target.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (appPreferences.setStatusShowApppreview(getLocalClassName())) {

			Log.d("test", "test setStatusShowApppreview:true");

			final ShareActivity activity = this;
			// This local handler shadows the field of the same name.
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Intent intent = new Intent(activity, InAppPreview.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_up,
							R.anim.slide_out_up);
				}
			}, 1000);
		} else {

			Log.d("test", "test setStatusShowApppreview:false");
		}
	}

	// Tạo thư mục
	public static String createDirIfNotExists(String path) {
		// Returns the absolute path under external storage even when mkdirs fails; a failure is
		// only logged.
		File file = new File(Environment.getExternalStorageDirectory(), path);
		if (!file.exists()) {
			if (!file.mkdirs()) {
				Log.e("TravellerLog :: ", "Problem creating Image folder");
			}
		}
		return file.getAbsolutePath();
	}

	/**
	 * True only when an active network exists and reports both available and connected; the active
	 * network is queried separately for each check.
	 */
	public boolean chkStatus() {
		final ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if ((conMgr.getActiveNetworkInfo() != null && conMgr
				.getActiveNetworkInfo().isAvailable() && conMgr
				.getActiveNetworkInfo().isConnected())) {
			return true;
		} else {
			return false;
		}
	}

}
