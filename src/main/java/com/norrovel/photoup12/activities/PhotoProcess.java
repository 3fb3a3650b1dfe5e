/*
 * Runs the photo editor screen. It takes an image path from its Intent, or from a shared content
 * Uri, and crops and scales the image on a background task to fit a square or 4:3 editing view.
 * The user can then apply filters, frames, stickers and styled text and save a JPEG. View state
 * lives in this activity's fields, while the current image sits in the static originalBitmap and
 * filteredBitmap. Text style sits in static SharedInfo fields that the font controls and the
 * hold-to-repeat timers write. onCreate must run initLayout before initValue. Filters, rotation
 * and saving only have a bitmap once InitViewTask has finished.
 */
package com.norrovel.photoup12.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.larswerkman.holocolorpicker.ColorPicker;
import com.larswerkman.holocolorpicker.OpacityBar;
import com.larswerkman.holocolorpicker.SVBar;
import com.norrovel.photoup12.Adapter.AdapterListViewDataFont;
import com.norrovel.photoup12.Adapter.DataShowFont;
import com.norrovel.photoup12.Adapter.FilterPickerFragmentAdapter;
import com.norrovel.photoup12.Adapter.FramePickerFragmentAdapter;
import com.norrovel.photoup12.Adapter.StickerPickerFragmentAdapter;
import com.norrovel.photoup12.AppPreferences;
import com.norrovel.photoup12.InAppPreview;
import com.norrovel.photoup12.Listener.OnPagerItemClickedListener;
import com.norrovel.photoup12.Photoup;
import com.norrovel.photoup12.R;
import com.norrovel.photoup12.datamodels.Filter;
import com.norrovel.photoup12.datamodels.Sticker;
import com.norrovel.photoup12.helper.FilterProcess;
import com.norrovel.photoup12.helper.SortFileNamefont;
import com.norrovel.photoup12.helper.Typefaces;
import com.norrovel.photoup12.subviews.ImageEditingView;
import com.norrovel.photoup12.utils.BitmapHelper;
import com.norrovel.photoup12.utils.FileSystemManager;
import com.norrovel.photoup12.utils.ImageFlipRotateState;
import com.norrovel.photoup12.utils.ImageProcessor;
import com.norrovel.photoup12.utils.SavingMedia;
import com.norrovel.photoup12.utils.SharedInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the shared click listener for the toolbar, sub-toolbar and font tab buttons, which
 * onClick tells apart by view id. It also takes onPagerItemClicked(type, position) calls from the
 * picker pages. The AdapterView.OnItemClickListener method is left empty; the font list gets its
 * own listener in initfont.
 */
public class PhotoProcess extends FragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener,OnPagerItemClickedListener {

	/**
	 * Request code passed by showStickerSetDialog to startActivityForResult and matched in
	 * onActivityResult; other request codes are handed straight to super.
	 */
	public final int REQ_STICKERSET = 123;
	
	/**
	 * The scaled, unfiltered image, built by InitViewTask and replaced by RotateBitmapTask. It is
	 * static, so it outlives this activity instance and is shared by every PhotoProcess.
	 */
	private static Bitmap originalBitmap;
	/**
	 * Filtered copy of originalBitmap while a filter other than position 0 is chosen, otherwise
	 * null. RotateBitmapTask checks it to decide which bitmap to turn.
	 */
	private static Bitmap filteredBitmap;
	
	private ImageEditingView imageEditView;
	private ImageProcessor imageProcessor;
	
	private Button btFilter;
	private Button btSticker;
	private Button btFrame;
	private Button btSaveShare;
	private Button bt_about;
	private ImageButton btSubRotate;
	private ImageButton btClose;
	private ImageButton bt_sub_category_striker;
	private ImageButton bt_sub_clear_striker;
	private ImageButton bt_sub_delete_striker;
	private LinearLayout fl_image_edit;
	
	private RelativeLayout rl_pagers;
	private LinearLayout ll_bottom_bar;
	private RelativeLayout FontZone;
	private FrameLayout PreviewZone;
	private FrameLayout adsZone;
	
	private RelativeLayout rlStickersPager;
	private RelativeLayout rlFramesPager;
	private RelativeLayout rlFilterPager;
	
	private StickerPickerFragmentAdapter stickerAdapter;
	private FramePickerFragmentAdapter frameAdapter;
	private FilterPickerFragmentAdapter filterAdapter;
	
	private ViewPager stickersPager;
	private ViewPager framesPager;
	private ViewPager filterPager;

	Handler mHandler = new Handler();
	
	/**
	 * Tab flags set by the show methods and cleared by the hide methods. clearTab resets all
	 * three, so at most one is true after any show call.
	 */
	private boolean isShowingStickers;
	private boolean isShowingFrames;
	private boolean isShowingFilters;
	
	/**
	 * Makes the first press on the stickers tab open the category picker even when the sticker
	 * pager is not yet showing.
	 */
	boolean isFirst = true;
	
	/**
	 * Set true only in SaveEditedPhotoTask.onPostExecute after a successful write; several edit
	 * actions set it back to false.
	 */
	private boolean isSaved;
	/**
	 * Lets onResume skip restartSurface on the first resume right after onCreate and restart it on
	 * every later one.
	 */
	private boolean isCreated;
	private boolean isPort = true;
	/**
	 * Guards against starting a second RotateBitmapTask while one is running; set in onPreExecute
	 * and cleared in onPostExecute.
	 */
	private boolean isRotating;
	
	/**
	 * Frame position currently applied. When it is still 0 after loading, InitViewTask uses the
	 * Intent's "frame_index" instead.
	 */
	private int frame_index;
	
	protected ProgressDialog progressDialog;
	private String TAG = "photoup";
	private Intent intentExtras;
	
	/**
	 * 0 until initLayout reads it from the Intent, defaulting to 11. The value 11 gets the square
	 * layout everywhere; any other value takes the 4:3 paths.
	 */
	private int ratio = 0;
	/**
	 * Vertical pixels reserved for the bars around the editing view: 178 dp converted to pixels
	 * plus the status bar. The editing area height is SCREEN_HEIGHT minus this.
	 */
	private int spaceHRatio43 = 0;
	
	private AppPreferences appPreferences;
	View focusMarginTop;
	/**
	 * Static reference to the latest created PhotoProcess, read by the neutral dialog button when
	 * it builds its Intent.
	 */
	public static Context ctx;
	
	private Button btnfont_finetune,btnfont_font,btnfont_color,btnfont_done;
	private TextView txttextviewtextfinetune,txttextviewtextfontcolor;
	
	private FrameLayout fontfrm_finetune,fontfrm_font,fontfrm_color;
	private Button btnfontSizeUp,btnfontSizeDown,btnfontAlignLeft,btnfontAlignCenter,btnfontAlignRight,btnfontResettext;
	private ListView listviewfontlist;
	
	private Button btnfontlineUp,btnfontlineDown,btnfontareaUp,btnfontareaDown;
	private FrameLayout Canvasdrawfull;
	/**
	 * Roboto-Thin typeface loaded from assets in inibtnfont and applied to the two font-panel
	 * captions.
	 */
	public static Typeface type;
	/**
	 * Width in pixels of the font panel's content, computed in showdialogfont2 and kept static so
	 * other code can read it.
	 */
	public static int widthsharetextfont = 0;
	
	
	
	/**
	 * Repeat timer for whichever hold button is pressed. The Touch methods replace it and the
	 * TouchOut methods cancel it.
	 */
	private Timer timerfont;
	/**
	 * Polls every second for a request to open the text entry screen; it is cancelled in
	 * onDestroy.
	 */
	private Timer timerdialogfont;
	private ImageView imgPreview;
	
