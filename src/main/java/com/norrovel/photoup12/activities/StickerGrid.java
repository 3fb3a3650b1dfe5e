/*
 * Shows the stickers from SharedInfo.getStickerSet() in a four-column grid and returns the
 * position the user taps. A tap finishes with RESULT_OK and the position in the "item" extra,
 * which StickerCategoriesActivity forwards to its own caller. The close button finishes without
 * setting a result, so the caller receives RESULT_CANCELED. On resume it may open InAppPreview
 * after a one-second delay.
 */
package com.norrovel.photoup12.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.norrovel.photoup12.Adapter.StickerGridAdapter;
import com.norrovel.photoup12.AppPreferences;
import com.norrovel.photoup12.InAppPreview;
import com.norrovel.photoup12.R;
import com.norrovel.photoup12.datamodels.Sticker;
import com.norrovel.photoup12.utils.SharedInfo;

import java.util.ArrayList;

public class StickerGrid extends Activity {

    private StickerGridAdapter stickerGridAdapter;
    /**
     * Copy of the sticker list taken at creation; the adapter and the returned positions both
     * index into it.
     */
    private ArrayList<Sticker> arrData = new ArrayList<Sticker>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.gallery_grid);

        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        TextView txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("Sticker");

        Typeface type = Typeface.createFromAsset(getAssets(), "Roboto-Thin.ttf");
        txtTitle.setTypeface(type);

        arrData.addAll(SharedInfo.getStickerSet());


        GridView gridview = (GridView) findViewById(R.id.gridview);
        gridview.setNumColumns(4);

        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        stickerGridAdapter = new StickerGridAdapter(this, arrData);
        // Each cell's side is the screen width less 16 px, split over the four columns with
        // integer division; on a 1080 px wide screen that is (1080 - 16) / 4 = 266 px.
        stickerGridAdapter.setSize((displayMetrics.widthPixels - 16) / 4);

        gridview.setAdapter(stickerGridAdapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {

                Intent returnIntent = new Intent();
                // The position indexes arrData, which was filled from SharedInfo.getStickerSet(),
                // so the receiver must resolve it against that same set.
                returnIntent.putExtra("item", position);
                setResult(RESULT_OK, returnIntent);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();


        AppPreferences appPreferences = new AppPreferences(this);
        if (appPreferences.setStatusShowApppreview(this.getLocalClassName())) {
            Log.d("test", "test setStatusShowApppreview:true");
            Handler mHandler = new Handler();
            final StickerGrid grid = this;
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the preview when the grid was closed or a sticker was picked during
                    // the one-second wait, because finish() ran before this task.
                    if (grid.isFinishing())
                        return;
                    Intent intent = new Intent(grid, InAppPreview.class);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                }
            }, 1000);

        } else {
            Log.d("test", "test setStatusShowApppreview:false");
        }
    }
}
