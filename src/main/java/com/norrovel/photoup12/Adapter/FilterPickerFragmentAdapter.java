/*
 * Feeds a pager of filter pickers, four items per page, built from the shared
 * SharedInfo.filterItems list. Each page gets a new ItemPickerFragment that holds that slice's
 * image paths, its page index and the filter type, wired to the listener passed to the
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
 * to be rendered for the Filters. 
 * 
 */
public class FilterPickerFragmentAdapter extends FragmentStatePagerAdapter {

	public FilterPickerFragmentAdapter(FragmentManager fm,
			OnPagerItemClickedListener pagerItemClickedListener) {
		super(fm);
		this.pagerItemClickedListener = pagerItemClickedListener;
		
		Log.e("CAM", "FilterPickerFragmentAdapter filterItems : "+SharedInfo.filterItems.size());
	}

	private OnPagerItemClickedListener pagerItemClickedListener;
	@Override
	public Fragment getItem(int position) {
		
		int listSize = SharedInfo.filterItems.size();
		// Page position covers items 4·position to 4·position+3; with 10 filters, page 2 spans
		// only indexes 8 and 9 because endItem is clipped to the list size.
		int startItem = position * 4;
		int endItem = (startItem + 4) < listSize ? (startItem + 4) : listSize;
		ArrayList<String> itemList = new ArrayList<String>();
		
		Log.e("CAM", "FilterPickerFragmentAdapter filterItems : "+SharedInfo.filterItems.size());
		
		for (int i = startItem; i < endItem; i++) {	
			
			 Log.e("CAM", "--- --FilterPickerFragmentAdapter i : "+i+", = "+ SharedInfo.filterItems.get(i).getImagePath());
			 
			itemList.add(SharedInfo.filterItems.get(i).getImagePath());
			
		}
		
		Log.e("CAM", "FilterPickerFragmentAdapter Count : "+SharedInfo.filterItems.size());
		ItemPickerFragment fragment = ItemPickerFragment.newInstance(itemList, position,SharedInfo.TYPE_FILTER);
		fragment.setListener(pagerItemClickedListener);
		return fragment;
	}

	@Override
	public int getCount() {
		// Rounds up so that a partial last page counts: 10 filters give ceil(2.5) = 3 pages, and
		// an empty list gives 0.
		return (int) Math.ceil(SharedInfo.filterItems.size() / 4.0);	
	}
	
}
