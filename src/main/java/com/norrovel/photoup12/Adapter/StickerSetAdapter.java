/*
 * Builds one list row per sticker set: the constructor loads a title-to-display-name map from
 * stickersname.xml, and getView fills a recycled or new row with the name, a thumbnail and price
 * or colour styling. Rows whose sell type is null are collapsed, and all others take the size
 * given by setheightandwidthrow. Thumbnails come from ImageThreadLoader for paths containing
 * "http", or are decoded from the first sticker's local file. setDesignerPage and
 * setheightandwidthrow only change fields that getView reads on every call, so they should be set
 * before rows are drawn or followed by notifyDataSetChanged.
 */
package com.norrovel.photoup12.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.norrovel.photoup12.R;
import com.norrovel.photoup12.activities.ReadXml;
import com.norrovel.photoup12.datamodels.StickerSet;
import com.norrovel.photoup12.utils.ImageThreadLoader;

import java.io.File;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Adapter that builds a row for each StickerSet
 *
 */
public class StickerSetAdapter extends BaseAdapter
{
	/**
	 * One loader serves every row of this adapter, and its listener callbacks refresh the whole
	 * list.
	 */
	private ImageThreadLoader imageLoader = new ImageThreadLoader();
	/**
	 * -1 equals ViewGroup.LayoutParams.MATCH_PARENT, so if setheightandwidthrow is never called,
	 * visible rows fill the parent in both directions.
	 */
	private int heightlistviewdesigner = -1;
	private int widthlistviewdesigner = -1;

	private final Context context;
	private ArrayList<StickerSet> stickerSets;
	private LayoutInflater mInflater;
	boolean isDesignerPage = false;
	
	private ReadXml TmpReadSticker;
	/**
	 * Maps a set title to its display name; stays null if reading the XML fails, which getView
	 * handles through its catch.
	 */
	private HashMap<String, String> TmpMestickersname;
	private final AQuery aq;
	
	public void setDesignerPage(boolean Page)
	{
		this.isDesignerPage = Page;
	}
	
	public void setheightandwidthrow(int Width, int height)
	{
		heightlistviewdesigner = height;
		widthlistviewdesigner = Width;
	}

	public StickerSetAdapter(Context context, ArrayList<StickerSet> stickerSets)
	{
		try
		{
			TmpReadSticker = new ReadXml(context,"stickersname.xml");
			TmpMestickersname = TmpReadSticker.getitem();
		}
		catch (Exception e){
				e.printStackTrace();
		}
		this.mInflater = LayoutInflater.from(context);
		this.context = context;
		this.stickerSets = stickerSets;
		this.aq = new AQuery(context);
	}

	@Override
	public int getCount()
	{
		return stickerSets.size();
	}

	@Override
	public StickerSet getItem(int pos)
	{
		return stickerSets.get(pos);
	}

