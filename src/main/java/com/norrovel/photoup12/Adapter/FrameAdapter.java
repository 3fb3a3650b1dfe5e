/*
 * Fills list rows with a frame title and its image, reusing row views through a HolderListAdapter
 * kept as the view tag. The image is decoded from the DataShowFrame's file path each time a row is
 * shown.
 */
package com.norrovel.photoup12.Adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.photoup12.R;

import java.io.File;
import java.util.ArrayList;

public class FrameAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private ArrayList<DataShowFrame> listData = new ArrayList<DataShowFrame>();

	public FrameAdapter(Context context, ArrayList<DataShowFrame> listData) {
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
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public class HolderListAdapter {
		ImageView image;
		TextView text;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HolderListAdapter holderListAdapter = null;
		if (convertView == null) {
			// Passing parent with attach set to false gives the row layout params from the parent
			// without adding it to the parent.
			convertView = mInflater.inflate(com.norrovel.photoup12.R.layout.row_item, parent, false);
			
			holderListAdapter = new HolderListAdapter();
			holderListAdapter.image = (ImageView) convertView.findViewById(com.norrovel.photoup12.R.id.image);
			holderListAdapter.text = (TextView) convertView.findViewById(com.norrovel.photoup12.R.id.text);
			convertView.setTag(holderListAdapter);
		} else {
			holderListAdapter = (HolderListAdapter) convertView.getTag();
		}
		holderListAdapter.text.setText(listData.get(position).getTitle());
		String path =listData.get(position).getframe1path() ;
		try{
			// The path is wrapped in a file Uri and read back. decodeFile returns null for an
			// unreadable file, which clears the image, and any exception thrown here is swallowed.
			Uri imageframe = Uri.fromFile(new File(path));
			Bitmap bitmapImage = BitmapFactory.decodeFile(imageframe.getPath());
			holderListAdapter.image.setImageBitmap(bitmapImage);
		}
		catch(Exception e){
			
		}
		
		     
		return convertView;
	}
}
