/*
 * Shows a designer's profile page: profile text and a banner read from the bundled designer.json,
 * plus a list of sticker sets taken from SharedInfo.stickerSets and merged with sticker_set.json
 * by title. Prices for the list come from two store channels: the Plasma item-information
 * callback, and the in-app billing service bound in onResume and queried on a worker thread that
 * posts back through handlers. All results are written into arrData, the list the adapter shows,
 * and each write is followed by notifyDataSetChanged and a list-height recalculation. Tapping a
 * list row or the banner opens StickerShop with the chosen set's fields as extras, and the restore
 * button marks owned billing SKUs as bought in AppPreferences.
 */
package com.norrovel.photoup12.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.androidquery.AQuery;
import com.norrovel.photoup12.Adapter.StickerSetAdapter;
import com.norrovel.photoup12.AppPreferences;
import com.norrovel.photoup12.InAppPreview;
import com.norrovel.photoup12.R;
import com.norrovel.photoup12.datamodels.DesignerItem;
import com.norrovel.photoup12.datamodels.StickerEntry;
import com.norrovel.photoup12.datamodels.StickerItem;
import com.norrovel.photoup12.datamodels.StickerSet;
import com.norrovel.photoup12.helper.MarketHelper;
import com.norrovel.photoup12.utils.ListViewHelper;
import com.norrovel.photoup12.utils.SharedInfo;
import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchaseTicket;
import com.samsungapps.plasma.PurchasedItemInformation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeSet;

import org.codehaus.jackson.map.ObjectMapper;
import org.json.JSONObject;

public class AboutDesigner extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener, PlasmaListener {

	Button btnGallery;
	ListView listview;
	/**
	 * Created while the activity is constructed, so it posts to the main thread; Plasma results
	 * and delayed list resizes go through it so views are touched only on the UI thread.
	 */
	Handler mHandler = new Handler();
	/**
	 * The one list shown by stickerSetAdapter, which receives this same reference; price and merge
	 * code changes its entries in place and then calls notifyDataSetChanged.
	 */
	public ArrayList<StickerSet> arrData = new ArrayList<StickerSet>();
	private TextView txtName, txtWebsite, txtEmail, txtQuip, txtProfile;
	private LinearLayout zoneBanner;
	private AQuery aq;
	private Button RePuechase;
	private TextView txtTotal;
	private ScrollView mainScrollView;
	int tmpheight, tmpwidth;

	private Plasma __plasma = null;
	/** mMarketIdList is a list of item ids */
	private List<Integer> mMarketIdList = new ArrayList<Integer>();

	/**
	 * Number of merged sets whose typesell is null; it is subtracted from the list size to get the
	 * count shown in txtTotal.
	 */
	private int tmptxtTotal = 0;
	/**
	 * Index string read from aboutbannercurrent.xml; the banner click parses it into the arrData
	 * position to open.
	 */
	private String aboutbannercurrent;
	private int screenwidth;
	private int screenheight;

