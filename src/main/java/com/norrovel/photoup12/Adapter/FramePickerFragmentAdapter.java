/*
 * Feeds a pager of frame pickers from SharedInfo.frameItems11, four thumbnails per page. Each page
 * is an ItemPickerFragment tagged with SharedInfo.TYPE_FRAME and given the listener from the
 * constructor.
 */
package com.norrovel.photoup12.Adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import com.norrovel.photoup12.Listener.OnPagerItemClickedListener;
import com.norrovel.photoup12.subviews.ItemPickerFragment;
import com.norrovel.photoup12.utils.SharedInfo;

import java.util.ArrayList;

/**
 * Simple Fragment adapter class. This provides the different fragments
 * to be rendered for the Frames. 
 * 
 */
public class FramePickerFragmentAdapter extends FragmentStatePagerAdapter {

	private OnPagerItemClickedListener pagerItemClickedListener;
	
	public FramePickerFragmentAdapter(FragmentManager fm, OnPagerItemClickedListener pagerItemClickedListener) {
		super(fm);
		this.pagerItemClickedListener = pagerItemClickedListener;
	}

	@Override
	public Fragment getItem(int position) {
		
		int listSize =  SharedInfo.frameItems11.size();
		int startItem = position * 4;
		// The last page is clipped to the list, so with 6 frames page 1 holds indexes 4 and 5.
		int endItem = (startItem + 4) < listSize ? (startItem + 4) : listSize;
		ArrayList<String> itemList = new ArrayList<String>();
		
		for (int i = startItem; i < endItem; i++) {
			itemList.add(SharedInfo.frameItems11.get(i).getThumbPath());
		}
		Log.e("CAM", "FramePickerFragmentAdapter Count : "+itemList.size());
		ItemPickerFragment fragment = ItemPickerFragment.newInstance(itemList, position,SharedInfo.TYPE_FRAME);
		fragment.setListener(pagerItemClickedListener);
		return fragment;
	}

	@Override
	public int getCount() {
		// The page count is the frame count divided by four and rounded up, so 5 frames give 2
		// pages.
		return (int) Math.ceil( SharedInfo.frameItems11.size() / 4.0);
	}
}