	@Override
	public long getItemId(int pos)
	{
		// The id comes from the set itself, so it stays stable when sets are reordered.
		return stickerSets.get(pos).getId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{			
		final StickerSet item = stickerSets.get(position); //the sticker set shown in this row

		View view = convertView;
        if (view == null) 
        {
        	 view = mInflater.inflate(R.layout.row_item, parent, false);
        }
        
        final ImageView imageView = (ImageView)view.findViewById(R.id.image);
        TextView TxtName = (TextView)view.findViewById(R.id.text);
        LinearLayout linebg1 = (LinearLayout)view.findViewById(R.id.linebg1);
        LinearLayout linebg2 = (LinearLayout)view.findViewById(R.id.linebg2);
        // A recycled row may still show a line from its previous set, so both lines are hidden
        // first and at most one is shown again below.
        linebg1.setVisibility(View.GONE);
        linebg2.setVisibility(View.GONE);
        
        try
        {
        	// display name from stickersname.xml, falling back to the set title
        	String TmpString = TmpMestickersname.get(item.getTitle());
        	// The literal string "null" counts as a missing entry, so such sets fall back to their
        	// title.
        	if (TmpString == null || "null".equals(TmpString))
        		TxtName.setText(item.getTitle());
        	else 
        		TxtName.setText(TmpString);
        }
        catch (Exception e)
        {
        	// Also reached when the name map failed to load in the constructor, because calling
        	// get on it then throws.
        	TxtName.setText(item.getTitle());
        }

        if (item.getTypesell() == null)
        {
        	// The item still holds an adapter position, so it is hidden and shrunk to 0 by 1
        	// instead of being skipped.
        	view.setVisibility(View.GONE);
    		android.view.ViewGroup.LayoutParams Param =  view.getLayoutParams();
    		Param.width = 0;
    		Param.height = 1;
    		view.requestLayout();
        	if (isDesignerPage)
        		linebg1.setVisibility(View.GONE);
        	else 
        		linebg2.setVisibility(View.GONE);
        }
        else
        {
        	// Visibility and size are restored on every visible row, because the recycled view may
        	// have been collapsed for an earlier set.
        	view.setVisibility(View.VISIBLE);
    		android.view.ViewGroup.LayoutParams Param =  view.getLayoutParams();
    		Param.width = widthlistviewdesigner;
    		Param.height = heightlistviewdesigner;
    		view.requestLayout();
        	if (isDesignerPage)
        		linebg1.setVisibility(View.VISIBLE);
        	else 
        		linebg2.setVisibility(View.VISIBLE);
        }
        
		// Any path containing "http" is treated as remote, and every other case is decoded as a
		// local file.
		if (item.getThumbPath() != null && item.getThumbPath().contains("http"))
		{
			Bitmap cachedImage = null;
			// The tag records which URL this row wants now; the listener compares against it
			// before setting a late bitmap.
			imageView.setTag(item.getThumbPath());
	        try 
	        {
	        	// A non-null return is a cached image; null means the listener will set the bitmap
	        	// later, unless the row has been recycled for another set by then, and the row is
	        	// refreshed through notifyDataSetChanged.
	        	cachedImage = imageLoader.loadImage(item.getThumbPath(), new ImageThreadLoader.ImageLoadedListener() 
	        	{
			        public void imageLoaded(Bitmap imageBitmap) 
			        {
			        	if (item.getThumbPath().equals(imageView.getTag()))
			        		imageView.setImageBitmap(imageBitmap);
			            notifyDataSetChanged();
			        }
			    });
	        }
	        catch (MalformedURLException e) 
	        {
		        Log.e("test", "Bad remote image URL: " + item.getThumbPath(), e);
		    }
	        
	        if (cachedImage != null) 
	        {
	        	imageView.setImageBitmap(cachedImage);
	        }
		}
		else
		{
			try
			{
	            // Local sets use the first sticker's image as the thumbnail; an empty sticker list
	            // or unreadable file leaves the row without one.
	            Bitmap bitmapImage = BitmapFactory.decodeFile(Uri.fromFile(new File(item.getStickerItems().get(0).getImagePath())).getPath());
	            imageView.setImageBitmap(bitmapImage);
			}
			catch (Exception e)
			{
				// Clears the image so a recycled row does not keep another set's thumbnail.
				imageView.setImageBitmap(null);
			}
		}
			
		if (isDesignerPage)
		{
			ImageView ImgMore = (ImageView)view.findViewById(R.id.tmgMore);
			ImgMore.setVisibility(View.VISIBLE);
			view.setBackgroundColor(Color.WHITE);
			
			TextView txtPrice = (TextView)view.findViewById(R.id.txtPrice);
			txtPrice.setVisibility(View.VISIBLE);
			// Cleared first so a recycled row keeps no old price; a sell type that contains
			// neither FREE nor SELL leaves the label blank.
			txtPrice.setText("");
			
	        if (item.getTypesell() != null)
	        {
	        	if(item.getTypesell().contains("FREE"))
	                txtPrice.setText("FREE");
	        	else if (item.getTypesell().contains("SELL"))
	                txtPrice.setText(item.getPrice());
	        }
		}
		else
		{	
	        // Example: a null sell type and a SELL set both get #ffffeab8, while a FREE set gets
	        // #fff9dc94.
	        if (item.getTypesell() == null)
	        {
	        	view.setBackgroundColor(Color.parseColor("#ffffeab8"));
	        }
	        else
	        {
	        	if(item.getTypesell().contains("FREE"))
	        		view.setBackgroundColor(Color.parseColor("#fff9dc94"));
	        	else if (item.getTypesell().contains("SELL"))
	        		view.setBackgroundColor(Color.parseColor("#ffffeab8"));
	        }
		}
		
		return view;
	}
}
