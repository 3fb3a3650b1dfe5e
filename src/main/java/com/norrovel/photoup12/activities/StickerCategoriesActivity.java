/*
 * Shows the sticker sets from SharedInfo.stickerSets, plus a one-row frame list, and reports the
 * user's choice back to the activity that started it. onCreate copies the sets into arrData.
 * getJson then copies sale data from the sticker_set.json asset onto the sets whose titles match.
 * A tap on a set branches on its typesell: free or already-bought sets open StickerGrid, and
 * unbought paid sets open StickerShop. The grid's chosen position comes back through
 * onActivityResult and is forwarded with RESULT_OK. A frame tap returns a "frameopen" extra
 * instead, and the close button returns RESULT_CANCELED.
 */
package com.norrovel.photoup12.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrovel.photoup12.Adapter.DataShowFrame;
import com.norrovel.photoup12.Adapter.FrameAdapter;
import com.norrovel.photoup12.Adapter.StickerSetAdapter;
import com.norrovel.photoup12.AppPreferences;
import com.norrovel.photoup12.InAppPreview;
import com.norrovel.photoup12.R;
import com.norrovel.photoup12.datamodels.StickerEntry;
import com.norrovel.photoup12.datamodels.StickerItem;
import com.norrovel.photoup12.datamodels.StickerSet;
import com.norrovel.photoup12.utils.ListViewHelper;
import com.norrovel.photoup12.utils.SharedInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.codehaus.jackson.map.ObjectMapper;

public class StickerCategoriesActivity extends Activity implements AdapterView.OnItemClickListener {
    /**
     * Request codes that onActivityResult uses to tell a StickerGrid result from a StickerShop
     * one.
     */
    private static int REQ_STICKER_ITEM = 321;
    private static int REQ_STICKER_SHOP = 789;

