/*
 * Feeds a pager of sticker pickers from SharedInfo's sticker set, four per page. Each page is an
 * ItemPickerFragment of image paths tagged with SharedInfo.TYPE_STICKER and wired to the
 * constructor's listener.
 */
package com.norrovel.photoup12.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.norrovel.photoup12.Listener.OnPagerItemClickedListener;
import com.norrovel.photoup12.subviews.ItemPickerFragment;
import com.norrovel.photoup12.utils.SharedInfo;

import java.util.ArrayList;

/**
 * Simple Fragment adapter class. This manages different fragments to be
 * rendered for the picker. 
 * 
 */
public class StickerPickerFragmentAdapter extends FragmentStatePagerAdapter {

	private OnPagerItemClickedListener pagerItemClickedListener;
	
	public StickerPickerFragmentAdapter(FragmentManager fm, OnPagerItemClickedListener pagerItemClickedListener) {
		super(fm);
		this.pagerItemClickedListener = pagerItemClickedListener;
	}

	@Override
	public Fragment getItem(int position) {
		
		int listSize = SharedInfo.getStickerSet().size();
		int startItem = position * 4;
		// Indexes run from 4·position up to the smaller of 4·position+4 and the set size; with 9
		// stickers, page 2 holds only index 8.
		int endItem = (startItem + 4) < listSize ? (startItem + 4) : listSize;
		ArrayList<String> itemList = new ArrayList<String>();
		
		for (int i = startItem; i < endItem; i++) {
			
			itemList.add(SharedInfo.getSticker(i).getImagePath());
		}
		ItemPickerFragment fragment = ItemPickerFragment.newInstance(itemList, position,SharedInfo.TYPE_STICKER);
		fragment.setListener(pagerItemClickedListener);
		return fragment;
	}

	@Override
	public int getCount() {
		// Rounds up, so 9 stickers give 3 pages and an empty set gives none.
		return (int) Math.ceil(SharedInfo.getStickerSet().size() / 4.0);
	}
}
