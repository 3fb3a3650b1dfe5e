/*
 * Shows one sticker set and lets the user download it, or buy it and then download it. onCreate
 * reads the launch extras and picks a mode. With a "url" extra it shows a store item with its
 * images, price and description. Without one it shows the locally known stickers in a grid. Prices
 * and ownership come from two sources, a Plasma client and the Play in-app billing service bound
 * in onResume, and both feed the same button and price label. A purchase or a download ends in
 * async_progress_dialogbar, which fetches a zip, unpacks it into the sticker folder and records
 * the set as bought.
 */
package com.norrovel.photoup12.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.norrovel.photoup12.Adapter.StickerGridAdapter;
import com.norrovel.photoup12.AppPreferences;
import com.norrovel.photoup12.InAppPreview;
import com.norrovel.photoup12.R;
import com.norrovel.photoup12.datamodels.Sticker;
import com.norrovel.photoup12.datamodels.StickerSet;
import com.norrovel.photoup12.helper.MarketHelper;
import com.norrovel.photoup12.utils.BitmapCache;
import com.norrovel.photoup12.utils.FileSystemManager;
import com.norrovel.photoup12.utils.ListViewHelper;
import com.norrovel.photoup12.utils.SharedInfo;
import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchaseTicket;
import com.samsungapps.plasma.PurchasedItemInformation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the set's identity (id, title, market_id, Typesell), the button state flags and the
 * billing connections that the UI callbacks, worker threads and store listeners all read and
 * write.
 */
public class StickerShop extends Activity implements View.OnClickListener, PlasmaListener {
    private AQuery aq;
    private BitmapCache cache;
    private Button btnDownload;
    private TextView txtPrice, txtDesc;
    private ImageView imageView;
    private ImageView imgPreview;
    private GridView gridview;
    private ScrollView mainScrollView;
    private String title;
    /**
     * Comes from the "id" extra; when that is missing or 0, onCreate parses it from the title.
     * Together with title it names the folder of the unpacked set.
     */
    private int id;
    private String thumb, url, price, preview, desc;
    
    /**
     * Folder where unpacked sets are placed; onCreate fills it from SharedInfo.PATH_STICKERS with
     * a trailing slash, so names can be appended directly.
     */
    private String desPath;
    /**
     * Built as "<id>-<title>", for example "12-set12"; if desPath plus this name exists, the set
     * counts as already present.
     */
    private String desFileName;
    
    /**
     * Created during construction on the UI thread, so the delayed runnables posted to it run on
     * that thread.
     */
    private Handler mHandler = new Handler();
    
    private ArrayList<Sticker> arrData = new ArrayList<Sticker>();
    public ArrayList<StickerSet> arrData1 = new ArrayList<StickerSet>();
    private DisplayMetrics displayMetrics;
    private StickerGridAdapter stickerGridAdapter;
    
    private String Typesell = "";
    private String market_id;
    /**
     * Plasma client created in onCreate with this activity as its listener, so item-list and
     * purchase results arrive in the on...Received and on...Finished callbacks below.
     */
    private Plasma __plasma = null;
    /**
     * Set just before Buy() in onClick; onActivityResult clears it and starts the download, so
     * only purchases begun from that button trigger a download.
     */
    private boolean Statusdownloadprogress;
    /**
     * Set by getOwnApp when the billing service lists market_id as owned; onClick then takes the
     * owned branch instead of buying again.
     */
    private boolean tempstatusbuy = false;
    
    /**
     * Billing service proxy; it stays null until the connection below reports the bound service,
     * and it is reset to null on disconnect.
     */
    IInAppBillingService mService;