	/**
	 * True when any of five sticker product ids is recorded as bought. It hides both the ad and
	 * the preview banner.
	 */
	private boolean statusbuyitem = false;
	
	
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_edit);
		
		
		// Stored before anything else so callbacks built later can reach this activity through the
		// static ctx.
		ctx = this;
		appPreferences = new AppPreferences(this);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);		
		// The screen size is published in SharedInfo, so every later size calculation in this
		// class and InitViewTask works in these pixel units.
		SharedInfo.SCREEN_WIDTH=dm.widthPixels;
		SharedInfo.SCREEN_HEIGHT=dm.heightPixels;
        SharedInfo.SCREEN_DENSITY = getResources().getDisplayMetrics().density;
        Log.d("test","+++w,h,dpi"+SharedInfo.SCREEN_WIDTH+","+SharedInfo.SCREEN_HEIGHT+","+SharedInfo.SCREEN_DENSITY);
        
        
        
        
        // Example: density 2.0 and a 50 px status bar give 356 + 50 = 406, so on a 1280 px tall
        // screen the editing area is 874 px high.
        spaceHRatio43 = (int)(SharedInfo.SCREEN_DENSITY * 178) + getStatusBarHeight();
        
        intentExtras = getIntent();
        // Only 0 and 180 count as portrait; any other stored orientation selects the landscape
        // branches in initLayout, InitViewTask and RotateBitmapTask.
        isPort = SharedInfo.SCREEN_ORIENTATION == 180 || SharedInfo.SCREEN_ORIENTATION == 0;
        
		// Must come before initValue, which sets listeners on buttons that initLayout looks up. It
		// also reads "ratio" from the Intent before the ACTION_SEND branch below adds one.
		initLayout();
		String filePath = null;
		// An image shared from another app arrives as a content Uri under EXTRA_STREAM. It is
		// turned into a file path, and the editor treats it as an uncropped square image, so
		// InitViewTask crops it.
		if (intentExtras.getAction() !=null &&intentExtras.getAction().equals(Intent.ACTION_SEND)) {
			if(intentExtras.getExtras().containsKey(Intent.EXTRA_STREAM))
			{
				try {
					Uri uri = (Uri) intentExtras.getExtras().getParcelable(Intent.EXTRA_STREAM);
					filePath = getRealPathFromURI(uri);
					intentExtras.putExtra("ratio", 11);
					intentExtras.putExtra("isCropped", false);
				} catch (Exception e) {
					// Any failure while resolving the shared Uri is only logged and leaves
					// filePath null, which the check below turns into a toast and finish.
					Log.e(getClass().getName(), e.toString());
				}
			}
		}
		else
		{
			filePath = intentExtras.getStringExtra("image_path");
		}
		
		spaceHRatio43 = (int)(SharedInfo.SCREEN_DENSITY * 178) + getStatusBarHeight();
        // Decoding and scaling run off the UI thread. The listeners set up by initValue can fire
        // before originalBitmap exists. With no path, as for a shared Uri without a data column,
        // there is nothing to open.
        if(filePath == null)
        {
        	Toast.makeText(this, R.string.image_not_opened, Toast.LENGTH_LONG).show();
        	finish();
        }
        else
        	new InitViewTask().execute(filePath);
		initValue();
		
		Log.d(TAG + ".SIZE" , "onCreate \n\n SCREEN_WIDTH, SCREEN_HEIGHT Size : " + SharedInfo.SCREEN_WIDTH + "x" + SharedInfo.SCREEN_HEIGHT  + "\n\n SCREEN_DENSITY : " + SharedInfo.SCREEN_DENSITY + "\n\n spaceHRatio43 : " + spaceHRatio43 + "\n\n Work space : " + (SharedInfo.SCREEN_HEIGHT - spaceHRatio43));
		
	    // The banner request is always made here; onResume and the text-done button then decide
	    // whether adsZone is shown.
	    AdView mAdView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        
        // Runs after initLayout, because it reuses rl_pagers and ll_bottom_bar sizes and wires the
        // font panel that onClick later switches between tabs.
        inibtnfont();
        imgPreview = (ImageView)findViewById(R.id.imgPreview);
	}
	
	/**
	 * Wires the text-editing panel. Size, alignment, line spacing, area width, colour and opacity
	 * controls write straight into static SharedInfo fields, so the chosen style lasts across
	 * screens. It also starts the once-a-second timer that opens the text entry screen on request.
	 */
	public void inibtnfont(){
		
		type = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
    	txttextviewtextfinetune = (TextView)findViewById(R.id.txttextviewtextfinetune);
    	txttextviewtextfinetune.setTypeface(type);
    	txttextviewtextfontcolor = (TextView)findViewById(R.id.txttextviewtextfontcolor);
    	txttextviewtextfontcolor.setTypeface(type);
    	
    	
		btnfont_finetune =(Button)findViewById(R.id.btnfont_finetune);
		btnfont_font =(Button)findViewById(R.id.btnfont_font);
		btnfont_color =(Button)findViewById(R.id.btnfont_color);
		btnfont_done =(Button)findViewById(R.id.btnfont_done);
		
		btnfont_finetune.setOnClickListener(this);
		btnfont_font.setOnClickListener(this);
		btnfont_color.setOnClickListener(this);
		btnfont_done.setOnClickListener(this);
		
		rl_pagers =(RelativeLayout)findViewById(R.id.rl_pagers);
		ll_bottom_bar =(LinearLayout)findViewById(R.id.ll_bottom_bar);
		FontZone =(RelativeLayout)findViewById(R.id.FontZone);
  		// Sizes the font panel to cover the bottom bar and the pagers; showdialogfont2 sets this
  		// height again, adding the preview banner height when that banner is shown.
  		ViewGroup.LayoutParams params = FontZone.getLayoutParams();
 		params.height = ll_bottom_bar.getHeight() + rl_pagers.getHeight();
           
 		FontZone.requestLayout();
 	
		fontfrm_finetune =(FrameLayout)findViewById(R.id.fontfrm_finetune);
		fontfrm_font =(FrameLayout)findViewById(R.id.fontfrm_font);
		fontfrm_color =(FrameLayout)findViewById(R.id.fontfrm_color);
		
		btnfontSizeUp =(Button)findViewById(R.id.btnfontSizeUp);
		btnfontSizeDown =(Button)findViewById(R.id.btnfontSizeDown);
		btnfontAlignLeft =(Button)findViewById(R.id.btnfontAlignLeft);
		btnfontAlignCenter =(Button)findViewById(R.id.btnfontAlignCenter);
		btnfontAlignRight =(Button)findViewById(R.id.btnfontAlignRight);
		btnfontResettext =(Button)findViewById(R.id.btnfontResettext);
		
		btnfontlineUp =(Button)findViewById(R.id.btnfontlineUp);
		btnfontlineDown =(Button)findViewById(R.id.btnfontlineDown);
		btnfontareaUp =(Button)findViewById(R.id.btnfontareaUp);
		btnfontareaDown =(Button)findViewById(R.id.btnfontareaDown);
		
		Canvasdrawfull =(FrameLayout)findViewById(R.id.Canvasdrawfull);
		fl_image_edit = (LinearLayout)findViewById(R.id.fl_image_edit);
		listviewfontlist=(ListView)findViewById(R.id.listviewfontlist);

		
		
		
		ColorPicker picker = (ColorPicker) findViewById(R.id.picker);
		SVBar svBar = (SVBar) findViewById(R.id.svbar);
		OpacityBar opacityBar = (OpacityBar) findViewById(R.id.opacitybar);
		// Runs on the Timer's own thread. The flag is cleared before showdialogfont1 runs, so one
		// request opens the text entry screen once.
		timerdialogfont = new Timer();
		timerdialogfont.schedule(new TimerTask() {
			@Override
			public void run() {
				if(SharedInfo.tmpstatusshowdialogfont){
					SharedInfo.tmpstatusshowdialogfont = false;
					showdialogfont1();
				}
			}
		}, 0, 1000);	
		
	
		picker.addSVBar(svBar);
		picker.addOpacityBar(opacityBar);
		picker.getColor();
		picker.setShowOldCenterColor(false);
		// Opacity and colour are kept apart in SharedInfo, and the done button logs both.
		opacityBar.setOnOpacityChangedListener(new OpacityBar.OnOpacityChangedListener(){

			@Override
			public void onOpacityChanged(int opacity) {

				SharedInfo.currentfonttextalpha = opacity;
			}
		});
		
		picker.setOnColorChangedListener(new ColorPicker.OnColorChangedListener(){
			@Override
			public void onColorChanged(int color) {
				try {
					SharedInfo.currentfonttextcolor = color;
				}
				catch(Exception e)
				{
				}
			}
		});

		// Returning false lets the button's click listener still fire after ACTION_UP. A short tap
		// therefore changes the size by 1 through onClick, and a hold adds the timer's repeated
		// steps.
		btnfontSizeUp.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

		        if(event.getAction()==MotionEvent.ACTION_DOWN){
		        	UpFontSizeTouch();
					btnfontSizeUp.getBackground().setAlpha(128);
				}
		        if(event.getAction()==MotionEvent.ACTION_UP){ 
		        	UpFontSizeTouchOut();
		        	btnfontSizeUp.getBackground().setAlpha(255);
		        }
				return false;
			}	
			
		});
		
		btnfontSizeUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A tap adds one to the shared font size; no upper bound is applied here.
				SharedInfo.currentfontsize = SharedInfo.currentfontsize + 1;
			}
		});	
		
		btnfontSizeDown.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
		        if(event.getAction()==MotionEvent.ACTION_DOWN){
		        	DownFontSizeTouch();
					btnfontSizeDown.getBackground().setAlpha(128);
				}
		        if(event.getAction()==MotionEvent.ACTION_UP){ 
		        	DownFontSizeTouchOut();
		        	btnfontSizeDown.getBackground().setAlpha(255);
		        }
				return false;
			}	
			
		});
		
		btnfontSizeDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// A tap lowers the shared font size by one; no lower bound is checked here.
				SharedInfo.currentfontsize = SharedInfo.currentfontsize - 1;

			}
		});	
			
		// Left alignment is shown as active at start.
		btnfontAlignLeft.setBackgroundResource(R.drawable.icon_align_left_actived);
		// onClick runs after the touch listener's ACTION_UP, so the background set here is what
		// stays on screen. All three icons are reset first, then only the chosen one is marked
		// active.
		btnfontAlignLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnfontAlignLeft.setBackgroundResource(R.drawable.icon_align_left);
				btnfontAlignCenter.setBackgroundResource(R.drawable.icon_align_mid);
				btnfontAlignRight.setBackgroundResource(R.drawable.icon_align_right);
				SharedInfo.currentfontalign = Gravity.LEFT;
				btnfontAlignLeft.setBackgroundResource(R.drawable.icon_align_left_actived);
			}
		});	
		// On press the left icon is shown active while left is the current alignment. On release
		// it goes inactive until the click listener marks it again.
		btnfontAlignLeft.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

	            if(event.getAction()==MotionEvent.ACTION_DOWN)
	            {		
	            	if(SharedInfo.currentfontalign == Gravity.LEFT)
	            	{
	            		btnfontAlignLeft.setBackgroundResource(R.drawable.icon_align_left_actived);
					}	
	            }
	            if(event.getAction()==MotionEvent.ACTION_UP)
	            { 
	            		btnfontAlignLeft.setBackgroundResource(R.drawable.icon_align_left);
	            }
				return false;
			}	
			
		});

		btnfontAlignCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				btnfontAlignLeft.setBackgroundResource(R.drawable.icon_align_left);
				btnfontAlignCenter.setBackgroundResource(R.drawable.icon_align_mid);
				btnfontAlignRight.setBackgroundResource(R.drawable.icon_align_right);
				SharedInfo.currentfontalign = Gravity.CENTER_HORIZONTAL;
				btnfontAlignCenter.setBackgroundResource(R.drawable.icon_align_mid_actived);
			}
		});	
		// For centre, the press shows the inactive icon and the release shows the active one;
		// onClick then runs and sets the final state.
		btnfontAlignCenter.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

	            if(event.getAction()==MotionEvent.ACTION_DOWN)
	            {		
	            	if(SharedInfo.currentfontalign == Gravity.CENTER_HORIZONTAL)
	            	{
	            		btnfontAlignCenter.setBackgroundResource(R.drawable.icon_align_mid);
					}	
	            }
	            if(event.getAction()==MotionEvent.ACTION_UP)
	            { 
            		btnfontAlignCenter.setBackgroundResource(R.drawable.icon_align_mid_actived);
	            }
				return false;
			}	
			
		});
		
		btnfontAlignRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				btnfontAlignLeft.setBackgroundResource(R.drawable.icon_align_left);
				btnfontAlignCenter.setBackgroundResource(R.drawable.icon_align_mid);
				btnfontAlignRight.setBackgroundResource(R.drawable.icon_align_right);
				SharedInfo.currentfontalign = Gravity.RIGHT;
				btnfontAlignRight.setBackgroundResource(R.drawable.icon_align_right_actived);
			}
		});	
		// Same press-and-release feedback as centre, for the right alignment icon.
		btnfontAlignRight.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

	            if(event.getAction()==MotionEvent.ACTION_DOWN)
	            {		
	            	if(SharedInfo.currentfontalign == Gravity.RIGHT)
	            	{
	            		btnfontAlignRight.setBackgroundResource(R.drawable.icon_align_right);
					}	
	            }
	            if(event.getAction()==MotionEvent.ACTION_UP)
	            { 
            		btnfontAlignRight.setBackgroundResource(R.drawable.icon_align_right_actived);
	            }
				return false;
			}	
			
		});
		
		// Restores the text style to SharedInfo's defaults; the touch listener only dims the
		// button while it is pressed.
		btnfontResettext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedInfo.resetfonttext();
				
			}
		});
		btnfontResettext.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

	            if(event.getAction()==MotionEvent.ACTION_DOWN){
	            	btnfontResettext.getBackground().setAlpha(128);
				}
	            if(event.getAction()==MotionEvent.ACTION_UP){ 
	            	btnfontResettext.getBackground().setAlpha(255);
	            }
				return false;
			}	
			
		});		
		
		// Holding area-up widens the text area through UpAreaTouch, and the click afterwards adds
		// one more step.
		btnfontareaUp.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

	            if(event.getAction()==MotionEvent.ACTION_DOWN)
	            {		
	            	UpAreaTouch();
	            	btnfontareaUp.getBackground().setAlpha(128);
				}
	            if(event.getAction()==MotionEvent.ACTION_UP)
	            { 
	            	UpAreaTouchOut();
	            	btnfontareaUp.getBackground().setAlpha(255);
	            }
				return false;
			}	
			
		});
		
		// Writes tmpcurrentfontarearwidth, the pending text area width, by one unit per tap.
		btnfontareaUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				SharedInfo.tmpcurrentfontarearwidth = SharedInfo.tmpcurrentfontarearwidth + 1;
			}
		});	
		
		
		btnfontareaDown.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

	            if(event.getAction()==MotionEvent.ACTION_DOWN)
	            {		
	            	DownAreaTouch();
	            	btnfontareaDown.getBackground().setAlpha(128);
				}
	            if(event.getAction()==MotionEvent.ACTION_UP)
	            { 
	            	DownAreaTouchOut();
	            	btnfontareaDown.getBackground().setAlpha(255);
	            }
				return false;
			}	
			
		});	
		
		btnfontareaDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				SharedInfo.tmpcurrentfontarearwidth = SharedInfo.tmpcurrentfontarearwidth - 1;
			}
		});	
		
		// Line spacing uses the same hold-to-repeat pattern as font size, with one extra step from
		// the click.
		btnfontlineUp.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

	            if(event.getAction()==MotionEvent.ACTION_DOWN)
	            {		
	            	fontlineUpTouch();
	            	btnfontlineUp.getBackground().setAlpha(128);
				}
	            if(event.getAction()==MotionEvent.ACTION_UP)
	            { 
	            	fontlineUpTouchOut();
	            	btnfontlineUp.getBackground().setAlpha(255);
	            }
				return false;
			}	
			
		});	
		
		btnfontlineUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					SharedInfo.currentfontlineSpacingExtra = SharedInfo.currentfontlineSpacingExtra + 1;	
			}
		});	
		
		btnfontlineDown.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

	            if(event.getAction()==MotionEvent.ACTION_DOWN)
	            {		
	            	fontlineDownTouch();
	            	btnfontlineDown.getBackground().setAlpha(128);
				}
	            if(event.getAction()==MotionEvent.ACTION_UP)
	            { 
	            	fontlineDownTouchOut();
	            	btnfontlineDown.getBackground().setAlpha(255);
	            }
				return false;
			}	
			
		});	
		
		btnfontlineDown.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
					SharedInfo.currentfontlineSpacingExtra = SharedInfo.currentfontlineSpacingExtra - 1;	
			}
		});	
		
	}
	
	/**
	 * One flag for all six hold buttons. While any of them is held, pressing another starts no
	 * second timer, and only the held button's release cancels the timer.
	 */
	private boolean statustimerfont = false;
	/**
	 * Starts lowering the font size while the button is held.
	 */
	private void DownFontSizeTouch(){
        if(!statustimerfont)
        {	
	        statustimerfont = true;
	        timerfont = new Timer();
	        // The first repeat comes after 200 ms, then every 100 ms. Holding for one second gives
	        // about 9 timer steps plus 1 from the click on release, so the size drops by about 10.
	        timerfont.schedule(new TimerTask() {
	            @Override
	            public void run() {
					SharedInfo.currentfontsize = SharedInfo.currentfontsize - 1;
					Log.d("test","test font size:"+SharedInfo.currentfontsize);
	              }
	            }, 200, 100);	
        }
    }
	
	/**
	 * Stops the repeat begun by any of the Touch methods, because they all store into timerfont; a
	 * release without a running timer does nothing.
	 */
	private void DownFontSizeTouchOut(){
        if(statustimerfont)
        {          
        	statustimerfont = false;
        	timerfont.cancel();                  
        }
    }
	
	
	/**
	 * Mirror of DownFontSizeTouch that raises currentfontsize with the same 200 ms delay and 100
	 * ms period.
	 */
	public void UpFontSizeTouch(){
        if(!statustimerfont)
        {	
	        statustimerfont = true;
	        timerfont = new Timer();
	        timerfont.schedule(new TimerTask() {
	            @Override
	            public void run() {
					SharedInfo.currentfontsize = SharedInfo.currentfontsize + 1;
					Log.d("test","test font size:"+SharedInfo.currentfontsize);
	              }
	            }, 200, 100);	
        }
    }
	public void UpFontSizeTouchOut(){
        if(statustimerfont)
        {          
        	statustimerfont = false;
        	timerfont.cancel();                  
        }
    }
	/**
	 * Grows tmpcurrentfontarearwidth while held, on the shared timerfont and statustimerfont.
	 */
	public void UpAreaTouch(){
        if(!statustimerfont)
        {	
	        statustimerfont = true;
	        timerfont = new Timer();
	        timerfont.schedule(new TimerTask() {
	            @Override
	            public void run() {
					SharedInfo.tmpcurrentfontarearwidth = SharedInfo.tmpcurrentfontarearwidth + 1;
	              }
	            }, 200, 100);	
        }
    }
	
	public void UpAreaTouchOut(){
        if(statustimerfont)
        {          
        	statustimerfont = false;
        	timerfont.cancel();                  
        }
    }
	/**
	 * Shrinks tmpcurrentfontarearwidth while held; no lower bound is applied.
	 */
	public void DownAreaTouch(){
        if(!statustimerfont)
        {	
	        statustimerfont = true;
	        timerfont = new Timer();
	        timerfont.schedule(new TimerTask() {
	            @Override
	            public void run() {
					SharedInfo.tmpcurrentfontarearwidth = SharedInfo.tmpcurrentfontarearwidth - 1;
	              }
	            }, 200, 100);	
        }
    }
	public void DownAreaTouchOut(){
        if(statustimerfont)
        {          
        	statustimerfont = false;
        	timerfont.cancel();                  
        }
    }
	/**
	 * Raises currentfontlineSpacingExtra while held, same timing as the font size repeat.
	 */
	public void fontlineUpTouch(){
        if(!statustimerfont)
        {	
	        statustimerfont = true;
	        timerfont = new Timer();
	        timerfont.schedule(new TimerTask() {
	            @Override
	            public void run() {
					SharedInfo.currentfontlineSpacingExtra = SharedInfo.currentfontlineSpacingExtra + 1;	
	              }
	            }, 200, 100);	
        }
    }
	public void fontlineUpTouchOut(){
        if(statustimerfont)
        {          
        	statustimerfont = false;
        	timerfont.cancel();                  
        }
    }
	/**
	 * Lowers currentfontlineSpacingExtra while held; negative values are not prevented here.
	 */
	public void fontlineDownTouch(){
        if(!statustimerfont)
        {	
	        statustimerfont = true;
	        timerfont = new Timer();
	        timerfont.schedule(new TimerTask() {
	            @Override
	            public void run() {
					SharedInfo.currentfontlineSpacingExtra = SharedInfo.currentfontlineSpacingExtra - 1;
	              }
	            }, 200, 100);	
        }
    }
	public void fontlineDownTouchOut(){
        if(statustimerfont)
        {          
        	statustimerfont = false;
        	timerfont.cancel();                  
        }
    }
	
	
	
	/**
	 * Looks up the platform's status_bar_height dimension by name. When no such resource exists
	 * the id is 0 and the method returns 0, so the reserved space shrinks by that amount.
	 */
	public int getStatusBarHeight() { 
	      int result = 0;
	      int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
	      if (resourceId > 0) {
	          result = getResources().getDimensionPixelSize(resourceId);
	      } 
	      return result;
	}
	
	/**
	 * Sizes the editing view for the chosen ratio and looks up the toolbar, sub-toolbar and pager
	 * views that initValue and the tab methods use.
	 */
	protected void initLayout()
	{
		focusMarginTop = findViewById(R.id.focusMarginTop);
		
		imageEditView = (ImageEditingView) findViewById(R.id.image_edit_view);
		
		// Missing "ratio" means 11; the value is saved in AppPreferences and passed to the view
		// before any layout params are set.
		if(intentExtras.getExtras().containsKey("ratio"))
		{
			ratio = intentExtras.getIntExtra("ratio", 11);
		}
		else
		{
			ratio = 11;	
		}
		
		appPreferences.SetRaitoPhoto(ratio);
		imageEditView.setSpaceHRatio43(spaceHRatio43);
		imageEditView.setRatio(ratio);
		
        // Example for ratio 11 on a 720 px wide screen: a 720 x 720 view. For 4:3 with a 720 x
        // 1280 screen and 406 px reserved, 960 is more than 874, so the last branch gives 655 x
        // 874 (874 * 3 / 4 rounded down).
        if(ratio == 11)
        {
            FrameLayout.LayoutParams imgEditLayoutParams = new FrameLayout.LayoutParams(SharedInfo.SCREEN_WIDTH, SharedInfo.SCREEN_WIDTH);
			imageEditView.setLayoutParams(imgEditLayoutParams);
        }
        else if(SharedInfo.SCREEN_WIDTH * 4 / 3 <=  SharedInfo.SCREEN_HEIGHT - spaceHRatio43 || !isPort)
        {
			FrameLayout.LayoutParams imgEditLayoutParams = new FrameLayout.LayoutParams(SharedInfo.SCREEN_WIDTH, SharedInfo.SCREEN_WIDTH * 4 / 3);
			
	        if(!isPort)
	        {
	        	// Centres the 4:3 box vertically in landscape: 720 px wide gives (960 - 720) / 2 =
	        	// 120 px of top margin.
	        	int marginTop = (SharedInfo.SCREEN_WIDTH * 4 / 3 - SharedInfo.SCREEN_WIDTH) / 2;
	        	imgEditLayoutParams.setMargins(0, marginTop, 0, 0);
	        	// Only on a model whose name contains this string does the focusMarginTop spacer
	        	// also get the same height as the margin.
	        	if(Build.MODEL.toLowerCase().contains("gt-i9100"))
	    		{
					focusMarginTop.setLayoutParams(new LinearLayout.LayoutParams(1, marginTop));
					
	    		}
	        }
			imageEditView.setLayoutParams(imgEditLayoutParams);
        }
        else
        {
			int h = SharedInfo.SCREEN_HEIGHT - spaceHRatio43;
			FrameLayout.LayoutParams imgEditLayoutParams = new FrameLayout.LayoutParams(h * 3 / 4, h);
			imageEditView.setLayoutParams(imgEditLayoutParams);
        }
        

        
        Log.d(TAG + ".SIZE" , "initLayout imageEditView Size : " + imageEditView.getWidth() + "x" + imageEditView.getHeight());
		btClose = (ImageButton) findViewById(R.id.bt_close);
		btFilter = (Button) findViewById(R.id.bt_filters);
		btSticker = (Button) findViewById(R.id.bt_stickers);
		btFrame = (Button) findViewById(R.id.bt_frames);
		btSaveShare = (Button) findViewById(R.id.bt_save);
		bt_about = (Button) findViewById(R.id.bt_about);
		
		btSubRotate = (ImageButton) findViewById(R.id.bt_sub_rotate);
		bt_sub_category_striker = (ImageButton) findViewById(R.id.bt_sub_category_striker);
		bt_sub_clear_striker = (ImageButton) findViewById(R.id.bt_sub_clear_striker);
		bt_sub_delete_striker = (ImageButton) findViewById(R.id.bt_sub_delete_striker);
		
		rlStickersPager = (RelativeLayout) findViewById(R.id.rl_pager_stickers);
		rlFramesPager = (RelativeLayout) findViewById(R.id.rl_pager_frames);
		rlFilterPager = (RelativeLayout) findViewById(R.id.rl_pager_filter);

		stickersPager = (ViewPager) findViewById(R.id.pager_stickers);
		framesPager = (ViewPager) findViewById(R.id.pager_frames);
		filterPager = (ViewPager) findViewById(R.id.pager_filter);
	}
	
	/**
	 * Registers this activity as click listener for the toolbar buttons found in initLayout, so it
	 * must run after initLayout.
	 */
	protected void initValue()
	{
		btFilter.setOnClickListener(this);
		btSticker.setOnClickListener(this);
		btFrame.setOnClickListener(this);
		btSaveShare.setOnClickListener(this);
		bt_about.setOnClickListener(this);
		btClose.setOnClickListener(this);
		btSubRotate.setOnClickListener(this);
		bt_sub_category_striker.setOnClickListener(this);
		bt_sub_clear_striker.setOnClickListener(this);
		bt_sub_delete_striker.setOnClickListener(this);
	}
	
	/**
	 * Hides and disables rotation together, so a hidden button cannot be triggered.
	 */
	public void disableRotatebt()
	{
		btSubRotate.setVisibility(View.GONE);
		btSubRotate.setEnabled(false);
	}
	public void enableRotatebt()
	{
		btSubRotate.setVisibility(View.VISIBLE);
		btSubRotate.setEnabled(true);
	}
	/**
	 * Builds the three picker adapters around this activity and opens the filter tab. It is called
	 * from InitViewTask.onPostExecute once the bitmap is ready.
	 */
	public void initAdapters()
	{
		stickerAdapter = new StickerPickerFragmentAdapter(getSupportFragmentManager(), PhotoProcess.this);
		stickersPager.setAdapter(stickerAdapter);
		
		frameAdapter = new FramePickerFragmentAdapter(getSupportFragmentManager(), PhotoProcess.this);
		framesPager.setAdapter(frameAdapter);
		
		filterAdapter = new FilterPickerFragmentAdapter(getSupportFragmentManager(), PhotoProcess.this);
		filterPager.setAdapter(filterAdapter);
		
		showFilter();
	}

	/**
	 * Position 0 means no frame. Other positions index frameItems11 directly, whatever
	 * setFramePickerType put into frameItems.
	 */
	public void setFrameToView(int position)
	{
		if(position == 0)
		{
			imageEditView.removeFrame();
		}
		else
		{
			imageEditView.setFrame(SharedInfo.frameItems11.get(position));
		}
	}
	
	/**
	 * Position 0 drops the filter and shows originalBitmap again. Any other position builds a
	 * fresh filtered bitmap from the original, so filters never stack.
	 */
	public void setFilterToView(int position)
	{
		if(position == 0)
		{
			imageEditView.removeFilter();
			filteredBitmap = null;
			imageEditView.setBackgroundBitmap(originalBitmap);
		}
		else 
		{
			Filter tmpFilter = SharedInfo.filterItems.get(position);
			// The filter's mode is set to its list position before the view receives it.
			tmpFilter.setFilterMode(position);
			imageEditView.setFilter(tmpFilter);
			
			// initFilter maps the position to a FilterProcess method, and for an unknown position
			// it returns the original bitmap.
			filteredBitmap = initFilter(originalBitmap, position);
			imageEditView.setBackgroundBitmap(filteredBitmap);
		}
	}
	
	/**
	 * Only the Save button follows this; it is disabled while saving and enabled again on resume
	 * or after a failed write.
	 */
	public void enableButtons(boolean bool)
	{
		btSaveShare.setEnabled(bool);
	}
	/**
	 * clearTab first hides every pager and sub-button, so the frames pager is the only one left
	 * visible.
	 */
	public void showFrames()
	{
		clearTab();
		
		isShowingFrames = true;
		rlFramesPager.setVisibility(View.VISIBLE);
		btFrame.setBackgroundResource(R.drawable.decor_tab2_on);
	}
	public void hideFrames()
	{
		isShowingFrames = false;
		rlFramesPager.setVisibility(View.GONE);
		btFrame.setBackgroundResource(R.drawable.decor_tab2_off);
	}
	
	public void showFilter()
	{
		clearTab();
		
		isShowingFilters = true;
		rlFilterPager.setVisibility(View.VISIBLE);
		btFilter.setBackgroundResource(R.drawable.decor_tab1_on);
	}
	
	public void hideFilter()
	{
		isShowingFilters = false;
		rlFilterPager.setVisibility(View.GONE);
		btFilter.setBackgroundResource(R.drawable.decor_tab1_off);
	}
	
	/**
	 * Resets the save tab's look, hides the three sticker sub-buttons and closes all three pagers;
	 * each show method calls it before opening its own tab.
	 */
	public void clearTab()
	{
		btSaveShare.setBackgroundResource(R.drawable.decor_tab4_off);
		
		bt_sub_category_striker.setVisibility(View.INVISIBLE);
		bt_sub_delete_striker.setVisibility(View.INVISIBLE);
		bt_sub_clear_striker.setVisibility(View.INVISIBLE);
		
		hideFilter();
		hideFrames();
		hideStickers();
	}
	
	/**
	 * Unlike the other tabs, stickers brings back the category, delete and clear sub-buttons.
	 */
	public void showStickers()
	{
		clearTab();
		
		bt_sub_category_striker.setVisibility(View.VISIBLE);
		bt_sub_delete_striker.setVisibility(View.VISIBLE);
		bt_sub_clear_striker.setVisibility(View.VISIBLE);
		
		isShowingStickers = true;
		rlStickersPager.setVisibility(View.VISIBLE);
		btSticker.setBackgroundResource(R.drawable.decor_tab3_on);
	}
	
	public void hideStickers()
	{
		isShowingStickers = false;
		rlStickersPager.setVisibility(View.GONE);
		btSticker.setBackgroundResource(R.drawable.decor_tab3_off);
	}
	
	/**
	 * Wraps the positioned sticker from SharedInfo in a new Sticker before it reaches the view.
	 */
	public void addStickerToView(int position)
	{
		imageEditView.addSticker(new Sticker(SharedInfo.getSticker(position)));
	}
	
	public void clearStriker()
	{
		imageEditView.clearStickers();
	}
	
	/**
	 * Called from the close button, onBackPressed and onKeyDown. isSaved is cleared first, so the
	 * leave confirmation is shown every time.
	 */
	public void leaveEditPage()
	{
			isSaved = false;
			if(!isSaved)
			{
				// A null positive button leaves only "No" (negative result, nothing else done) and
				// "Yes" (neutral result, leave).
				showConfirmDialog(getString(R.string.alert_leaving_edit), null, "No", "Yes", SharedInfo.REQUEST_CODE_LEAVE_EDIT);
			}
			else
			{
				imageEditView.pauseSurface();
				imageEditView.cleanSurface();

				
				if (SharedInfo.statusgotopass_PhotoProcess) {
					Intent intent = new Intent(this, Photoup.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("Exit me", true);
					startActivity(intent);
					finish();
				}else
				{
					startActivity(new Intent(this, CheckSystemActivity.class));
				}
				
				
			}

	}
	
	/**
	 * Saving runs in SaveEditedPhotoTask; the empty string argument is not read by it.
	 */
	public void saveEditedPhoto()
	{
		new SaveEditedPhotoTask().execute("");
	}
	
	/**
	 * Type code 1 reloads stickers, 2 frames and 5 filters in RefreshItems.
	 */
	public void refreshStickers()
	{
		new RefreshItems().execute(1);
	}
	
	public void refreshFrames()
	{
		new RefreshItems().execute(2);
	}
	public void refreshFilter()
	{
		new RefreshItems().execute(5);//filter
	}
	/**
	 * Each resume re-reads purchase and network state to choose between the ad banner and the
	 * preview banner, and reopens the text panel if it was open.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// The surface is restarted only when returning to an existing screen, since the first
		// resume follows onCreate directly.
		if(isCreated)
			{
			imageEditView.restartSurface();
			enableButtons(true);
		}
		else
		{
			isCreated = true;
		}
		
		// The sticker adapter is rebuilt on every resume, after this method returns, so sticker
		// sets bought or changed on other screens show up.
		mHandler.post(new Runnable() {		 
			@Override
			public void run() {
		        stickerAdapter = new StickerPickerFragmentAdapter(getSupportFragmentManager(), PhotoProcess.this);
		        stickersPager.setAdapter(stickerAdapter);
			}
		});
	
	    // When AppPreferences answers true for this class name, the preview screen opens one
	    // second later.
	    if(appPreferences.setStatusShowApppreview(getLocalClassName()))
	    {
	    	Log.d("test","test setStatusShowApppreview:true");
	    	Handler mHandler = new Handler();
	    	final Context process = this;
	    	mHandler.postDelayed(new Runnable(){
	    		 
	            @Override
	            public void run() {
	            	Intent intent = new Intent(process , InAppPreview.class);
	    			startActivity(intent);
	    			overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
	            }
	        }, 1000);
	    }
	    else{
	    	Log.d("test","test setStatusShowApppreview:false");
	    }

	    // Builds the font list the first time; later calls reuse listDataFont and only attach a
	    // fresh adapter and listener.
	    initfont();
	    
		AppPreferences appPreferences = new AppPreferences(this);
		
		// Any one of the five product ids is enough to count as bought; the chain stops at the
		// first match.
		if(appPreferences.getStickerBuy("101"))
		{
			statusbuyitem = true;
		}else if(appPreferences.getStickerBuy("102"))
		{
			statusbuyitem = true;
		}else if(appPreferences.getStickerBuy("103"))
		{
			statusbuyitem = true;
		}else if(appPreferences.getStickerBuy("104"))
		{
			statusbuyitem = true;
		}else if(appPreferences.getStickerBuy("105"))
		{
			statusbuyitem = true;
		}
		
		adsZone = (FrameLayout)findViewById(R.id.adsZone);
		PreviewZone = (FrameLayout)findViewById(R.id.PreviewZone);
	    
	    // While the text panel is open the preview banner replaces the ad, and the sticker
	    // category button is hidden.
	    if(SharedInfo.statusshowdialogfont)
	    {
			AdView mAdView = (AdView) findViewById(R.id.adView);
			
			adsZone.setVisibility(View.GONE);
			PreviewZone.setVisibility(View.VISIBLE);
			
		    bt_sub_category_striker = (ImageButton) findViewById(R.id.bt_sub_category_striker);
		    bt_sub_category_striker.setVisibility(View.INVISIBLE);
	    }
	    else
	    {
	    	// Otherwise: bought hides both banners and turns ads off; offline shows the preview;
	    	// online shows the ad unless ads are switched off, in which case it pauses the ad and
	    	// shows the preview.
	    	if(statusbuyitem){
	    		appPreferences.setShowAds(false);
	    		adsZone.setVisibility(View.GONE);
	    		PreviewZone.setVisibility(View.GONE);
	    	}else{
	    		if (!chkStatus())
	    	    {
	    			findViewById(R.id.PreviewZone).setVisibility(View.VISIBLE);
	    			findViewById(R.id.adsZone).setVisibility(View.GONE);
					
					PreviewZone.setVisibility(View.VISIBLE);
					adsZone.setVisibility(View.GONE);
	    		}else{
	    			if (!appPreferences.isShowAds()) {
		    			final AdView mAdView = (AdView) findViewById(R.id.adView);
		    			mAdView.pause();
		    			findViewById(R.id.adsZone).setVisibility(View.GONE);
		    			findViewById(R.id.PreviewZone).setVisibility(View.VISIBLE);
		
					} else {
						PreviewZone.setVisibility(View.GONE);
						adsZone.setVisibility(View.VISIBLE);
						}
			    	}
	    	}
	    }
		
	    // showdialogfont2 needs the banner visibility set just above, because it adds the preview
	    // height to the panel when an item is bought.
	    if(SharedInfo.statusshowdialogfont)
	    {
	    	FontZone.requestLayout();
	    	showdialogfont2();
	    }
    }
	
	@Override
	protected void onPause() {
		super.onPause();
		// A NullPointerException thrown while pausing the surface is caught and ignored, so
		// onPause itself never fails on it.
		try {
			imageEditView.pauseSurface();
		}catch (NullPointerException e){}
	}

	@Override
	public void onBackPressed() {
		leaveEditPage();
	}
	
	protected void onConfirmDialogResult(int requestCode, int resultCode)
	{
		// On the leave-edit dialog, positive saves the photo; neutral leaves without saving.
		if(requestCode == SharedInfo.REQUEST_CODE_LEAVE_EDIT)
		{
			if(resultCode == SharedInfo.DIALOG_POSITIVE_CODE)
			{
				saveEditedPhoto();
			}
			else if( resultCode == SharedInfo.DIALOG_NEUTRAL_CODE)
			{
				// The surface is paused and cleaned before another screen is started.
				imageEditView.pauseSurface();
				imageEditView.cleanSurface();
				
				// With statusgotopass_PhotoProcess set, Photoup is brought forward with CLEAR_TOP
				// and "Exit me" and this screen ends. Otherwise CheckSystemActivity starts and
				// this activity stays in the stack.
				if (SharedInfo.statusgotopass_PhotoProcess) {
					Intent intent = new Intent(this, Photoup.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.putExtra("Exit me", true);
					startActivity(intent);
					finish();
				}else
				{
					startActivity(new Intent(this, CheckSystemActivity.class));
				}
				
			}
		}
	}
	
	
	/**
	 * Results from the sticker category screen either open the frames tab or add a chosen sticker.
	 * A null data Intent ends in the catch block, which only logs.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (requestCode == REQ_STICKERSET) {
	        try {
				String frameopen  = data.getStringExtra("frameopen");
			
				// A missing "frameopen" extra means a sticker was chosen; any value other than
				// "yes" does nothing.
				if(frameopen!= null)	
				{
			        if( frameopen.equals("yes")){
			        	if(ratio == 11)
			        	{
			        		// The type picks the frame list by ratio before the frames pager
			        		// opens.
			        		setFramePickerType(SharedInfo.TYPE_FRAME11);
			        	}
			        	else
			        	{
			        		setFramePickerType(SharedInfo.TYPE_FRAME43);
			        	}
	
			            showFrames();
			            btSubRotate.setVisibility(View.VISIBLE);	
			        }
				}
				else{
			        // Missing "item" gives sticker 0.
			        final int item = data.getIntExtra("item", 0);
			        
			        mHandler.post(new Runnable() {		 
						@Override
						public void run() {
					        stickerAdapter = new StickerPickerFragmentAdapter(getSupportFragmentManager(), PhotoProcess.this);
					        stickersPager.setAdapter(stickerAdapter);
						}
					});
			        // Both runnables go to the same handler, so the rebuilt adapter is set before
			        // the sticker is added 100 ms later.
			        mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							addStickerToView(item);
									
						}
					}, 100);
				}
	        } catch(Exception ex) {
	            Log.e("CAM", "on showStickerSetDialog: ", ex);
	        }
	    }
	    super.onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Switches the window to 32-bit colour with dithering when the activity is attached to its
	 * window.
	 */
	@Override
	public void onAttachedToWindow() {
	    super.onAttachedToWindow();
	    Window window = getWindow();
	    window.setFormat(PixelFormat.RGBA_8888);
	    window.addFlags(WindowManager.LayoutParams.FLAG_DITHER);
	    window.getDecorView().getBackground().setDither(true);
	}
	
	/**
	 * Replaces any open dialog with a new indeterminate one. Both steps go through runOnUiThread,
	 * so from the UI thread they run in order right away and from another thread they are queued
	 * in order.
	 */
	public void showProgressDialog(final String title, final String message, final boolean cancelable)
	{
		dismissProgressDialog();
	    runOnUiThread(new Runnable() {
			
	        @Override
	        public void run() {
	            try {
	                progressDialog = ProgressDialog.show(PhotoProcess.this, title, message, true, cancelable);
	               
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    });
	}
	/**
	 * Reads the shared progressDialog field; null counts as not showing.
	 */
	public boolean isProgressDialogShowing()
	{
	    return progressDialog != null && progressDialog.isShowing();
	}
	/**
	 * Clears the field after dismissing, so a later show starts from null.
	 */
	public void dismissProgressDialog()
	{
	    runOnUiThread(new Runnable() {
			
	        @Override
	        public void run() {
	            try {
	                if(isProgressDialogShowing())
	                {
	                    progressDialog.dismiss();
	                    progressDialog = null;
	                }
	            } catch (Exception e) {
	                e.printStackTrace();
	            }
	        }
	    });
	}
	
	/**
	 * Builds a modal dialog with a button for each label that is not null. Each button reports its
	 * result code to onConfirmDialogResult with the given request code and then closes the dialog.
	 */
	public void showConfirmDialog(String msg, String positive, String negative, String neutral, final int requestCode)
	{
		
		// Not cancelable, so the dialog can only be closed with one of its buttons.
		AlertDialog.Builder builder = new AlertDialog.Builder(PhotoProcess.this)
			.setMessage(msg)
			.setCancelable(false)

		;

		if(positive != null)
		{
			builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) 
					{
						onConfirmDialogResult(requestCode, SharedInfo.DIALOG_POSITIVE_CODE);
						dialog.cancel();
						Log.d("test","test 11");
					}
				});
		}
		if(negative != null)
		{
			builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) {
						onConfirmDialogResult(requestCode, SharedInfo.DIALOG_NEGATIVE_CODE);
						dialog.cancel();
						Log.d("test","test 22");
					}
				});
		}
		if(neutral != null)
		{
			builder.setNeutralButton(neutral, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) 
				{
					onConfirmDialogResult(requestCode, SharedInfo.DIALOG_NEUTRAL_CODE);
					dialog.cancel();
					// On the statusgotopass path onConfirmDialogResult has already started Photoup
					// and finished this activity, so this runs only when it has not.
					if (SharedInfo.statusgotopass_PhotoProcess && !isFinishing()) {
						Intent intent = new Intent(ctx, Photoup.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						intent.putExtra("Exit me", true);
						startActivity(intent);
						finish();
					}
				}
						
			});
		}
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * Dispatches all buttons registered with this activity by view id. Unknown ids fall through to
	 * default and do nothing.
	 */
	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.bt_close:
			leaveEditPage();
			break;
		case R.id.bt_sub_category_striker:
			showStickerSetDialog();
			break;
		case R.id.bt_sub_delete_striker:
			// Deleting the focused item while the text panel is open also resets the text style
			// and clears the stored text.
			imageEditView.removeSticker();
			if(SharedInfo.statusshowdialogfont)
			{
				SharedInfo.resetfonttext();
				SharedInfo.clearfontext();
			}
			break;
		case R.id.bt_sub_clear_striker:
			// Asks for confirmation before clearing every sticker; Cancel passes no listener and
			// just closes.
			AlertDialog.Builder builder = new AlertDialog.Builder(PhotoProcess.this);
			builder.setPositiveButton("Clear All", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,int id) 
					{
						clearStriker();
					}
				});
			builder.setNegativeButton("Cancel", null);
			builder.show();
			break;
		case R.id.bt_sub_rotate:
			if(!isRotating)
				new RotateBitmapTask().execute("");
			break;
		case R.id.bt_filters:
			showFilter();
			btSubRotate.setVisibility(View.VISIBLE);
			bt_sub_delete_striker.setVisibility(View.INVISIBLE);
			
			isSaved = false;
			// Mode 3 is handed to the view for the filter tab and mode 1 for the sticker tab; what
			// each mode does is decided inside ImageEditingView.
			imageEditView.setMode(3);
			break;
		// This button opens the text editor, not the frames pager. It clears sticker focus, keeps
		// only delete among the sticker sub-buttons and calls showdialogfont.
		case R.id.bt_frames:
			bt_sub_category_striker.setVisibility(View.INVISIBLE);
			bt_sub_delete_striker.setVisibility(View.VISIBLE);
			bt_sub_clear_striker.setVisibility(View.INVISIBLE);
			
			btSubRotate.setVisibility(View.VISIBLE);
			imageEditView.clearFocusedsticker();
			showdialogfont();
			
			
			break;
		case R.id.bt_stickers:
			// The first press, or a press while the sticker tab is already open, opens the
			// category picker; the tab itself always opens.
			if(isFirst || isShowingStickers)	
			{
				showStickerSetDialog();
				isFirst = false;
			}
			
			showStickers();
			btSubRotate.setVisibility(View.GONE);
			isSaved = false;
			imageEditView.setMode(1);
			break;
		case R.id.bt_save:
			// Save is disabled before the task starts, so a second press cannot start a second
			// save.
			enableButtons(false);
			saveEditedPhoto();
			break;
		case R.id.bt_about:
			Intent intent = new Intent(this,AboutDesigner.class);		
			// NEW_TASK is added to the intent that opens AboutDesigner.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);
			break;
			
		// Each font tab button highlights itself and shows its own panel through setbtnfontselect.
		case R.id.btnfont_finetune:
			setbtnfontselect(btnfont_finetune,fontfrm_finetune);
		break;			
		case R.id.btnfont_font:
			setbtnfontselect(btnfont_font,fontfrm_font);
		break;	
		case R.id.btnfont_color:
			setbtnfontselect(btnfont_color,fontfrm_color);		
		break;	
		// Closes the text panel. The preview banner image is reset, the delete button hidden, and
		// the text-dialog flag cleared before the banner choice below.
		case R.id.btnfont_done:
			imgPreview.setImageResource(R.drawable.bannerads);
			
			bt_sub_delete_striker.setVisibility(View.INVISIBLE);
			Log.d("test","test font text:"+SharedInfo.currentfonttext);
			Log.d("test","test font font:"+SharedInfo.currentfontname+","+SharedInfo.currentfontpath+","+SharedInfo.currentfontstyle+","+SharedInfo.currentfonttype);
			Log.d("test","test font color:"+SharedInfo.currentfonttextcolor+","+SharedInfo.currentfonttextalpha);
			FontZone.setVisibility(View.GONE);
			SharedInfo.statusshowdialogfont = false;
			
			AppPreferences appPreferences = new AppPreferences(this);
			
			// Purchase check and banner choice follow the same steps as in onResume.
			if(appPreferences.getStickerBuy("101"))
			{
				statusbuyitem = true;
			}else if(appPreferences.getStickerBuy("102"))
			{
				statusbuyitem = true;
			}else if(appPreferences.getStickerBuy("103"))
			{
				statusbuyitem = true;
			}else if(appPreferences.getStickerBuy("104"))
			{
				statusbuyitem = true;
			}else if(appPreferences.getStickerBuy("105"))
			{
				statusbuyitem = true;
			}
			FrameLayout adsZone = (FrameLayout)findViewById(R.id.adsZone);
			FrameLayout PreviewZone = (FrameLayout)findViewById(R.id.PreviewZone);
			
			if(SharedInfo.statusshowdialogfont)
		    {
				AdView mAdView = (AdView) findViewById(R.id.adView);
				adsZone.setVisibility(View.GONE);
				PreviewZone.setVisibility(View.VISIBLE);
				
		    }
		    else
		    {
		    	if(statusbuyitem){
		    		appPreferences.setShowAds(false);
		    		adsZone.setVisibility(View.GONE);
		    		PreviewZone.setVisibility(View.GONE);
		    	}else{
		    		if (!chkStatus())
		    	    {
		    			findViewById(R.id.PreviewZone).setVisibility(View.VISIBLE);
		    			findViewById(R.id.adsZone).setVisibility(View.GONE);
						
						PreviewZone.setVisibility(View.VISIBLE);
						adsZone.setVisibility(View.GONE);
		    		}else{
		    			if (!appPreferences.isShowAds()) {
			    			final AdView mAdView = (AdView) findViewById(R.id.adView);
			    			mAdView.pause();
			    			findViewById(R.id.adsZone).setVisibility(View.GONE);
			    			findViewById(R.id.PreviewZone).setVisibility(View.VISIBLE);
			
						} else {
							PreviewZone.setVisibility(View.GONE);
							adsZone.setVisibility(View.VISIBLE);
							}
				    	}
		    	}
		    	
		    }
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

		
	}

	/**
	 * Every case stores frameItems11 in SharedInfo.frameItems.
	 */
	public void setFramePickerType(int type)
	{
		switch (type) 
		{
		case SharedInfo.TYPE_FRAME11:
			SharedInfo.frameItems = SharedInfo.frameItems11;
			break;
		case SharedInfo.TYPE_FRAME43:
			SharedInfo.frameItems = SharedInfo.frameItems11;
			break;
		default:
			SharedInfo.frameItems = SharedInfo.frameItems11;
			break;
		}
		
	}
	
	/**
	 * Stickers are added at once. Frame and filter changes are posted to the handler and
	 * LoadingActivity is started, so the change is applied on the UI thread once this callback
	 * returns.
	 */
	@Override
	public void onPagerItemClicked(int type, final int position) {
		
		switch (type) {
		case SharedInfo.TYPE_STICKER:
			addStickerToView(position);
			break;
		case SharedInfo.TYPE_FRAME:
			mHandler.post(new Runnable() {		 
				@Override
				public void run() {
					setFrameToView(position);			
					// Recorded after the frame is set, so InitViewTask and later code see the
					// frame in use.
					frame_index = position;
				}
			});
			startActivity(new Intent(this, LoadingActivity.class));
			break;
		case SharedInfo.TYPE_FILTER:
			mHandler.post(new Runnable() {		 
				@Override
				public void run() {
					Log.d(TAG, "setFilterToView : " + position);
					setFilterToView(position);
				}
			});
			startActivity(new Intent(this, LoadingActivity.class));
			
			break;

		default:
			break;
		}
	}
	
	
	/**
	 * Maps a filter position to a FilterProcess call. Position 13 calls createFilter14, and any
	 * position without a case returns the input bitmap.
	 */
	private Bitmap initFilter(Bitmap img, int index)
	{		
		switch (index) {
		case 1:
			img = FilterProcess.createFilter1(this, img);
			break;
		case 2:
			img = FilterProcess.createFilter2(this, img);
			break;
		case 3:
			img = FilterProcess.createFilter3(this, img);
			break;
		case 4:
			img = FilterProcess.createFilter4(this, img);
			break;
		case 5:
			img = FilterProcess.createFilter5(this, img);
			break;
		case 6:
			img = FilterProcess.createFilter6(this, img);
			break;
		case 7:
			img = FilterProcess.createFilter7(this, img);
			break;
		case 8:
			img = FilterProcess.createFilter8(this, img);
			break;
		case 9:
			img = FilterProcess.createFilter9(this, img);
			break;
		case 10:
			img = FilterProcess.createFilter10(this, img);
			break;
		case 11:
			img = FilterProcess.createFilter11(this, img);
			break;
		case 12:
			img = FilterProcess.createFilter12(this, img);
			break;
		case 13:
			img = FilterProcess.createFilter14(this, img);
			break;
		default:
			break;
		}
		return img;
	}
	
	/**
	 * Starts the category screen for a result that onActivityResult handles under REQ_STICKERSET.
	 */
	public void showStickerSetDialog()
	{
		Intent intent = new Intent(this, StickerCategoriesActivity.class);
		startActivityForResult(intent, REQ_STICKERSET);
	}
	
	/**
	 * Loads the image off the UI thread. It crops or decodes the file, scales it to the editing
	 * view size and stores it in originalBitmap. It then loads missing sticker, frame and filter
	 * lists. onPostExecute shows the image and sets up the pickers.
	 */
	class InitViewTask extends AsyncTask<String, Integer, Boolean>
	{
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
	           // The progress dialog cannot be cancelled by the user; it is dismissed in
	           // onPostExecute.
	           try
	            {
	               showProgressDialog("", getResources().getString(R.string.loading), false);

	            }
	            catch(Exception ex)
	            {
	            	ex.printStackTrace();
	            }
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			
			String imagePath = params[0];
			Bitmap tmpBitmap;
			
			// ratio is normally already set by initLayout; the Intent is read again only if it is
			// still 0.
			if(ratio == 0)
				ratio = getIntent().getExtras().getInt("ratio", 11);
			
			imageEditView.setRatio(ratio);
			
			// Images not yet cropped are cropped to the target shape here.
			// statusgotopass_PhotoProcess chooses the _2 helpers, which always use the screen
			// width.
			if(!intentExtras.getBooleanExtra("isCropped", false))
			{
				if(ratio == 11)
				{
					Log.e(TAG, "isCropped 11");
					if(SharedInfo.statusgotopass_PhotoProcess)
						tmpBitmap = BitmapHelper.cropScaleBitmapTo1x1_2(imagePath, SharedInfo.SCREEN_WIDTH);
					else
						tmpBitmap = BitmapHelper.cropScaleBitmapTo1x1(imagePath, SharedInfo.SCREEN_WIDTH);
				}
				else
				{
					Log.e(TAG, "isCropped 43");
					int h = SharedInfo.SCREEN_HEIGHT - spaceHRatio43;
					if(SharedInfo.statusgotopass_PhotoProcess)
					{
						tmpBitmap = BitmapHelper.cropScaleBitmapTo4x3_2(imagePath, SharedInfo.SCREEN_WIDTH);
					}
					else
					{
                		// When the full-width 4:3 box does not fit, the crop uses the width that
                		// fits the height. Example: 874 px of height gives 655 px.
                		if(SharedInfo.SCREEN_WIDTH * 4 / 3 >  SharedInfo.SCREEN_HEIGHT - spaceHRatio43)
                			tmpBitmap = BitmapHelper.cropScaleBitmapTo4x3(imagePath, h * 3 / 4);
                		else
                			tmpBitmap = BitmapHelper.cropScaleBitmapTo4x3(imagePath, SharedInfo.SCREEN_WIDTH);
					}
					
				}
				
			}
			else
			{
				Log.e(TAG, "is not Cropped");
				// An already cropped image is decoded at full size and only scaled below.
				tmpBitmap = BitmapFactory.decodeFile(imagePath);
			}
			
			// Whatever came from the crop or decode is scaled to exactly the size initLayout gave
			// the view.
			if(ratio == 11)
			{
				Log.e(TAG, "isCropped 11");
				originalBitmap = Bitmap.createScaledBitmap(tmpBitmap, SharedInfo.SCREEN_WIDTH, SharedInfo.SCREEN_WIDTH,false);
			}
			else
			{
				Log.e(TAG, "isCropped 43");
				if(isPort)
				{
					Log.d(TAG + ".SIZE" , "-- \n\n ORIENT_PORT : ");
					if(SharedInfo.SCREEN_WIDTH * 4 / 3 >  SharedInfo.SCREEN_HEIGHT - spaceHRatio43)
                	{
                		 int h = SharedInfo.SCREEN_HEIGHT - spaceHRatio43;
                		originalBitmap = Bitmap.createScaledBitmap(tmpBitmap, h * 3 / 4, h, false);
                	}
					else {
						originalBitmap = Bitmap.createScaledBitmap(tmpBitmap, SharedInfo.SCREEN_WIDTH, SharedInfo.SCREEN_WIDTH * 4 / 3,false);
					}
					
				}					
				else
				{
					Log.d(TAG + ".SIZE" , "-- \n\n ORIENT_LAND : ");
					// In landscape the image is width by three quarters of the width, for example
					// 720 x 540; onPostExecute gives the view the same size.
					originalBitmap = Bitmap.createScaledBitmap(tmpBitmap, SharedInfo.SCREEN_WIDTH,   SharedInfo.SCREEN_WIDTH *3/ 4,false);
				}
				
			}
			
			// The crop or decode result is recycled only after the scaled copy exists, and not when
			// it already had the target size and so is originalBitmap itself.
			if(tmpBitmap != originalBitmap)
				tmpBitmap.recycle();
			
			// Without statusgotopass_PhotoProcess a full-quality JPEG copy is written to
			// FileSystemManager's temp file; a write error is only logged.
			if(!SharedInfo.statusgotopass_PhotoProcess)
			{				
			        try {
			        	File photo = FileSystemManager.getTempFile();
		                String photoPath = photo.getPath();
		                FileOutputStream fos = new FileOutputStream(photoPath);
		                originalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		                fos.flush();
		                fos.close();
			        } catch (IOException e) {
			            Log.e(TAG, "Exception in photoCallback", e);
			        }
			}
			
			
	        Log.d(TAG + ".SIZE" , "-- \n\n OriginalBitmap Size : " 
	        + originalBitmap.getWidth() + "x" + originalBitmap.getHeight() 
	        + ", \n\nimageEditView Size : " + imageEditView.getWidth() + "x" + imageEditView.getHeight());
	        
	        try {
	        	
	            // Lists are loaded only when missing, so coming back to the editor reuses what
	            // earlier screens built.
	            if(SharedInfo.getStickerSet()==null)
	            {
	          
	            	 Log.d("test", ">>>>>>> init sticcker");
	            	 
					SharedInfo.initStickers();
					
	            }
	            Log.d("test", ">>>>>>> SharedInfo.getStickerSet ---- " + SharedInfo.getStickerSet());
	            Log.d("test", ">>>>>>>currentStickerSet" + SharedInfo.currentStickerSet);
	            
	            Log.d("test", ">>>>>>>SharedInfo.frameItems before --- " + SharedInfo.frameItems);
	            
	            if(SharedInfo.frameItems == null)
	            {
	            	  Log.d("test", ">>>>>>> init frame");
	            	SharedInfo.initFrames();
	            }
	            
	            Log.d("test", ">>>>>>>SharedInfo.frameItems after --- " + SharedInfo.frameItems);
	            
	            Log.d("test", ">>>>>>>SharedInfo.filterItems before --- " + SharedInfo.filterItems);
	            
	            if(SharedInfo.filterItems==null)
	            {
	            	 Log.d("test", ">>>>>>> init filter");
	            	SharedInfo.initFilter();
	            }
	            Log.d("test", ">>>>>>>SharedInfo.filterItems after --- " + SharedInfo.filterItems);
	        }
	        catch(Exception ex)	{
	        	// Any failure while loading the lists is swallowed and the task still reports
	        	// true.
	        	Log.d(TAG,"");
	        }
	        
			return true;
		}
		
		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
            dismissProgressDialog();
			if (result)
			{
				// A new image starts without a filter.
				filteredBitmap = null;
				imageEditView = (ImageEditingView) findViewById(R.id.image_edit_view);
				imageEditView.setBackgroundBitmap(originalBitmap);
				
				// Landscape 4:3 gets a view as wide as the screen and three quarters as high, and
				// the rotate count goes up once.
				if((!isPort) && (ratio != 11) )
				{
					FrameLayout.LayoutParams paramsLayout2 = new FrameLayout.LayoutParams(SharedInfo.SCREEN_WIDTH, SharedInfo.SCREEN_WIDTH * 3 / 4);
					imageEditView.setLayoutParams(paramsLayout2);
					imageEditView.rotateCountIncrement();
				}
				
				initAdapters();
				// An explicit frame choice made during loading wins over the Intent's
				// "frame_index".
				if(frame_index == 0)
					frame_index = getIntent().getIntExtra("frame_index",frame_index);
				setFrameToView(frame_index);
			}
		}
	}
	
	/**
	 * Renders the edited picture, writes it as a JPEG, and on success opens the share screen or
	 * returns it to a capturing caller.
	 */
	class SaveEditedPhotoTask extends AsyncTask<String, String, String>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            showProgressDialog("", getString(R.string.loading), false);
		}

		@Override
		protected String doInBackground(final String... data) {
			
			// The full composed picture, taken from the view in the background.
			Bitmap bitmap = imageEditView.saveImage();
			String photoPath = null;
			
			// The output file comes from SavingMedia. Its path is logged and later handed to the
			// share screen or returned as a file Uri.
			File photo = SavingMedia.getOutputTempFile();
	        photoPath = photo.getPath();
	        
	        try {
	        	
	        	
	        	Log.d("test", "---photoPath:"+photoPath);
	        	
	        	
	            FileOutputStream fos = new FileOutputStream(photoPath);
	            // compress answers false when the stream fails, for example with storage full.
	            boolean written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
	            fos.flush();
	            fos.close();
	            // Capture for another app: the caller's "output" Uri gets the same JPEG.
	            Uri output = (Uri) intentExtras.getParcelableExtra("output");
	            if (output != null) {
	            	OutputStream out = getContentResolver().openOutputStream(output);
	            	written &= bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
	            	out.close();
	            }
	            if (!written)
	            	throw new IOException("JPEG not written: " + photoPath);
	            
	        } catch (IOException e) {
	            Log.e("PictureDemo" , "Exception in photoCallback", e);
	            // No path tells onPostExecute that the photo was not saved.
	            photoPath = null;
	        }
	        
	        // The media scanner is asked to index the file so it shows in gallery apps.
	        MediaScannerConnection.scanFile(PhotoProcess.this, new String[] {photo.getPath()}, null, null);	
	        
	        // Recycled only after both compress calls have used it.
	        bitmap.recycle();
	        
	        return photoPath;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
            dismissProgressDialog();
			
			// A failed write is shown and Save works again; isSaved is set only after the file is
			// written. The share screen gets the path under "imgPath".
			if (result == null) {
				// Shows an OK-only dialog with request code 0 for the failure.
				showConfirmDialog(getString(R.string.photo_not_saved), getString(R.string.ok), null, null, 0);
				enableButtons(true);
				return;
			}
			// RESULT_OK is set before the branch; a capture request then sets it again with the
			// file Uri as data.
			setResult(Activity.RESULT_OK);
			isSaved = true;
			// Capture for another app: the photo goes back to the caller instead of to Share.
			if (MediaStore.ACTION_IMAGE_CAPTURE.equals(intentExtras.getStringExtra("action"))) {
				setResult(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(result))));
				finish();
				return;
			}
			Intent intent = new Intent(PhotoProcess.this, ShareActivity.class);
			intent.putExtra("imgPath", result);
			startActivity(intent);

		}
		
	}
	
	/**
	 * Reloads one kind of picker item in the background. Only 1 (stickers), 2 (frames) and 5
	 * (filters) do anything; other codes return false, and the dialog is dismissed either way.
	 */
	class RefreshItems extends AsyncTask<Integer, String, Boolean>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
            showProgressDialog("", getString(R.string.loading), false);
		}

		@Override
		protected Boolean doInBackground(Integer... params) {
			int type = params[0];
			
			if(type == 1)
			{
				SharedInfo.initStickers();
				return true;
			}
			else if(type == 2)
			{
				SharedInfo.initFrames();
				return true;
			}
			else  if(type == 5)
			{
				SharedInfo.initFilter();
				return true;
			}
			
			return false;
		}
		
		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
            dismissProgressDialog();
			
		}
		
	}
	
	/**
	 * Rotates the bitmap on screen off the UI thread, then resizes the editing view to match the
	 * new rotation count.
	 */
	class RotateBitmapTask extends AsyncTask<String, Integer, Bitmap>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.d("test","test1");
			// Set before the dialog appears, so a quick second tap on rotate starts nothing.
			isRotating = true;
			Log.d("test","test2");
			showProgressDialog("", getString(R.string.processing), false);
			Log.d("test","test3");
		}

		@Override
		protected Bitmap doInBackground(String... data) {
			Log.d("test","test4");
			// Rotation acts on whichever bitmap is on screen: the filtered one if a filter is set,
			// otherwise the original. The original turns with a filtered one, so no filter or
			// another filter keeps the rotation.
			if(filteredBitmap!=null)
			{
				Log.d("test","test5");
				// The filtered image is copied as mutable ARGB_8888 and rotated. The original is
				// rotated too, so dropping the filter later shows the same turn.
				Bitmap tempOriginal = filteredBitmap.copy(Bitmap.Config.ARGB_8888, true);
				Log.d("test","test6");
				filteredBitmap = BitmapHelper.rotateBitmap(tempOriginal);
				originalBitmap = BitmapHelper.rotateBitmap(originalBitmap);
				Log.d("test","test7");
				Log.d(TAG,"filteredBitmap Size : " + filteredBitmap.getWidth() + "x" + filteredBitmap.getHeight());
				Log.d("test","test8");
				tempOriginal.recycle();
				Log.d("test","test9");
				return filteredBitmap;
			}	
			else
			{
				Log.d("test","test10");
				// With no filter, only the original is copied, rotated, and the copy recycled.
				Bitmap tempOriginal = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
				Log.d("test","test11");
				originalBitmap = BitmapHelper.rotateBitmap(tempOriginal);
				Log.d("test","test12");
				tempOriginal.recycle();
				Log.d("test","test13");
				Log.d("test","test14");
				return originalBitmap;
			}   
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			super.onPostExecute(result);
			
            dismissProgressDialog();
            // The shared rotate state is advanced once per finished rotation, before the view is
            // resized.
            ImageFlipRotateState.rotate();	
            isRotating = false;
			if(result!=null)
			{
				if(Build.MODEL.toLowerCase().contains("gt-i9100"))
				{
					focusMarginTop.setLayoutParams(new LinearLayout.LayoutParams(1, 1));
				}
				// The count is raised before the parity checks below, so they see the new
				// rotation.
				imageEditView.rotateCountIncrement();
	        	if(ratio == 11)
	            {
		            FrameLayout.LayoutParams imgEditLayoutParams = new FrameLayout.LayoutParams(SharedInfo.SCREEN_WIDTH, SharedInfo.SCREEN_WIDTH);
	            	imageEditView.setLayoutParams(imgEditLayoutParams);	            	
	            }
	            else
	            {
	            	// Example, 4:3 with 874 px of height: an even count means the tall 655 x 874
	            	// box. An odd count gives the full-width 720 x 960 box with 120 px of top
	            	// margin.
	            	if(SharedInfo.SCREEN_WIDTH * 4 / 3 >  SharedInfo.SCREEN_HEIGHT - spaceHRatio43 && imageEditView.getRotateCount() % 2 == 0)
	            	{
						int h = SharedInfo.SCREEN_HEIGHT - spaceHRatio43;
						FrameLayout.LayoutParams imgEditLayoutParams = new FrameLayout.LayoutParams(h * 3 / 4, h);
						imageEditView.setLayoutParams(imgEditLayoutParams);
	            	}
	            	else
	            	{
						FrameLayout.LayoutParams imgEditLayoutParams = new FrameLayout.LayoutParams(SharedInfo.SCREEN_WIDTH, SharedInfo.SCREEN_WIDTH * 4 / 3);
						
				        if(!(imageEditView.getRotateCount() % 2 == 0))
				        {
				        	int marginTop = (SharedInfo.SCREEN_WIDTH * 4 / 3 - SharedInfo.SCREEN_WIDTH) / 2;
				        	imgEditLayoutParams.setMargins(0, marginTop, 0, 0);
				        	if(Build.MODEL.toLowerCase().contains("gt-i9100"))
				    		{
								focusMarginTop.setLayoutParams(new LinearLayout.LayoutParams(1, marginTop));
				    		}
				        }
						imageEditView.setLayoutParams(imgEditLayoutParams);
	            	}
	            }
	        	imageEditView.setBackgroundBitmap(result);	        			
			}
		}
		
	}
	/**
	 * Highlights one font tab button in the accent colour, resets the others to white, and shows
	 * only the matching panel.
	 */
	public void setbtnfontselect(Button btn1,FrameLayout f1){
		btnfont_finetune.setTextColor(Color.parseColor("#ffffff"));
		btnfont_font.setTextColor(Color.parseColor("#ffffff"));
		btnfont_color.setTextColor(Color.parseColor("#ffffff"));
		
		btn1.setTextColor(Color.parseColor("#53bed5"));	
		
		fontfrm_finetune.setVisibility(View.GONE);
		fontfrm_font.setVisibility(View.GONE);
		fontfrm_color.setVisibility(View.GONE);
		
		f1.setVisibility(View.VISIBLE);
	}
	
	/**
	 * FontSPECIAL collects the file names of fonts in the SPECIAL folder; FontSTANDARD is declared
	 * alongside it.
	 */
	private ArrayList<String> FontSPECIAL = new ArrayList<String>();
	private ArrayList<String> FontSTANDARD = new ArrayList<String>();
	
	/**
	 * Rows for the font list. Header rows carry the group name as both type and name, which is how
	 * the click handler skips them.
	 */
	private ArrayList<DataShowFont> listDataFont = new ArrayList<DataShowFont>();
	
	private AdapterListViewDataFont adapterListViewDataFont;
	
	/**
	 * Fills the font list once and attaches an adapter and click listener on each call. A tap
	 * stores the chosen font's name, path, style and typeface in SharedInfo.
	 */
	private void initfont()
	{
		if(listDataFont.size() == 0)
		{
			listDataFont.add(new DataShowFont("SPECIAL","SPECIAL"));
			File f = new File(SharedInfo.PATH_FONT + "/" + "SPECIAL");
		    
	        File[] files = f.listFiles();
	        
	        // listFiles() returns no fixed order, so sort by name
			List<File> directoryListing = new ArrayList<File>();
			directoryListing.addAll(Arrays.asList(files));
		
	        // SortFileNamefont fixes the order in which the SPECIAL fonts appear.
	        Collections.sort(directoryListing, new SortFileNamefont());
			
			for(File inFile : directoryListing)
			{
				String s = inFile.getName();
				FontSPECIAL.add(s);
				listDataFont.add(new DataShowFont("SPECIAL",s));
				Log.d("test","=== font"+s);
				try
				{
					// Each SPECIAL font is loaded through Typefaces up front; a font that fails to
					// load is skipped without a message.
					Typefaces.get(s, SharedInfo.PATH_FONT + "/" + "SPECIAL" + "/" + s);	
				}catch(Exception x){}	

			}
			
				listDataFont.add(new DataShowFont("STANDARD","STANDARD"));
				// The STANDARD group holds system families with their styles, added only on API
				// levels above 4.
				if (Build.VERSION.SDK_INT > 4){
				listDataFont.add(new DataShowFont("STANDARD","sans-serif normal"));
				listDataFont.add(new DataShowFont("STANDARD","sans-serif italic"));
				listDataFont.add(new DataShowFont("STANDARD","sans-serif bold"));
				listDataFont.add(new DataShowFont("STANDARD","sans-serif bolditalic"));
				listDataFont.add(new DataShowFont("STANDARD","sans-serif-light normal"));
				listDataFont.add(new DataShowFont("STANDARD","sans-serif-light italic"));
				listDataFont.add(new DataShowFont("STANDARD","sans-serif-thin normal"));
				listDataFont.add(new DataShowFont("STANDARD","sans-serif-thin italic"));
				listDataFont.add(new DataShowFont("STANDARD","sans-serif-condensed normal"));
				listDataFont.add(new DataShowFont("STANDARD","sans-serif-condensed italic"));					
				listDataFont.add(new DataShowFont("STANDARD","sans-serif-condensed bolditalic"));
				listDataFont.add(new DataShowFont("STANDARD","serif normal"));
				listDataFont.add(new DataShowFont("STANDARD","serif italic"));
				listDataFont.add(new DataShowFont("STANDARD","serif bold"));
				listDataFont.add(new DataShowFont("STANDARD","serif bolditalic"));
				listDataFont.add(new DataShowFont("STANDARD","monospace normal"));
				}

			
		}
		
		listviewfontlist = (ListView)findViewById(R.id.listviewfontlist);
		
		
		adapterListViewDataFont = new AdapterListViewDataFont(getBaseContext(), listDataFont);
		
		
		listviewfontlist.setAdapter(adapterListViewDataFont);
		
		listviewfontlist.setDivider(null);
		listviewfontlist.setDividerHeight(0);
	
		listviewfontlist.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				
				String Fontname = listDataFont.get(position).getFontname();
				String Type = listDataFont.get(position).getType();

				// SPECIAL rows build the typeface from the font file and store its path, always
				// with NORMAL style.
				if(Type.contains("SPECIAL"))
				{
					if(!Fontname.equals("SPECIAL"))
					{
						SharedInfo.currentfontname = Fontname;
						SharedInfo.currentfontpath = SharedInfo.PATH_FONT + "/" + "SPECIAL" + "/" + Fontname;
						SharedInfo.currentfontstyle = Typeface.NORMAL;
						SharedInfo.currentfonttype = "SPECIAL";
						SharedInfo.currentfonttypeface = Typeface.createFromFile(SharedInfo.currentfontpath);
					}
				}else if(Type.contains("STANDARD"))
					{
						if(!Fontname.equals("STANDARD"))
						{					
							// STANDARD rows store a family number from typefont as the name and
							// leave the path empty.
							SharedInfo.currentfontname = String.valueOf(AdapterListViewDataFont.typefont(Fontname));
							SharedInfo.currentfontpath = "";
							SharedInfo.currentfontstyle = AdapterListViewDataFont.getfontstyle(Fontname);
							SharedInfo.currentfonttype = "STANDARD";
							Typeface tmpTypeface = null;
							// The family number from typefont picks the typeface; 0 keeps the
							// default family with the chosen style.
							if(SharedInfo.currentfontname.equals("1"))
							{
								tmpTypeface = Typeface.SANS_SERIF;
							}else 
							if(SharedInfo.currentfontname.equals("2"))
							{
								tmpTypeface = Typeface.SERIF;
							}else 
							if(SharedInfo.currentfontname.equals("3"))
							{
								tmpTypeface = Typeface.MONOSPACE;
							}
							SharedInfo.currentfonttypeface = Typeface.create(tmpTypeface, SharedInfo.currentfontstyle);
						}
					}	
					
			}			
		});	
		
	}
	
	/**
	 * Set the first time the fine-tune panel is measured at zero height; onDestroy resets it.
	 */
	private boolean statussetfontarea = false;
	/**
	 * Opens the text panel on the fine-tune tab. With no text stored yet, the text entry screen
	 * opens first; onResume then shows the panel through showdialogfont2 because the flag is set.
	 */
	public void showdialogfont(){
		setbtnfontselect(btnfont_finetune,fontfrm_finetune);//finetune font
		if(SharedInfo.currentfonttext.equals(""))
		{
			SharedInfo.statusshowdialogfont  = true;
			Intent intent = new Intent(this, Addtext.class);		
			startActivity(intent); 
		}else
		{
			showdialogfont2();
		}
		
	}
	
	/**
	 * Opens the text entry screen without checking for existing text; the font timer calls it when
	 * SharedInfo asks.
	 */
	public void showdialogfont1(){
		SharedInfo.statusshowdialogfont  = true;
		Intent intent = new Intent(this, Addtext.class);		
		startActivity(intent); 
	}
	
	/**
	 * Sizes and lays out the text panel over the bottom area. Button spacing is spread from the
	 * free width, and the panel is shown 200 ms later, once it has been measured.
	 */
	public void showdialogfont2(){
		SharedInfo.statusshowdialogfont  = true;
		
		int PreviewZoneheight = 0;
		bt_sub_delete_striker.setVisibility(View.VISIBLE);
		// When an item is bought the preview banner is shown here, and its height is added to the
		// panel.
		if(statusbuyitem)
		{
			imgPreview.setImageResource(R.drawable.bannerads1);
			PreviewZone.setVisibility(View.VISIBLE);
			adsZone.setVisibility(View.GONE);
			ViewGroup.LayoutParams params = PreviewZone.getLayoutParams();
			PreviewZoneheight = params.height;
		}else{
			imgPreview.setImageResource(R.drawable.bannerads1);
		}

		
		ViewGroup.LayoutParams params = FontZone.getLayoutParams();
		params.height = ll_bottom_bar.getHeight() + rl_pagers.getHeight() + PreviewZoneheight;
		
		// Kept invisible until the delayed runnable has measured the layout and set the vertical
		// padding.
		FontZone.setVisibility(View.INVISIBLE);
				
		FontZone.requestLayout();
		
		isSaved = false;
		LinearLayout XYFINETUNE = (LinearLayout)findViewById(R.id.XYFINETUNE);
		final LinearLayout XYFINETUNE_parent = (LinearLayout)findViewById(R.id.XYFINETUNE_parent);
		final LinearLayout finetune_way1padding = (LinearLayout)findViewById(R.id.finetune_way1padding);
		final LinearLayout finetune_way2padding = (LinearLayout)findViewById(R.id.finetune_way2padding);
		Handler mHandler = new Handler();
		LinearLayout paddingX1 = (LinearLayout)findViewById(R.id.paddingX1);
		LinearLayout paddingX2 = (LinearLayout)findViewById(R.id.paddingX2);
		LinearLayout paddingX3 = (LinearLayout)findViewById(R.id.paddingX3);

				
		TextView txttextviewtextfinetune = (TextView)findViewById(R.id.txttextviewtextfinetune);
		TextView txttextviewtextfontcolor = (TextView)findViewById(R.id.txttextviewtextfontcolor);
		LinearLayout framepickercolorall = (LinearLayout)findViewById(R.id.framepickercolorall);
		
		
		final int layoutXYFINETUNE_W = XYFINETUNE.getWidth();
	    final int layoutXYFINETUNE_H = XYFINETUNE.getHeight();
	    // Example: a 720 px screen and a 500 px fine-tune row leave 220 px; 20% (44) is held back,
	    // and 176 / 5 / 2 = 17 px goes on each side of the buttons.
	    final int result_XYFINETUNE_s = SharedInfo.SCREEN_WIDTH - layoutXYFINETUNE_W;
	    final int result_XYFINETUNE_s_L = (int) (result_XYFINETUNE_s*0.2f);
	    final int result_XYFINETUNE_s2 = result_XYFINETUNE_s-result_XYFINETUNE_s_L;
	    final int result_XYFINETUNE_s2_2 = result_XYFINETUNE_s2/5/2;
		btnfontAlignLeft.setPadding(0, 0, result_XYFINETUNE_s2_2, 0);
		paddingX1.setPadding(result_XYFINETUNE_s2_2, 0, result_XYFINETUNE_s2_2, 0);
		btnfontlineUp.setPadding(result_XYFINETUNE_s2_2, 0, result_XYFINETUNE_s2_2, 0);
		btnfontlineDown.setPadding(result_XYFINETUNE_s2_2, 0, result_XYFINETUNE_s2_2, 0);
		paddingX2.setPadding(result_XYFINETUNE_s2_2, 0, result_XYFINETUNE_s2_2, 0);
		btnfontareaUp.setPadding(result_XYFINETUNE_s2_2, 0, result_XYFINETUNE_s2_2, 0);
		paddingX3.setPadding((result_XYFINETUNE_s2_2/2), 0, (result_XYFINETUNE_s2_2/2), 0);

		
				
		// Example: 500 + 17 * 4 = 568 px, used for both captions and the colour picker frame.
		widthsharetextfont = XYFINETUNE.getWidth()+(result_XYFINETUNE_s2_2*4);
		txttextviewtextfinetune.setWidth(XYFINETUNE.getWidth()+(result_XYFINETUNE_s2_2*4));
		txttextviewtextfontcolor.setWidth(XYFINETUNE.getWidth()+(result_XYFINETUNE_s2_2*4));
		
		ViewGroup.LayoutParams params_framepickercolorall = framepickercolorall.getLayoutParams();
		params_framepickercolorall.width = XYFINETUNE.getWidth()+(result_XYFINETUNE_s2_2*4);
		
		// Either way the same measurement runs 200 ms later, after a layout pass has given the
		// views their heights.
		if(layoutXYFINETUNE_H ==0 && !statussetfontarea)
		{
			statussetfontarea = true;
		    mHandler.postDelayed(new Runnable(){
				@Override
				public void run() {
					final int XYFINETUNE_parent_h = XYFINETUNE_parent.getHeight();
					final int layoutXYFINETUNE_H = XYFINETUNE.getHeight();
					Log.d("test","&&&& XYFINETUNE_parent_h:"+XYFINETUNE_parent_h);
					Log.d("test","&&&& layoutXYFINETUNE_H:"+layoutXYFINETUNE_H);
				    // Example: a 300 px parent and a 240 px row give (300 - 240) / 3 = 20 px of
				    // top padding; if either height is 0 or they are equal, the panel is just
				    // shown.
				    if(XYFINETUNE_parent_h != 0 && layoutXYFINETUNE_H != 0 && XYFINETUNE_parent_h != layoutXYFINETUNE_H){
						int XYFINETUNE_p_space = (XYFINETUNE_parent_h - layoutXYFINETUNE_H) / 3;
						finetune_way1padding.setPadding(0, 0, 0, 0);
						finetune_way2padding.setPadding(0,XYFINETUNE_p_space,0,0);
						FontZone.setVisibility(View.VISIBLE);
						FontZone.requestLayout();
				    }else{
				    	FontZone.setVisibility(View.VISIBLE);
						FontZone.requestLayout();
				    }
									
				}
	        }, 200);
		}else{
			 mHandler.postDelayed(new Runnable(){
					@Override
					public void run() {
						int XYFINETUNE_parent_h = XYFINETUNE_parent.getHeight();
					    int layoutXYFINETUNE_H = XYFINETUNE.getHeight();
						Log.d("test","&&&& XYFINETUNE_parent_h:"+XYFINETUNE_parent_h);
						Log.d("test","&&&& layoutXYFINETUNE_H:"+layoutXYFINETUNE_H);
					    if(XYFINETUNE_parent_h != 0 && layoutXYFINETUNE_H != 0 && XYFINETUNE_parent_h != layoutXYFINETUNE_H){
							int XYFINETUNE_p_space = (XYFINETUNE_parent_h - layoutXYFINETUNE_H) / 3;
							finetune_way1padding.setPadding(0, 0, 0, 0);
							finetune_way2padding.setPadding(0,XYFINETUNE_p_space,0,0);
							FontZone.setVisibility(View.VISIBLE);
							FontZone.requestLayout();
					    }else{
					    	FontZone.setVisibility(View.VISIBLE);
							FontZone.requestLayout();
					    }
										
					}
		        }, 200);
		}
	}
	/**
	 * Stops the polling timer so it cannot open the text entry screen after this screen is
	 * destroyed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		statussetfontarea = false;
		timerdialogfont.cancel();
	}	
	
	
	/**
	 * Resolves a content Uri to a file path through its DATA column; onCreate treats a null path
	 * as an image it cannot open.
	 */
	public String getRealPathFromURI(Uri contentUri) {
	    String[] proj = { MediaStore.Images.Media.DATA };
	    // Assumes the query returns a cursor with at least one row.
	    Cursor cursor = getContentResolver().query(contentUri, proj, null, null, null);
	    // Throws IllegalArgumentException when the provider has no DATA column; onCreate catches
	    // it and logs.
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    cursor.moveToFirst();
	    String path = cursor.getString(column_index);
	    cursor.close();
	    return path;
	}
	
	@Override
    public boolean onKeyDown(int keyCode,KeyEvent event) {   	
    	
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back is handled here alone: super would call onBackPressed too and show a second
            // leave dialog.
            leaveEditPage();
            return true;
        } 

        return super.onKeyDown(keyCode, event);
    }
	
	/**
	 * Opens the preview screen; the View argument is not read.
	 */
	public void imgPreviewshow(View v){	
		Intent intent = new Intent(this, InAppPreview.class);
		startActivity(intent); 
	}
	
    /**
     * True only when an active network exists, is available and is connected; onResume and the
     * text-done button use it to choose between the ad and the preview banner.
     */
    public boolean chkStatus(){

        final ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        
        final android.net.NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();   
        
        if (activeNetwork != null){
        	if (activeNetwork.isAvailable()) {
        		if (activeNetwork.isConnected()) {
            		return true;
        		}else {
        			return false;
        		}
        	} else {
        		return false;
        	}
        }
        else
        {
        	return false;
        }
            
       
	}
}
