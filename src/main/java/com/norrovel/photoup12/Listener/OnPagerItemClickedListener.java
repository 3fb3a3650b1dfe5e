package com.norrovel.photoup12.Listener;

/**
 * Listener for clicks on items of a pager.
 */
public interface OnPagerItemClickedListener {

	/**
	 * Fired when the user clicks an item at the given index.
	 */
	public void onPagerItemClicked(int type, int position);

}
