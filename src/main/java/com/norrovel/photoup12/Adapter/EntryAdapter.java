/*
 * Turns a mixed list of items into rows of the share list: getView checks isSection, casts the
 * item to SectionItem or EntryItem, and fills the same row layout either as a bold header with no
 * icon or as an asset icon with a title. isEnabled uses the same check, so header rows cannot be
 * selected, while the item id is just the position.
 */
package com.norrovel.photoup12.Adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrovel.photoup12.R;
import com.norrovel.photoup12.datamodels.EntryItem;
import com.norrovel.photoup12.datamodels.Item;
import com.norrovel.photoup12.datamodels.SectionItem;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Share list rows: an entry shows its icon from the app's assets and its title; a section shows
 * its title as a header that can't be tapped.
 */
public class EntryAdapter extends BaseAdapter {
	private final Context context;
	private final ArrayList<Item> items;

	public EntryAdapter(Context context, ArrayList<Item> items) {
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public boolean isEnabled(int position) {
		return !items.get(position).isSection();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on each call and convertView goes unused, so every row starts with
		// the icon visible and normal type, which the section branch then changes.
		View view = LayoutInflater.from(context).inflate(R.layout.row_item_shareapp, parent, false);
		ImageView image = (ImageView) view.findViewById(R.id.image);
		TextView text = (TextView) view.findViewById(R.id.text);
		Item item = items.get(position);
		if (item.isSection()) {
			image.setVisibility(View.GONE);
			text.setTypeface(null, Typeface.BOLD);
			text.setText(((SectionItem) item).title);
		} else {
			EntryItem entry = (EntryItem) item;
			text.setText(entry.title);
			try {
				InputStream icon = context.getAssets().open(entry.icon_path.replace("file:///android_asset/", ""));
				image.setImageBitmap(BitmapFactory.decodeStream(icon));
				icon.close();
			} catch (Exception e) {
				// A missing or unreadable asset leaves the row with its title and no picture
				// instead of breaking the list.
				image.setImageDrawable(null);
			}
		}
		return view;
	}
}