    ServiceConnection mServiceConn = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                IBinder service) {
            // Wraps the raw binder in the generated AIDL proxy so getSkuDetails, getBuyIntent and
            // getPurchases can be called on it.
            mService = IInAppBillingService.Stub.asInterface(service);
        }
    };
    
    /**
     * Display names and descriptions keyed by set title; onCreate fills them via ReadXml from
     * "stickersname.xml" and "stickersdes.xml".
     */
    private HashMap<String, String> TmpMestickersname;
    private HashMap<String, String> TmpMestickersdes;
    private ReadXml TmpReadSticker;
    private ReadXml TmpReadStickerdes;
    
    /**
     * Copy of the title extra; the description fallback at the end of onCreate uses it only when
     * that extra was present.
     */
    private String Tmptitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sticker_shop);
        
        // A failure here is only printed; the maps then stay null, and the lookups below throw
        // into their catch branches, which show the raw title or hide the description.
        try
        {
            TmpReadSticker = new ReadXml(this, "stickersname.xml");
            TmpMestickersname = TmpReadSticker.getitem();        
            
            TmpReadStickerdes = new ReadXml(this, "stickersdes.xml");
            TmpMestickersdes = TmpReadStickerdes.getitem();
            
        }catch (Exception e) {
            e.printStackTrace();
              
        }
        
        // The listener must be attached before requestItemInformationList further down, or its
        // answer would reach no one.
        __plasma = new Plasma("YOUR_ITEM_GROUP_ID", this);
        __plasma.setPlasmaListener(this);
        __plasma.setDeveloperFlag(1);     
        
        cache = new BitmapCache();
        // Bitmaps from the cache are scaled to the picker item size, which keeps the large
        // thumbnail from loading at full resolution.
        cache.setScaleSize(getResources().getDimensionPixelSize(R.dimen.picker_item_size));
        
        aq = new AQuery(this);
        
        initViewControls();
        
        Bundle b = this.getIntent().getExtras();
        desPath = SharedInfo.PATH_STICKERS + "/";
        
        if(b != null && b.containsKey("title")) {
            this.title = b.getString("title");
            Tmptitle = this.title;
            
            try 
            {            
                // Shows the localized name when the XML map has one for this title, and otherwise
                // the title itself.
                String body = TmpMestickersname.get(this.title);
                if (body !=null) 
                {
                    aq.id(R.id.txtStickerName).getTextView().setText(body);    
                }
                else 
                {
                    aq.id(R.id.txtStickerName).getTextView().setText(this.title);
                }
            }
            catch (Exception e) {
                aq.id(R.id.txtStickerName).getTextView().setText(this.title);
          }
        }
        
        if(b != null && b.containsKey("id")) {
            this.id = b.getInt("id");
        }
        
        // The presence of "url" marks a store item. Its image URLs, price, description, market_id
        // and Typesell all come from the extras.
        if(b != null && b.containsKey("url")) {
            this.thumb = b.getString("thumb");
            this.url = b.getString("url");
            this.price = b.getString("price");
            this.desc = b.getString("desc");
            this.preview = b.getString("preview");
            txtDesc.setText(this.desc);
            txtDesc.setVisibility(View.VISIBLE);
            
            this.market_id = b.getString("market_id");
            this.Typesell = b.getString("Typesell"); 
            // "itemofapp" in all three fields marks an item of the app itself, which has no images to load
            if(this.thumb != null && this.url != null && this.preview != null
                    && !(this.thumb.equals("itemofapp") && this.url.equals("itemofapp") && this.preview.equals("itemofapp"))) {
                aq.id(imageView).image(this.thumb);
                aq.id(imgPreview).image(this.preview);
            }
            
            try 
            {
                // Free items just relabel the button. Paid items also ask Plasma for the item
                // list; the post-increment gives each request a new transaction id, and
                // onItemInformationListReceived later replaces the price text.
                if (Typesell.contains("FREE")) {
                btnDownload.setText("Downloaded");
                }
                else
                {
                btnDownload.setText("Purchase");   
                __plasma.requestItemInformationList(MarketHelper.__transactionId++, 1, 15);
                }
                
            } 
            catch (Exception e) 
            {
                Log.e("", "", e);
                    
            }
            // Store items hide the grid; the SELL and FREE branches below show it again for items
            // of the app.
            gridview.setVisibility(View.GONE);
        } else {
            // Local mode: the grid lists the stickers from SharedInfo, and the first sticker
            // becomes the large thumbnail.
            displayMetrics = getResources().getDisplayMetrics();
            
            arrData.addAll(SharedInfo.getStickerSet());
            stickerGridAdapter = new StickerGridAdapter(this, arrData);
            // Five columns less a 16 px margin; on a 1080 px wide screen this gives (1080 - 16) /
            // 5 = 212 px per cell.
            stickerGridAdapter.setSize((displayMetrics.widthPixels -16) / 5);
            gridview.setAdapter(stickerGridAdapter);
            
            // Delayed by 200 ms so that sizing and scrolling run after onCreate has returned and
            // the views exist on screen; here the cell size passed is round(1064 / 5.0) =
            // round(212.8) = 213.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                   ListViewHelper.getListViewSize(gridview, Math.round((displayMetrics.widthPixels -16) / 5.0f));
                }
            }, 200);
            
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Resets the scroll view to the top once the grid has grown, so the set header
                    // stays in view.
                    mainScrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }, 200);
            // Requires at least one sticker in the set, since get(0) on an empty list throws
            // IndexOutOfBoundsException.
            thumb = arrData.get(0).getImagePath();
            Log.d("test","test thumb"+thumb);
            this.imageView.setImageBitmap(cache.get(thumb).get());
        }
        
        // Derives the id from titles of the form "set12", which gives 12. A title without digits
        // makes Integer.valueOf throw NumberFormatException, and a missing title makes the replace
        // call throw NullPointerException.
        if(this.id == 0) {
            this.id = Integer.valueOf(this.title.replace("set", ""));
        }

        desFileName = this.id + "-" + this.title;
        try 
        {
            Log.d("", "File Check : " + desPath + desFileName);
            File file = new File(desPath + desFileName);
            // The button is greyed out when the unpacked folder exists or when a set is currently
            // selected in SharedInfo; close and back reset that selection to -1.
            if(file.exists() || SharedInfo.currentStickerSet != -1) {
                btnDownload.setEnabled(false);
                if (Typesell.contains("FREE")) {
                btnDownload.setText("Downloaded");
                }
                else
                {
                btnDownload.setText("Purchase");
                }
                btnDownload.setBackgroundResource(R.drawable.gray_button_gradient);
            }
        } 
        catch (Exception e) 
        {
            // If the check itself fails, the button is still disabled; if even that fails, only
            // the label is changed.
            try 
            {
                btnDownload.setEnabled(false);
                btnDownload.setText("Purchase");
                btnDownload.setBackgroundResource(R.drawable.gray_button_gradient);
            } 
            catch (Exception e2) 
            {
                Log.e("", "", e2);
                btnDownload.setText("Downloaded");
            }
        }
        
       
        txtPrice.setText(price);
        // A missing price or any price text containing "FREE" or "free" is shown as "FREE".
        if(price == null || price.contains("FREE") || price.contains("free")) {
            txtPrice.setText("FREE");
        }
         
        
        // Items of the app that are sold show their local stickers like local mode, and the button
        // depends on the stored per-id purchase flag.
        if (Typesell.equals("SELL")) {
            if("itemofapp".equals(this.thumb) || "itemofapp".equals(this.url)  || "itemofapp".equals(this.preview) )  {
                displayMetrics = getResources().getDisplayMetrics();
                
                arrData.addAll(SharedInfo.getStickerSet());
                stickerGridAdapter = new StickerGridAdapter(this, arrData);
                stickerGridAdapter.setSize((displayMetrics.widthPixels -16) / 5);
                gridview.setAdapter(stickerGridAdapter);
                
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                       // This sizing uses the full width without the 16 px margin, for example
                       // 1080 / 5.0 = 216.
                       ListViewHelper.getListViewSize(gridview, Math.round( displayMetrics.widthPixels / 5.0f));
                    }
                }, 200);
                
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mainScrollView.fullScroll(ScrollView.FOCUS_UP);
                    }
                }, 200);
                thumb = arrData.get(0).getImagePath();
                this.imageView.setImageBitmap(cache.get(thumb).get());
                 
                imageView.setVisibility(View.VISIBLE);  
                gridview.setVisibility(View.VISIBLE);
                
                AppPreferences appPreferences = new AppPreferences(this);
                // A true flag means the set was already unlocked, so Purchase is shown disabled
                // and grey; otherwise it is enabled and green.
                if(appPreferences.getStickerBuy(Integer.toString(id)))
                {
                    Log.d("test","test getStickerBuy->"+Integer.toString(id)+": true");
                    btnDownload.setText("Purchase");
                    btnDownload.setEnabled(false);
                    btnDownload.setBackgroundResource(R.drawable.gray_button_gradient);  
                }
                else
                {
                    Log.d("test","test getStickerBuy->"+Integer.toString(id)+": false");
                    btnDownload.setText("Purchase");
                    btnDownload.setEnabled(true);
                    btnDownload.setBackgroundResource(R.drawable.green_button_gradient); 
                }
                
                
            }
        }
        
        
        // Free sets show their grid and an enabled but grey "Downloaded" button; a tap goes
        // through onClick to async_progress_dialogbar.
        if (Typesell.equals("FREE")) {
            displayMetrics = getResources().getDisplayMetrics();
            
            
            arrData.addAll(SharedInfo.getStickerSet());
            stickerGridAdapter = new StickerGridAdapter(this, arrData);
            stickerGridAdapter.setSize((displayMetrics.widthPixels -16) / 5);
            gridview.setAdapter(stickerGridAdapter);
            
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                   ListViewHelper.getListViewSize(gridview, Math.round( displayMetrics.widthPixels / 5.0f));
                }
            }, 200);
            
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mainScrollView.fullScroll(ScrollView.FOCUS_UP);
                }
            }, 200);
            thumb = arrData.get(0).getImagePath();
            this.imageView.setImageBitmap(cache.get(thumb).get());
             
            imageView.setVisibility(View.VISIBLE);  
            gridview.setVisibility(View.VISIBLE);    
            btnDownload.setText("Downloaded");
            btnDownload.setEnabled(true);
            btnDownload.setBackgroundResource(R.drawable.gray_button_gradient);
        }
        
        // When the extras gave no description, the XML description for the title is used; if none
        // is found, the text view is hidden.
        if (desc == null) 
        {
            if (Tmptitle!=null)
            {
                try 
                {
                    String desstr = TmpMestickersdes.get(Tmptitle);
                    if (desstr!=null) 
                    {
                        txtDesc.setText(desstr);
                    }
                    else
                    {
                        txtDesc.setVisibility(View.GONE);    
                    }
                }catch (Exception e) 
                {
                    txtDesc.setVisibility(View.GONE);
                }
            }
                
            
        }
    }
    
    @Override
    public void onResume()  
    {
        super.onResume();
        
        if (market_id!=null)
        {
            //  Start connection from market place
            Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
            // The bind completes asynchronously; mService is set later, in
            // mServiceConn.onServiceConnected.
            bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
            
            // Set product id to array and send to getdata
            skuList = new ArrayList<String> ();
            skuList.add(market_id);
        
            getdataAuto();
        }
        
        AppPreferences appPreferences = new AppPreferences(this);
        // The boolean result, keyed by this activity's class name, decides whether the
        // InAppPreview screen opens one second later with a slide-up animation.
        if (appPreferences.setStatusShowApppreview(getLocalClassName())) 
        {
            Log.d("test","test setStatusShowApppreview:true");
            Handler mHandler = new Handler();
            final Context shop = this;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(shop, InAppPreview.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }, 1000);    
        }
        else
        {
            Log.d("test","test setStatusShowApppreview:false");
        }
        
    }
    
    
    /**
     * Must run after setContentView and before any code that touches the button, labels, images,
     * grid or scroll view.
     */
    private void initViewControls () {
        
        btnDownload = (Button)findViewById(R.id.btnDownload);
        btnDownload.setOnClickListener(this);
        
        txtPrice = (TextView)findViewById(R.id.txtPrice);
        txtDesc = (TextView)findViewById(R.id.txtDesc);
        
        imageView = (ImageView)findViewById(R.id.imageView);
        imgPreview = (ImageView)findViewById(R.id.imgPreview);
        
        ImageButton btnClose = (ImageButton)findViewById(R.id.btnClose);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the selected set so the next shop screen does not treat this set as
                // active.
                SharedInfo.currentStickerSet = -1;
                finish();
            }
        });
        
        TextView txtTitle  = (TextView)findViewById(R.id.txtTitle);  
        // Loads the thin Roboto face from assets for the title.
        Typeface type = Typeface.createFromAsset(getAssets(),"Roboto-Thin.ttf"); 
        txtTitle.setTypeface(type); 
        
        gridview = (GridView)findViewById(R.id.gridview);
        
        mainScrollView = (ScrollView) findViewById(R.id.scrollView);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back also clears the selected set and finishes, and the key is still passed to the
        // superclass.
        if(keyCode == KeyEvent.KEYCODE_BACK) {
            SharedInfo.currentStickerSet = -1;
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View view) {
        if(view == btnDownload) {
            
            if (tempstatusbuy)
            {
                
                    // A "Downloaded" label means the files are fetched again; any other label
                    // records the purchase locally and greys out the button. The toast below shows
                    // in both cases.
                    if (btnDownload.getText()=="Downloaded") 
                    {
                        async_progress_dialogbar();
                        
                    }else {
                        AppPreferences appPreferences = new AppPreferences(this);
                        appPreferences.setStickerBuy(Integer.toString(id), true );
                        Log.d("test","test getStickerBuy->"+Integer.toString(id)+": true");
                        btnDownload.setText("Purchase");
                        btnDownload.setEnabled(false);
                        btnDownload.setBackgroundResource(R.drawable.gray_button_gradient);  
                    }
                
                // The duration value 1 is Toast.LENGTH_LONG.
                Toast.makeText(this, "You already own this item. You can unlock it for free.", 1).show();     
            }
            else
            {
                // Items without a market_id do nothing when tapped in this branch.
                if (market_id!= null && market_id.length()>0) 
                {
                    if (Typesell.contains("SELL")) 
                    {
                        Statusdownloadprogress = true;
                        Buy();
                    }
                    else 
                    {
                        async_progress_dialogbar();
                    }
                    
                }
            }
           
        }
    }

    
    /**
     * Downloads the zip at url under the app's external data folder, unpacks it into desPath under
     * the name "<id>-<title>", marks the set as bought with ads off, and reloads the stickers.
     */
    public void async_progress_dialogbar()
    {
        ProgressDialog dialogbar = new ProgressDialog(this);
        dialogbar.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialogbar.setIndeterminate(false);
        dialogbar.setCancelable(false);
        dialogbar.setInverseBackgroundForced(false);
        dialogbar.setCanceledOnTouchOutside(false);

        dialogbar.setTitle("Loading...");
        
        File sdcardPath = Environment.getExternalStorageDirectory();
        // For id 12 and title "set12", the file is "<external
        // storage>/Android/data/<package>/12-set12".
        File file = new File(sdcardPath, "Android/data/" + getPackageName() + "/" + id + "-" + title);
        // The button stays disabled during the download so repeated taps cannot start a second
        // one.
        btnDownload.setEnabled(false);
        
        // AQuery drives the dialog from the download progress and calls back once the file is
        // written.
        aq.progress(dialogbar).download(url, file, new AjaxCallback<File>() {
            @Override
            public void callback(String url, File file, AjaxStatus status) {
                // The extracted result is renamed to desPath plus "<id>-<title>", the same path
                // that onCreate checks to decide whether the set is present.
                String resultFile = FileSystemManager.extractZipFile(file.getPath(), desPath, true);
                FileSystemManager.renameFile(resultFile, desPath + id + "-" + title);
                try 
                {
                    File file1 = new File(desPath + desFileName);
                    if(file1.exists()) 
                    {
                        btnDownload.setEnabled(false);
                        btnDownload.setText("Purchase");
                        btnDownload.setBackgroundResource(R.drawable.gray_button_gradient);
                    }
                } 
                catch (Exception logE) 
                {
                    Log.e("", "", logE);
                }
                
                     
                
                try 
                {
                    // Failures while storing the flags or showing the toast are ignored, so the
                    // sticker reload below still runs.
                    AppPreferences appPreferences = new AppPreferences(StickerShop.this);
                    appPreferences.setShowAds(false);
                    appPreferences.setStickerBuy(Integer.toString(id), true );
                    
                    Toast.makeText(StickerShop.this, "You already own this item. You can unlock it for free.", 1).show();  
                } catch (Exception e) 
                {
                }
                
                
                
                // Reloads the sticker data 200 ms later so the new folder is picked up.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // init sticker
                        SharedInfo.initStickers();
                    }
                }, 200);
            }
        });
    }
    
    
    @Override
    public void onItemInformationListReceived(int transactionId, int statusCode,
            ArrayList<ItemInformation> itemInformationList) {


        switch(statusCode) {

        case (0):

            for (int i = 0; i < itemInformationList.size(); i++) {
                ItemInformation dat = itemInformationList.get(i);
                
                if (dat.getItemId().equals(market_id))
                {
                    String pricestring = dat.getItemPriceString();

                    txtPrice.setText(pricestring);
                    // Ends the search at the first match; the outer break then leaves the switch.
                    break;
                }
            } 
            break;
        default:
            break;

        }
    }

    @Override
    public void onPurchasedItemInformationListReceived(
            int transactionId,
            int statusCode,
            ArrayList<PurchasedItemInformation> purchasedItemInformations) {
    }

    @Override
    public void onPurchaseItemInitialized(
            int transactionId,
            int statusCode,
            PurchaseTicket purchaseTicket) {
    }

    @Override
    public void onPurchaseItemFinished(int transactionId, int statusCode,
            PurchasedItemInformation purchasedItemInformation) {


        switch(statusCode) {

        case (0):

            async_progress_dialogbar();

            break;

        case (100):

            break;

        default:
            String errorMessage = "Failed to purchase the item";
            Toast.makeText(this, "Purchase Item Error : " + " " + errorMessage, Toast.LENGTH_SHORT).show();


            break;

        }


    }

    
    
    
    /**
     * Product ids for the billing queries; onResume rebuilds this list on each call.
     */
    private ArrayList<String> skuList;
    /**
     * These handlers are created with the activity on the UI thread, so work posted to them from
     * worker threads runs on the UI thread.
     */
    private Handler handlerGetdataInapp = new Handler();
    private Handler handlerBuyInapp = new Handler();
    private Handler handlerGetOwnApp = new Handler();
    /**
     * MapPrice maps product id to price from getprice; MapBuyApp maps list index to owned product
     * id from getOwnApp.
     */
    private HashMap<String,String> MapPrice = new HashMap<String,String>();
    private HashMap<String,String> MapBuyApp = new HashMap<String,String>();
    
    /**
     * Warns when the device is online but has no Google account, then queries price and ownership
     * in every case.
     */
    public void getdataAuto(){
            // Get Network Status
            if (chkStatus()) {
                    if (!deviceHasGoogleAccount()) {
                        String errorMessage = "Purchases unavailable! A valid google account is required";
                        Toast.makeText(this,errorMessage, Toast.LENGTH_SHORT).show();              
                    }
            }
            
            // Start get data
            getprice();
            // Start get data get own app
            getOwnApp();
            
            // Check reference MapPrice is == 0 for restart again           
            if (MapPrice.size()==0) {
                    // A timer ticks immediately and then every 5000 ms. On a tick where MapPrice
                    // is still empty, it cancels itself; otherwise it repeats both queries.
                    final Timer myTimer = new Timer();
                    myTimer.schedule(new TimerTask() {
                            @Override
                            public void run() {
                                    // Check reference MapPrice is == 0 for Cancel task
                                    if (MapPrice.size()==0) {
                                    myTimer.cancel();                                                       
                                    }  else {
                                            getprice();
                                            getOwnApp();
                                            
                                    }
                                        
                                    
                            }
                    }, 0, 5000);
            }
    }
    
    
    /**
     * Asks the billing service for details of skuList and writes each returned price into MapPrice
     * and into the price label.
     */
    public void getprice(){
        Bundle querySkus = new Bundle();
        querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
        

        // The worker thread only posts to handlerGetdataInapp, so the service call and setText
        // both run on the UI thread.
        Runnable runnableGetdataInapp = new Runnable() {
                @Override
                public void run() {
                    handlerGetdataInapp.post(new Runnable() {
                                @Override
                                public void run() {


                                    Bundle querySkus = new Bundle();
                                    querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                                    
                                    try {
                                        Bundle skuDetails = 
                                                mService.getSkuDetails(3, getPackageName(), "inapp", querySkus);
                                        int response = skuDetails.getInt("RESPONSE_CODE");
                                        if (response == 0) {
                                            ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                                            
                                            for (String thisResponse : responseList) {
                                                // Each details entry is a JSON string read for
                                                // "productId" and "price"; with several entries, the
                                                // label ends up with the last one's price.
                                                JSONObject object = new JSONObject(thisResponse);
                                                String sku = object.getString("productId");
                                                String price = object.getString("price");

                                                MapPrice.put(sku, price);
                                                txtPrice.setText(price);
                                                
                                            }      
                                        }
                                    } catch (Exception e) {
                                            e.printStackTrace();
                                    }
                                    

                                }
                    });
                }
        };
        Thread mythread = new Thread(runnableGetdataInapp);
        mythread.start();
        
}
    

    /**
     * True only when there is an active network that is both available and connected.
     */
    public boolean chkStatus() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        if ((cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm
                .getActiveNetworkInfo().isConnected())) {
            return true;
        } else {
                        return false;
    }
}

    
    /**
     * Requests a purchase intent for market_id from the billing service on the UI thread and
     * launches it; the result returns to onActivityResult.
     */
    public void Buy(){

    	Runnable runnableBuyInapp = new Runnable() {
			@Override
			public void run() {
				handlerBuyInapp.post(new Runnable() {
					
					@Override
					public void run() {
						try {
						    String MarketPlace_ProductId = market_id;
							Bundle buyIntentBundle = 
														mService.getBuyIntent(3, getPackageName(), MarketPlace_ProductId, "inapp", MarketPlace_ProductId);

							PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
			            	// Request code 1001 is the value that onActivityResult checks for.
			            	startIntentSenderForResult(pendingIntent.getIntentSender(), 1001, new Intent(), Integer.valueOf(0), Integer.valueOf(0),
			            			Integer.valueOf(0));
						} catch (Exception e) {
			            	e.printStackTrace();
			            }
					}
				});
			}
		};
				Thread historyThread = new Thread(runnableBuyInapp);
				historyThread.start();
    }
    

    
    /**
     * Queries the owned in-app items and, when market_id is among them, sets tempstatusbuy and
     * updates the button label for this set.
     */
    public void getOwnApp(){
   
    	Runnable runnableGetOwnApp = new Runnable() {
			@Override
			public void run() {
				handlerGetOwnApp.post(new Runnable() {
					
					@Override
					public void run() {
						try {

			                // A null continuation token asks for the first page of owned items.
			                Bundle ownedItems = mService.getPurchases(3, getPackageName(), "inapp", null);
			                int response = ownedItems.getInt("RESPONSE_CODE");
			                Log.d("test","test response"+response);
			                if (response == 0) {
			                	
			                	// Get SKU from Purchase data
			                	ArrayList<String> ownedSkus =
			                			ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
			                	ArrayList<String>  purchaseDataList =
			                			ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			                	ArrayList<String>  signatureList =
			                			ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE");
			                	String continuationToken = 
			                			ownedItems.getString("INAPP_CONTINUATION_TOKEN");

			                	// Cleared and refilled on each query, so it holds only the latest
			                	// result, keyed by position ("0", "1", …).
			                	MapBuyApp.clear();
			                	
			                	// The purchase data and SKU lists are read as parallel lists,
			                	// element i of each describing the same purchase.
			                	for (int i = 0; i < purchaseDataList.size(); ++i) {
			                		String purchaseData = purchaseDataList.get(i);
			                		String sku = ownedSkus.get(i);
			                		MapBuyApp.put(Integer.toString(i), sku);

			        			     if (market_id != null)  
			        					  {
			        							if (market_id.equals(sku)) 
			        							{	

			        								// Items without image extras are left unchanged;
			        								// items of the app only become owned. Downloadable
			        								// sets are labelled "Downloaded" once the local flag
			        								// is set, and "Purchase" before that.
			        								if (thumb == null || url == null || preview == null)
			        					            {
			        									// not set in the extras
			        									
			        					            }
			        					            else if (thumb.equals("itemofapp")|| url.equals("itemofapp") || preview.equals("itemofapp")) 
			        								{
			        									// It is item of App
			        									tempstatusbuy = true;
			        									
			        								}
			        				 				
			        				 				else
			        								{
			        				 					AppPreferences appPreferences = new AppPreferences(StickerShop.this);
			        				 					if(appPreferences.getStickerBuy(Integer.toString(id)))
			        				 					{
			        				 						btnDownload.setText("Downloaded");
			        				 						btnDownload.setBackgroundResource(R.drawable.green_button_gradient);
			        				 						tempstatusbuy = true;
			        				 					}
			        				 					else
			        				 					{
			        				 						btnDownload.setText("Purchase");
			        				 						btnDownload.setBackgroundResource(R.drawable.green_button_gradient);
			        				 					}
			                                        }
			        							}
			        					  }
	                			}
	
			                }
						} catch (Exception e) {
							Log.d("test","test error Exception"+e.getMessage());
							e.printStackTrace();
						}
			                
					}
				});
			}
		};
				Thread historyThread = new Thread(runnableGetOwnApp);
				historyThread.start();

			    	}   

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (requestCode == 1001) {           
	        int responseCode = data.getIntExtra("RESPONSE_CODE", 0);  
	        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
	        String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");

	        if (resultCode == RESULT_OK) {
	            try {
	                // The purchase data is a JSON string whose "productId" must match market_id,
	                // with all three image extras present, before anything changes.
	                JSONObject jo = new JSONObject(purchaseData);
	                String sku = jo.getString("productId");

		        	if (market_id != null && market_id.equals(sku)
		        	        && thumb != null && url != null && preview != null) 
					{
			            // Items of the app have no files, so recording the per-id purchase flag
			            // and greying the button is enough.
			            if (thumb.equals("itemofapp") || url.equals("itemofapp") || preview.equals("itemofapp")) 
						{
							AppPreferences appPreferences = new AppPreferences(this);
							appPreferences.setStickerBuy(Integer.toString(id), true );
							btnDownload.setText("Purchase");
							btnDownload.setEnabled(false);
							btnDownload.setBackgroundResource(R.drawable.gray_button_gradient);
							
						}
	
						else
						{
                                                        btnDownload.setText("Downloaded");
							
							// Check is downloading
							if (Statusdownloadprogress) {
								Statusdownloadprogress = false;
								async_progress_dialogbar();
							}
						}

						Toast.makeText(this,"Thank you for your purchase.", Toast.LENGTH_LONG).show();
					}    	    			
	                
	            }
	            catch (JSONException e) {
	                Toast.makeText(this,"Failed to parse purchase data.", Toast.LENGTH_LONG).show();
	                e.printStackTrace();
	            }

	        }
	    }
	}
    
    
	/**
	 * True when AccountManager lists at least one account of type "com.google".
	 */
	private boolean deviceHasGoogleAccount() {    
		AccountManager accMan = AccountManager.get(this);    
	    Account[] accArray = accMan.getAccountsByType("com.google");    
	    return accArray.length >= 1 ? true : false;    
	} 
     
}
