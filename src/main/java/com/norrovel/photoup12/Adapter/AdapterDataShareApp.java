package com.norrovel.photoup12.Adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrovel.photoup12.R;
import com.norrovel.photoup12.utils.ImageThreadLoader;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

public class AdapterDataShareApp extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	
	/**
	 * The constructor replaces this initial empty list with its argument, so the caller's list is
	 * the one read on every getCount and getView.
	 */
	private ArrayList<DataShareApp> listData = new ArrayList<DataShareApp>();
	private ImageThreadLoader imageLoader = new ImageThreadLoader();
	
	public AdapterDataShareApp(Context context, ArrayList<DataShareApp> listData) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.listData = listData;
	}

	@Override
	public int getCount() {
		return listData.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the DataShareApp stored at it.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderListAdapterDataShareApp holderListAdapter = null;
		if (convertView == null) {
			convertView = mInflater.inflate(com.norrovel.photoup12.R.layout.row_item_shareapp, null);
			holderListAdapter = new HolderListAdapterDataShareApp();
			holderListAdapter.llayout = (LinearLayout) convertView.findViewById(com.norrovel.photoup12.R.id.llayout);
			holderListAdapter.image = (ImageView) convertView.findViewById(com.norrovel.photoup12.R.id.image);
			holderListAdapter.text = (TextView) convertView.findViewById(com.norrovel.photoup12.R.id.text);
			convertView.setTag(holderListAdapter);
		} else {
			holderListAdapter = (HolderListAdapterDataShareApp) convertView.getTag();
		}
		
		holderListAdapter.text.setText(listData.get(position).getPackageappname());
		
		final ImageView imageView = holderListAdapter.image; 
		
		if (listData.get(position).getPackageurlicon().contains("http")){
			
			Bitmap cachedImage = null;
			
			// Show the bundled placeholder until the remote icon is loaded
			String TMPpackageurlicon = "file:///android_asset/share_icon/placeHolder.png";
			// AssetManager.open takes a path relative to the assets folder, so the URL prefix is
			// cut, leaving "share_icon/placeHolder.png".
			TMPpackageurlicon = TMPpackageurlicon.replace("file:///android_asset/", "");
			try{
				AssetManager assetManager = context.getAssets();
				InputStream istr = assetManager.open(TMPpackageurlicon);
				Bitmap bitmap = BitmapFactory.decodeStream(istr);	        
				istr.close();
				imageView.setImageBitmap(bitmap);
			}
			catch(Exception ex){}
			
			try {
				// A non-null return is shown at once below; otherwise the listener sets the bitmap
				// later, and notifyDataSetChanged makes the list call getView again for its
				// visible rows.
				cachedImage = imageLoader.loadImage(listData.get(position).getPackageurlicon(), new ImageThreadLoader.ImageLoadedListener() {
					@Override
					public void imageLoaded(Bitmap imageBitmap) {
						imageView.setImageBitmap(imageBitmap);
						notifyDataSetChanged();
				    }
				});
			} catch (MalformedURLException e) {}
	
			
			if (cachedImage != null) {
				imageView.setImageBitmap(cachedImage);
			}
		}
		else{
			try{
				// A value without the prefix goes to the assets unchanged; if opening or decoding
				// throws, the row keeps whatever bitmap the reused view last showed.
				String pathIcon =listData.get(position).getPackageurlicon().replace("file:///android_asset/", "");		        
			
				try {
					AssetManager assetManager = context.getAssets();
					InputStream istr = assetManager.open(pathIcon);
					Bitmap bitmap = BitmapFactory.decodeStream(istr);
					istr.close();
					imageView.setImageBitmap(bitmap);
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			catch(Exception e){}
		}

		return convertView;
	}
		
}
