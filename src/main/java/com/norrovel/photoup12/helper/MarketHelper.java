/*
 * Creates a Plasma purchase client for a fixed item group when constructed, registers itself as
 * its listener and immediately requests item information. ini is a separate step: it parses
 * sticker_set.json from assets into a StickerItem with Jackson and returns early when reading or
 * parsing fails.
 */
package com.norrovel.photoup12.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.norrovel.photoup12.datamodels.StickerEntry;
import com.norrovel.photoup12.datamodels.StickerItem;
import com.samsungapps.plasma.ItemInformation;
import com.samsungapps.plasma.Plasma;
import com.samsungapps.plasma.PlasmaListener;
import com.samsungapps.plasma.PurchaseTicket;
import com.samsungapps.plasma.PurchasedItemInformation;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.map.ObjectMapper;

public class MarketHelper implements PlasmaListener {
	/**
	 * Count passed as the last argument of the item list request in the constructor.
	 */
	public static final int __ITEM_LIST_REQUEST_COUNT = 15;
	public static final String __ITEM_GROUP_ID = "100000032807";
	/**
	 * Static, so it is shared by all instances. Each request takes the current value and then
	 * increments it, keeping ids distinct within the process.
	 */
	public static int __transactionId = 0;
	private Plasma __plasma = null;
	private Activity mActivity = null;

	public MarketHelper(Activity activity) {
		mActivity = activity;

		// Create Plasma
		__plasma = new Plasma(__ITEM_GROUP_ID, activity);
		// Registered before any request, so replies come back to this instance's callbacks.
		__plasma.setPlasmaListener(this);// setup listener

		__plasma.setDeveloperFlag(1);


		// Request Item List
		__plasma.requestItemInformationList(__transactionId++, 1,__ITEM_LIST_REQUEST_COUNT);


	}
	public void ini(Context context)
	{
		Build.MANUFACTURER.toLowerCase();
		ObjectMapper om = new ObjectMapper();
		StickerItem r = null;
		try {
			InputStream file = context.getAssets()
					.open("sticker_set.json");
			r = om.readValue(file, StickerItem.class);
		}catch (IOException ex) {
			Log.e("", "", ex);
		}catch (Exception ex) {
			Log.e("", "", ex);
		}

		// Any read or parse error leaves r null, so the sticker list is never reached.
		if (r == null) return;

		List<StickerEntry> item = r.getStickers();


		if(item.size()>0)
		{

		}

	}

	@Override
	public void onItemInformationListReceived(int transactionId, int resultCode, ArrayList<ItemInformation> itemList) { 

	} 

	@Override 
	public void onPurchaseItemInitialized(int transactionId, int resultCode, PurchaseTicket purchaseTicket) { 
	} 

	@Override 
	public void onPurchasedItemInformationListReceived(int transactionId, int resultCode, ArrayList<PurchasedItemInformation> itemList) { 
	} 

	@Override 
	public void onPurchaseItemFinished(int transactionId, int resultCode,
			PurchasedItemInformation iteminformation) {

	}
}