	/**
	 * mService is set only once the bind started in onResume completes, so billing calls made
	 * before that see null.
	 */
	ServiceConnection mServiceConn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
			mService = null;
		}

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mService = IInAppBillingService.Stub.asInterface(service);
		}
	};

	IInAppBillingService mService;
	/**
	 * Market ids of the sets in arrData, excluding null and "0"; it is rebuilt on every onResume
	 * and sent as ITEM_ID_LIST.
	 */
	private ArrayList<String> skuList;
	private StickerSetAdapter stickerSetAdapter;

	/**
	 * These handlers are created on the main thread, so the Runnables that getprice and getOwnApp
	 * post from their worker threads still run on the main looper.
	 */
	private Handler handlerGetdataInapp = new Handler();
	private Handler handlerBuyInapp = new Handler();
	private Handler handlerGetOwnApp = new Handler();

	/**
	 * SKU mapped to a price string from the billing DETAILS_LIST; entries are removed again as
	 * soon as they are written into arrData.
	 */
	private HashMap<String, String> MapPrice = new HashMap<String, String>();
	/**
	 * Purchase index, as a string, mapped to an owned SKU; it is cleared before each restore.
	 */
	private HashMap<String, String> MapBuyApp = new HashMap<String, String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		
		Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        screenwidth = size.x;
		screenheight = size.y;
		

		aq = new AQuery(this);

		// initialize plasma
		__plasma = new Plasma("ITEM_GROUP_ID_PLACEHOLDER", this);
		// Registers this activity for the Plasma callbacks, so onItemInformationListReceived gets
		// the answer to the request sent from getJsonStickerSet.
		__plasma.setPlasmaListener(this);
		__plasma.setDeveloperFlag(1);

		findViewById(R.id.btnClose).setOnClickListener(
				new android.view.View.OnClickListener() {
					@Override
					public void onClick(View v) {
						finish();
					}
				});

		TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
		Typeface type = Typeface.createFromAsset(getAssets(),
				"Roboto-Thin.ttf");
		txtTitle.setTypeface(type);

		btnGallery = (Button) findViewById(R.id.btnGallery);
		btnGallery.setOnClickListener(this);
		listview = (ListView) findViewById(R.id.listview);

		// Seeds the list from the shared sets before the JSON merge; the merge only updates
		// entries whose title already exists here and never adds new ones.
		arrData.addAll(SharedInfo.stickerSets);

		txtTotal = (TextView) findViewById(R.id.txtTotal);

		// Runs before the adapter is built, so the first draw already shows the merged fields and
		// the total.
		getJsonStickerSet();

		stickerSetAdapter = new StickerSetAdapter(this, arrData);
		display = getWindowManager().getDefaultDisplay();
        size = new Point();
        display.getSize(size);
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
		tmpwidth    = size.x;
		// The row height is a fixed 65 dp turned into pixels, while the row width is the full
		// screen width.
		tmpheight = (int) convertDpToPixel(65, this);
		stickerSetAdapter.setheightandwidthrow(tmpwidth, tmpheight);
		stickerSetAdapter.setDesignerPage(true);
		listview.setAdapter(stickerSetAdapter);
		listview.setOnItemClickListener(this);

		// Must come before getJsonDesigner, which writes into the text views found here.
		initViewControls();
		getJsonDesigner();
		
		mainScrollView = (ScrollView) findViewById(R.id.scrollView);
		// After 500 ms the list height is recalculated and the outer ScrollView is moved to the
		// top.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				ListViewHelper.getListViewSize(listview);
				mainScrollView.fullScroll(ScrollView.FOCUS_UP);
			}
		}, 500);
		
		// If the XML cannot be read, the stack trace is printed and aboutbannercurrent keeps its
		// previous value.
		try {
			ReadXml Tmpaboutbannercurrent = new ReadXml(this, "aboutbannercurrent.xml");
			aboutbannercurrent = Tmpaboutbannercurrent.getitem().get("arr0");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Scales by densityDpi over the 160 dpi baseline; for example, 65 dp at 480 dpi gives 65 × 3 =
	 * 195 px.
	 */
	public static float convertDpToPixel(float dp, Context context){
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    float px = dp * (metrics.densityDpi / 160f);
	    return px;
	}

	private void initViewControls() {
		txtName = (TextView) findViewById(R.id.txtName);
		txtWebsite = (TextView) findViewById(R.id.txtWebsite);
		txtEmail = (TextView) findViewById(R.id.txtEmail);
		txtQuip = (TextView) findViewById(R.id.txtQuip);
		txtProfile = (TextView) findViewById(R.id.txtProfile);
		zoneBanner = (LinearLayout) findViewById(R.id.zoneBanner);
		RePuechase = (Button) findViewById(R.id.RePuechase);
	}

	@Override
	public void onResume() {
		super.onResume();

		// Binding is asynchronous, so mService may still be null when getdataAuto runs a few lines
		// later.
		bindService(
				new Intent("com.android.vending.billing.InAppBillingService.BIND"),
				mServiceConn, Context.BIND_AUTO_CREATE);
		Log.d("test", "test arrData:" + arrData.size());
		// A new list is built each time, so sets that gained a market id since the last resume are
		// included.
		skuList = new ArrayList<String>();
		for (int i = 0; i < arrData.size(); i++) {
			if (arrData.get(i).getMarket_id() == null
					|| arrData.get(i).getMarket_id().equals("0")) {

			} else {
				skuList.add(arrData.get(i).getMarket_id());
			}

		}
		
		getdataAuto();

		AppPreferences appPreferences = new AppPreferences(this);
		// The preview opens only when AppPreferences returns true for this activity's class name,
		// and then only after a 3000 ms delay.
		if (appPreferences.setStatusShowApppreview(getLocalClassName())) {
			Handler mHandler = new Handler();
			final Activity designer = this;
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent = new Intent(designer, InAppPreview.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_up,
							R.anim.slide_out_up);
				}
			}, 3000);
		} else {
			Log.d("test", "test setStatusShowApppreview:false");
		}
	}

	/**
	 * Only the gallery button is handled; any other view id falls through the switch and does
	 * nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnGallery:
			Intent intent = new Intent(this, GalleryGrid.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
		}
	}

	/**
	 * The tapped row is stored in SharedInfo.currentStickerSet, and which id goes into the intent
	 * depends on the row's fields.
	 */
	public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
		Intent intent = new Intent(this, StickerShop.class);
		SharedInfo.currentStickerSet = position;
		
		if (arrData.get(position).getThumbPath() != null) {
			// If any of these fields equals "itemofapp", the id is the number after "Stamp " in
			// the title; for example, "Stamp 12" gives 12. Integer.valueOf throws for a title that
			// does not reduce to a number.
			if (arrData.get(position).getThumbPath().equals("itemofapp")
					|| arrData.get(position).getUrlDownload().equals("itemofapp")
					|| arrData.get(position).getThumbPath().equals("itemofapp")
					|| arrData.get(position).getPreview().equals("itemofapp")) {
				int Tmpid = Integer.valueOf(arrData.get(position).getTitle().replace("Stamp ", "")); 
				intent.putExtra("id", Tmpid);
				
			} else {
				// Sets that are not "itemofapp" reset the shared index to -1 and send their own
				// id.
				SharedInfo.currentStickerSet = -1;
				intent.putExtra("id", arrData.get(position).getId());
			}
			intent.putExtra("thumb", arrData.get(position).getThumbPath());
			intent.putExtra("url", arrData.get(position).getUrlDownload());
			intent.putExtra("price", arrData.get(position).getPrice());
			intent.putExtra("desc", arrData.get(position).getDesc());
			intent.putExtra("preview", arrData.get(position).getPreview());
			intent.putExtra("market_id", arrData.get(position).getMarket_id());
		} else {
			// With no thumbnail path, only the title-derived id and the description are sent, not
			// thumb, url, price, preview or market_id.
			int Tmpid = Integer.valueOf(arrData.get(position).getTitle().replace("Stamp ", ""));
			intent.putExtra("id", Tmpid);
			intent.putExtra("desc", arrData.get(position).getDesc());
		}
		

		intent.putExtra("title", arrData.get(position).getTitle());
		intent.putExtra("Typesell", arrData.get(position).getTypesell());
		startActivity(intent);
	}

	public void oncLickInfo(View v) {
		Intent intent = new Intent(this, AboutActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * Builds one banner view and replaces the zone's content with it, so when getJsonDesigner
	 * loops over several banners only the last one stays.
	 */
	private void initBanner(StickerEntry item) {
		View view = getLayoutInflater().inflate(R.layout.banner_layout, null);
		ImageView imgBanner = (ImageView) view.findViewById(R.id.imgBanner);

		// Without a connection the zone is hidden, but the banner view is still built and added
		// below.
		if (!chkStatus()) {
			zoneBanner.setVisibility(View.GONE);
		}

		// The height is 26% of the screen width; a 1080 px wide screen gives (int) 280.8 = 280 px.
		imgBanner.getLayoutParams().height = (int) (screenwidth * 0.26);
		aq.id(imgBanner).image(item.getBanner_url());

		zoneBanner.removeAllViews();
		zoneBanner.addView(view);

		imgBanner.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(AboutDesigner.this,
						StickerShop.class);
				// Values past the end are clamped to the last entry; for example, "7" with 5 sets
				// becomes index 4.
				int i = Integer.parseInt(aboutbannercurrent);
				if (i >= arrData.size()) {
					i = arrData.size() - 1;
				}

				SharedInfo.currentStickerSet = i;
				// Only when all four fields equal "itemofapp" is the id taken from the "Stamp N"
				// title, and it replaces the getId value put just above. Unlike the list tap, this
				// path also sends market_type.
				if (arrData.get(i).getThumbPath() != null
						&& arrData.get(i).getThumbPath().equals("itemofapp")
						&& arrData.get(i).getUrlDownload().equals("itemofapp")
						&& arrData.get(i).getThumbPath().equals("itemofapp")
						&& arrData.get(i).getPreview().equals("itemofapp")) {
					SharedInfo.currentStickerSet = i;
					intent.putExtra("id", arrData.get(i).getId());
					intent.putExtra("thumb", arrData.get(i).getThumbPath());
					intent.putExtra("url", arrData.get(i).getUrlDownload());
					intent.putExtra("price", arrData.get(i).getPrice());
					intent.putExtra("desc", arrData.get(i).getDesc());
					intent.putExtra("preview", arrData.get(i).getPreview());
					intent.putExtra("market_type",
							arrData.get(i).getMarket_type());
					intent.putExtra("market_id", arrData.get(i).getMarket_id());
					intent.putExtra("Typesell", arrData.get(i).getTypesell());

					int Tmpid = Integer.valueOf(arrData.get(i).getTitle().replace("Stamp ", ""));
					intent.putExtra("id", Tmpid);
					

				} else if (arrData.get(i).getThumbPath() != null) {
					/*
					 * stickers exist in local dataBase or server
					 */
					SharedInfo.currentStickerSet = -1;
					intent.putExtra("id", arrData.get(i).getId());
					intent.putExtra("thumb", arrData.get(i).getThumbPath());
					intent.putExtra("url", arrData.get(i).getUrlDownload());
					intent.putExtra("price", arrData.get(i).getPrice());
					intent.putExtra("desc", arrData.get(i).getDesc());
					intent.putExtra("preview", arrData.get(i).getPreview());
					intent.putExtra("market_type",
							arrData.get(i).getMarket_type());
					intent.putExtra("market_id", arrData.get(i).getMarket_id());
					intent.putExtra("Typesell", arrData.get(i).getTypesell());
				} else {
					// Entries with no thumbnail path send only the title-derived id and the title.
					int Tmpid = Integer.valueOf(arrData.get(i).getTitle().replace("Stamp ", ""));
					intent.putExtra("id", Tmpid);
				}

				intent.putExtra("title", arrData.get(i).getTitle());

				startActivity(intent);
			}
		});
	}

	/**
	 * If the asset read or parse fails, r stays null, the first setText throws, and the outer
	 * catch logs it, so the profile fields and banner are left as they are.
	 */
	public void getJsonDesigner() {
		try {
			ObjectMapper om = new ObjectMapper();
			DesignerItem r = null;
			try {
				InputStream is = this.getAssets().open("designer.json");
				r = om.readValue(is, DesignerItem.class);
			} catch (IOException e) {
				Log.e("", "", e);
			} catch (Exception e) {
				Log.e("", "", e);
			}
			txtName.setText(r.getName());
			txtWebsite.setText(r.getWebsite());
			txtEmail.setText(r.getEmail());
			txtProfile.setText(r.getProfile());
			txtQuip.setText(r.getQuip());
			// Each banner entry goes through initBanner in order, and each call removes the view
			// added by the one before.
			List<StickerEntry> item = r.getBanner();
			for (int i = 0; i < item.size(); i++) {
				initBanner(item.get(i));

			}
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("", "", e);
		}
	}

	/**
	 * Updates existing arrData entries from the sticker_set.json entry with the same title, sets
	 * the total, and then asks Plasma for item prices.
	 */
	public void getJsonStickerSet() {
		try {
			ObjectMapper om = new ObjectMapper();
			StickerItem r = null;
			try {
				InputStream is = this.getAssets().open("sticker_set.json");
				r = om.readValue(is, StickerItem.class);
			} catch (IOException e) {
				Log.e("", "", e);
			} catch (Exception e) {
				Log.e("", "", e);
			}
			// If the asset could not be read, r is null here, and the outer catch skips the merge,
			// the total and the Plasma request.
			List<StickerEntry> item = r.getStickers();
			if (item.size() > 0) {
				/*
				 * merge the sticker sets from sticker_set.json into arrData by title
				 */
				for (int i = 0; i < item.size(); i++) {
					// An entry is matched by exact title equality and gets every field
					// overwritten; an arrData title with no JSON match keeps its original values.
					for (int c = 0; c < arrData.size(); c++) {
						if (item.get(i).getTitle().equals(arrData.get(c).getTitle())) {
							arrData.get(c).setTitle(item.get(i).getTitle());
							arrData.get(c).setId(item.get(i).getId());
							arrData.get(c).setThumbPath(item.get(i).getThumbnail());
							arrData.get(c).setUrlDownload(item.get(i).getUri());
							arrData.get(c).setDesc(item.get(i).getDesc());
							arrData.get(c).setPreview(item.get(i).getPreview());
							arrData.get(c).setMarket_id(item.get(i).getMarket_id());
							arrData.get(c).setTypesell(item.get(i).getTypesell());
							arrData.get(c).setPrice(item.get(i).getPrice());
						}

					}

				}
				
				// The total counts sets that have a typesell; for example, 20 sets with 3 null
				// typesell values show 17.
				for (int c = 0; c < arrData.size(); c++) {
					if (arrData.get(c).getTypesell() == null) {
						tmptxtTotal++;
					}
				}
				txtTotal.setText(String.valueOf(arrData.size() - tmptxtTotal));
				// Each request takes a new transaction id from the shared MarketHelper counter;
				// the fixed values 1 and 15 are passed as the remaining arguments.
				__plasma.requestItemInformationList(
						MarketHelper.__transactionId++,
						1,
						15);

			} 
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("", "", e);
		}
	}

	/**
	 * Puts l into a TreeSet whose comparator returns 0 only for equal titles, then replaces
	 * arrData with what the set kept. Because l is copied before arrData is cleared, passing
	 * arrData itself still works.
	 */
	public void removeDuplicates(List<StickerSet> l) {
		Set<StickerSet> s = new TreeSet<StickerSet>(new Comparator<StickerSet>() {

			@Override
			public int compare(StickerSet lhs, StickerSet rhs) {
				return lhs.getTitle().equals(rhs.getTitle()) ? 0 : 1;
			}
		});
		s.addAll(l);
		arrData.clear();
		arrData.addAll(s);
		stickerSetAdapter.notifyDataSetChanged();
		mHandler.postDelayed(new Runnable() {
			public void run() {
				ListViewHelper.getListViewSize(listview);
			}
		}, 200);
	}

	/**
	 * Only status 0 is handled; any other status leaves prices as they are.
	 */
	@Override
	public void onItemInformationListReceived(int transactionId, int statusCode,
			final ArrayList<ItemInformation> itemInformationList) {
		switch (statusCode) {
		case 0: {
			// The updates run on the main thread because mHandler was created there.
			mHandler.post(new Runnable() {
				@Override
				public void run() {

					for (int i = 0; i < itemInformationList.size(); i++) {
						String tmpServerId = itemInformationList.get(i).getItemId();
						for (int j = 0; j < arrData.size(); j++) {
							String tmpLocalId = arrData.get(j).getMarket_id();
							// The store's item id is compared with each set's market id, and every
							// set that matches gets the store's formatted price.
							if (tmpServerId.equals(tmpLocalId)) {
								arrData.get(j).setPrice(itemInformationList.get(i).getItemPriceString());
								stickerSetAdapter.notifyDataSetChanged();
							}
						}
					}
				}
			});
			break;
		}
		}
	}

	@Override
	public void onPurchasedItemInformationListReceived(int transactionId,
			int statusCode,
			ArrayList<PurchasedItemInformation> purchasedItemInformations) {

	}

	@Override
	public void onPurchaseItemInitialized(int transactionId, int statusCode,
			PurchaseTicket purchaseTicket) {

	}

	@Override
	public void onPurchaseItemFinished(int transactionId, int statusCode,
			PurchasedItemInformation purchasedItemInformation) {

	}

	/*
	 * Get data Inapp
	 */

	public void getdataAuto() {
		// The toast only warns; the price query below still runs when no Google account is
		// present.
		if (chkStatus()) {
			if (!deviceHasGoogleAccount()) {
				String errorMessage = "Purchases unavailable! A valid google account is required";
				Toast.makeText(this, errorMessage, Toast.LENGTH_SHORT).show();
			}
		}
		getprice();

		if (MapPrice.size() == 0) {
			Timer myTimer = new Timer();
			myTimer.schedule(new TimerTask() {
				@Override
				public void run() {
					if (MapPrice.size() == 0) {
						myTimer.cancel();
					} else {
						getprice();
					}
				}
			}, 0, 5000);
		}
	}

	/**
	 * The network call runs on a worker thread, but that thread only posts the real work to
	 * handlerGetdataInapp.
	 */
	public void getprice() {
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

		Runnable runnableGetdataInapp = new Runnable() {
			@Override
			public void run() {
				handlerGetdataInapp.post(new Runnable() {
					@Override
					public void run() {

						Bundle skuDetails;
						try {
							Bundle querySkus = new Bundle();
							querySkus.putStringArrayList("ITEM_ID_LIST", skuList);

							// Uses billing API version 3 for "inapp" items; if mService is still
							// null this throws, and the catch below prints it.
							skuDetails = mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
							int response = skuDetails.getInt("RESPONSE_CODE");

							// Response code 0 means success; only then are productId and price
							// pulled from each JSON entry into MapPrice.
							if (response == 0) {
								ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

								for (String thisResponse : responseList) {
									JSONObject object;

									object = new JSONObject(thisResponse);
									String sku = object.getString("productId");
									String price = object.getString("price");
									MapPrice.put(sku, price);

								}
							}
							 // Every stored price is applied to each set with the same market id,
							 // and the entry is then removed, so MapPrice is empty once this loop
							 // ends.
							 Iterator it = MapPrice.entrySet().iterator();
					            while (it.hasNext()) {
					                Map.Entry pairs = (Map.Entry)it.next();
					               
					            	for (int i = 0; i < arrData.size(); i++) { // apply the price to every matching sticker set
										if (arrData.get(i).getMarket_id() != null) {
											if (arrData.get(i).getMarket_id().equals(pairs.getKey())) {
												arrData.get(i).setPrice((String)pairs.getValue());
											}
										}
									}   
					                it.remove();

					            }
					            
					            stickerSetAdapter.notifyDataSetChanged();
								// The list height is recalculated 200 ms after the data change,
								// giving the adapter time to redraw first.
								mHandler.postDelayed(new Runnable() {
									public void run() {
										ListViewHelper.getListViewSize(listview);
									}
								}, 200);
							

						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}

		};

		new Thread(runnableGetdataInapp).start();

	}

	/*
	 * check network
	 */
	public boolean chkStatus() {
		// Returns true only when an active network exists and reports both available and
		// connected.
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm.getActiveNetworkInfo() != null
				&& cm.getActiveNetworkInfo().isAvailable()
				&& cm.getActiveNetworkInfo().isConnected()) {
			return true;
		} else {

			return false;
		}

	}

	/*
	 * click RePurchase Start
	 */
	public void RePuechase(View v) {
		Log.d("test", "test click RePuechase");
		getOwnApp();
	}

	/*
	 * get data own apps
	 */
	public void getOwnApp() {
		// Asks the billing service for owned "inapp" items with a null continuation token and
		// records each match as bought.
		Runnable runnableGetOwnApp = new Runnable() {
			@Override
			public void run() {
				handlerGetOwnApp.post(new Runnable() {
					@Override
					public void run() {
						Bundle ownedItems;
						try {

							// This runs on the main looper through handlerGetOwnApp, and any
							// failure, including an unbound service, ends in the catch below.
							ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
							int response = ownedItems.getInt("RESPONSE_CODE");
							if (response == 0) {

								// 1. owned product ids
								ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");

								// 2. purchase data
								ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");

								// 3. signatures
								ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");

								// 4. continuation token
								String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
								// The owned-SKU list and the purchase-data list are parallel;
								// index i in one belongs to index i in the other.
								MapBuyApp.clear();
								for (int i = 0; i < purchaseDataList.size(); ++i) {
									String purchaseData = purchaseDataList.get(i);
									String sku = ownedSkus.get(i);

									MapBuyApp.put(Integer.toString(i), sku);
									for (int j = 0; j < arrData.size(); j++) {
										if (arrData.get(j).getMarket_id() != null) {
											if (arrData.get(j).getMarket_id().equals(sku)) {
												AppPreferences appPreferences;
												appPreferences = new AppPreferences(AboutDesigner.this);
												int Tmpid;
												// Titles that contain "Stamp" store the number after
												// "Stamp " as the key, for example "Stamp 5" gives
												// "5"; other sets use their own id.
												if (arrData.get(j).getTitle().contains("Stamp")) {
													Tmpid = Integer.valueOf(arrData.get(j).getTitle().replace("Stamp ", ""));
												} else {
													Tmpid = arrData.get(j).getId();
												}

												// A toast is shown for every matching set, so
												// restoring several purchases shows several toasts.
												appPreferences.setStickerBuy(Integer.toString(Tmpid), true);
												Toast.makeText(AboutDesigner.this,
														"Restore purchase complete",
														Toast.LENGTH_LONG).show();
											}
										}
									}
								}
							}

						} catch (Exception e) {
							Log.d("test", "test error Exception" + e.getMessage());
							e.printStackTrace();
						}
					}
				});
			}

		};
		new Thread(runnableGetOwnApp).start();

	}

	/*
	 * button Goto Website Start
	 */
	public void gotowebsitephotoup(View v) {
		Log.d("test", "test gotowebsitephotoup");
		Intent browserIntent = new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://www.studio-app.example/"));
		startActivity(browserIntent);
	}

	/*
	 * Function check has google account 
	 */
	private boolean deviceHasGoogleAccount() {
		AccountManager accMan = AccountManager.get(this);
		// Only accounts of type "com.google" count, and one is enough to return true.
		Account[] accArray = accMan.getAccountsByType("com.google");
		return accArray.length >= 1 ? true : false;
	}

}