    /**
     * Holds the same StickerSet objects as SharedInfo.stickerSets, not copies of them, so
     * getJson's in-place edits are also seen through the shared list.
     */
    private ArrayList<StickerSet> arrData = new ArrayList<StickerSet>();
    /**
     * Rows for the frame list; onCreate adds exactly one.
     */
    private ArrayList<DataShowFrame> listDataFrame = new ArrayList<DataShowFrame>();
    private ListView listView;
    private ListView listViewFrame;
    private FrameAdapter frameAdapter;
    private StickerSetAdapter arrayAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.sticker_set);

        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        Typeface type = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
        txtTitle.setTypeface(type);
        arrData.addAll(SharedInfo.stickerSets);
        listView = (ListView) findViewById(R.id.listView);

        //get data from json
        arrayAdapter = new StickerSetAdapter(this, arrData);
        listView.setAdapter(arrayAdapter);
        listView.setOnItemClickListener(this);
        // Fills typesell, price, id and the other store fields; until this runs, each set has
        // typesell null and price "FREE", so a tap on it starts nothing.
        getJson();


        listViewFrame = (ListView) findViewById(R.id.listViewFrame);
        // Reads the element at index 1 of SharedInfo.frameItems11, so that list needs at least two
        // elements or this line throws IndexOutOfBoundsException.
        String frame1path = SharedInfo.frameItems11.get(1).getImagePath();
        listDataFrame.add(new DataShowFrame(frame1path, "FRAME"));
        frameAdapter = new FrameAdapter(getBaseContext(), listDataFrame);
        listViewFrame.setAdapter(frameAdapter);
        // Any row of the frame list finishes with RESULT_OK and "frameopen" set to "yes" rather
        // than an "item" extra, so this result carries a different extra from the sticker path.
        listViewFrame.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                Log.d("test", "test click listViewFrame");

                Intent returnIntent = new Intent();
                returnIntent.putExtra("frameopen", "yes");
                setResult(RESULT_OK, returnIntent);
                finish();

            }
        });


        // The Handler is created on the UI thread, so the runnable runs there 200 ms later and
        // passes the list view to ListViewHelper.getListViewSize.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ListViewHelper.getListViewSize(listView);
            }
        }, 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a StickerGrid result that came back with RESULT_OK is forwarded; a cancelled grid
        // leaves this screen open.
        if (requestCode == REQ_STICKER_ITEM) {

            if (resultCode == RESULT_OK) {
                // StickerGrid puts the tapped grid position in "item", and the default 0 applies
                // only if that extra is missing; for a tap on the third cell, 2 is passed on to
                // this activity's caller.
                int item = data.getIntExtra("item", 0);
                Intent returnIntent = new Intent();
                returnIntent.putExtra("item", item);
                setResult(RESULT_OK, returnIntent);
                finish();
            }

        } else if (requestCode == REQ_STICKER_SHOP) {
            // Re-reads the asset after the shop closes.
            getJson();
        }


    }

    /**
     * Stores the tapped position i in SharedInfo.currentStickerSet before any activity is
     * launched, then picks the target activity from the set's typesell.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        SharedInfo.currentStickerSet = i;

        AppPreferences appPreferences = new AppPreferences(this);


        Log.d("test", "test getid:" + arrData.get(i).getId());

        try {
            Integer.valueOf(arrData.get(i).getTitle().replace("Stamp ", "")).intValue();
        } catch (Exception e) {
        }

        // Typesell is null until getJson matches the set's title. Values other than "SELL" and
        // "FREE", null among them, do nothing.
        if ("SELL".equals(arrData.get(i).getTypesell())) {

            // Purchase status is looked up by the set's id in decimal string form, so id 12 is
            // checked as "12"; the id is the one getJson copied from the JSON, or 0 if no entry
            // matched.
            if (appPreferences.getStickerBuy(Integer.toString(arrData.get(i).getId()))) {
                Intent intent = new Intent(this, StickerGrid.class);
                startActivityForResult(intent, REQ_STICKER_ITEM);
            } else {
                // The shop gets the set's store fields as extras and is started with
                // REQ_STICKER_SHOP, so returning from it rereads the JSON in onActivityResult.
                Intent intent = new Intent(this, StickerShop.class);

                intent.putExtra("id", arrData.get(i).getId());
                intent.putExtra("thumb", arrData.get(i).getThumbPath());
                intent.putExtra("url", arrData.get(i).getUrlDownload());
                intent.putExtra("price", arrData.get(i).getPrice());
                intent.putExtra("desc", arrData.get(i).getDesc());
                intent.putExtra("preview", arrData.get(i).getPreview());
                intent.putExtra("market_id", arrData.get(i).getMarket_id());
                intent.putExtra("title", arrData.get(i).getTitle());
                intent.putExtra("Typesell", arrData.get(i).getTypesell());
                SharedInfo.currentStickerSet = i;
                startActivityForResult(intent, REQ_STICKER_SHOP);
            }
        }
        // Kept apart from the SELL check, but one value cannot equal both strings, so at most one
        // activity starts per tap.
        if ("FREE".equals(arrData.get(i).getTypesell())) {
            Intent intent = new Intent(this, StickerGrid.class);
            startActivityForResult(intent, REQ_STICKER_ITEM);
        }

    }


    /**
     * Copies store data from the sticker_set.json asset onto arrData by exact title match. Each
     * JSON entry is compared with every set, and any set whose title matches takes that entry's
     * id, thumbnail, uri, desc, preview, market id, typesell and price. Entries with no matching
     * title are ignored, and if two entries share a title the later one wins. Any exception is
     * logged and stops the copying at that point.
     */
    public void getJson() {


        try {
            ObjectMapper om = new ObjectMapper();
            StickerItem r = null;

            try {
                InputStream is = getAssets().open("sticker_set.json");
                r = om.readValue(is, StickerItem.class);

            } catch (IOException e) {
                Log.e("", "", e);
            } catch (Exception e) {
                Log.e("", "", e);
            }

            List<StickerEntry> item = r.getStickers();

            if (item.size() > 0) {
                for (int i = 0; i < item.size(); i++) {
                    for (int a = 0; a < arrData.size(); a++) {
                        // A JSON entry with a null title throws here, which ends the copying
                        // through the outer catch; a set with a null title never matches.
                        if (item.get(i).getTitle().equals(arrData.get(a).getTitle())) {
                            arrData.get(a).setTitle(item.get(i).getTitle());
                            arrData.get(a).setId(item.get(i).getId());
                            arrData.get(a).setThumbPath(item.get(i).getThumbnail());
                            arrData.get(a).setUrlDownload(item.get(i).getUri());
                            arrData.get(a).setDesc(item.get(i).getDesc());
                            arrData.get(a).setPreview(item.get(i).getPreview());
                            arrData.get(a).setMarket_id(item.get(i).getMarket_id());
                            arrData.get(a).setTypesell(item.get(i).getTypesell());
                            arrData.get(a).setPrice(item.get(i).getPrice());
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();


            Log.e("", "", e);
        }


    }


    /**
     * Rebuilds arrData from l through a TreeSet whose comparator returns 0 for equal titles, then
     * notifies the adapter; it uses arrayAdapter, so it must only be called after onCreate.
     */
    public void removeDuplicates(List<StickerSet> l)    // with Set methode
    {
        Set<StickerSet> s = new TreeSet<StickerSet>(new Comparator<StickerSet>() {

            @Override
            public int compare(StickerSet o1, StickerSet o2) {
                return o1.getTitle().equals(o2.getTitle()) ? 0 : 1;
            }
        });
        s.addAll(l);
        arrData.clear();
        arrData.addAll(s);
        arrayAdapter.notifyDataSetChanged();
    }

    /**
     * On every resume, AppPreferences.setStatusShowApppreview is called with this activity's local
     * class name; when it returns true, InAppPreview starts one second later with the slide-up
     * animations.
     */
    @Override
    public void onResume() {
        super.onResume();

        AppPreferences appPreferences = new AppPreferences(this);
        if (appPreferences.setStatusShowApppreview(this.getLocalClassName())) {
            Log.d("test", "test setStatusShowApppreview:true");
            Handler mHandler = new Handler();
            final StickerCategoriesActivity activity = this;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(activity, InAppPreview.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }, 1000);

        } else {
            Log.d("test", "test setStatusShowApppreview:false");
        }
    }
}
