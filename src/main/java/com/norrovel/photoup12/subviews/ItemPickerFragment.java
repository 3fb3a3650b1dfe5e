package com.norrovel.photoup12.subviews;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrovel.photoup12.Listener.OnPagerItemClickedListener;
import com.norrovel.photoup12.R;
import com.norrovel.photoup12.utils.BitmapCache;

import java.io.File;
import java.util.ArrayList;

/**
 * One page of a picker pager: a row of four equal slots showing the thumbnails of up to four
 * items. A tap on slot i reports item page * 4 + i of the given type.
 */
public class ItemPickerFragment extends Fragment {

	/**
	 * Slot i shows paths[i] but reports item page * SLOTS + i, so paths holds only this page's
	 * items.
	 */
	private static final int SLOTS = 4;
	private static final String ARG_PATHS = "imagePaths";
	private static final String ARG_PAGE = "page";
	private static final String ARG_TYPE = "type";

	private OnPagerItemClickedListener listener;
	/**
	 * Each page keeps its own cache, so thumbnails are not shared between pages.
	 */
	private final BitmapCache bitmapCache = new BitmapCache();

	public static ItemPickerFragment newInstance(ArrayList<String> imagePaths, int page, int type) {
		Bundle args = new Bundle();
		args.putStringArrayList(ARG_PATHS, imagePaths);
		args.putInt(ARG_PAGE, page);
		args.putInt(ARG_TYPE, type);
		ItemPickerFragment fragment = new ItemPickerFragment();
		fragment.setArguments(args);
		return fragment;
	}

	public void setListener(OnPagerItemClickedListener listener) {
		this.listener = listener;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Without arguments an empty bundle gives null paths, page 0 and type 0, so every slot
		// stays empty.
		Bundle args = getArguments() != null ? getArguments() : new Bundle();
		ArrayList<String> paths = args.getStringArrayList(ARG_PATHS);
		final int page = args.getInt(ARG_PAGE);
		final int type = args.getInt(ARG_TYPE);
		int itemSize = getResources().getDimensionPixelSize(R.dimen.picker_item_size);
		// Set before any decode so thumbnails are sampled down to the slot size.
		bitmapCache.setScaleSize(itemSize);

		LinearLayout row = new LinearLayout(getActivity());
		row.setOrientation(LinearLayout.HORIZONTAL);
		row.setGravity(Gravity.CENTER_VERTICAL);
		for (int i = 0; i < SLOTS; i++) {
			FrameLayout slot = new FrameLayout(getActivity());
			// Zero width with weight 1 splits the row into four equal parts. Empty slots keep
			// their share, so filled slots never shift.
			row.addView(slot, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
			// With fewer than four paths, the trailing slots stay empty and have no click
			// listener.
			if (paths == null || i >= paths.size()) {
				continue;
			}
			ImageView thumb = new ImageView(getActivity());
			thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
			Bitmap bitmap = decode(paths.get(i));
			// An unreadable file leaves a blank thumbnail, but the slot is still clickable.
			if (bitmap != null) {
				thumb.setImageBitmap(bitmap);
			}
			slot.addView(thumb, new FrameLayout.LayoutParams(itemSize, itemSize, Gravity.CENTER));

			final int index = i;
			slot.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					OnPagerItemClickedListener target = listener;
					// A page rebuilt by the pager after a restore has no listener set; the hosting
					// editor is one.
					if (target == null && getActivity() instanceof OnPagerItemClickedListener) {
						target = (OnPagerItemClickedListener) getActivity();
					}
					if (target != null) {
						// For example, page 2, slot 1 reports item 9.
						target.onPagerItemClicked(type, page * SLOTS + index);
					}
				}
			});
		}
		return row;
	}

	/** The thumbnail at path, or null for an empty path or a missing or unreadable file. */
	private Bitmap decode(String path) {
		if (path == null || path.length() == 0 || !new File(path).isFile()) {
			return null;
		}
		return bitmapCache.get(path).get();
	}
}
