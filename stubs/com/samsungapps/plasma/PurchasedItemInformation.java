// Stand-in for the Samsung in-app purchase (Plasma) record of a bought item; the stand-in Plasma
// never hands one out, since nothing is ever bought.
package com.samsungapps.plasma;

import java.util.Date;

public class PurchasedItemInformation {

	private final String mItemId;
	private final String mItemName;
	private final String mPaymentId;
	private final Date mPurchaseDate;
	private final String mItemPriceString;

	public PurchasedItemInformation(String itemId, String itemName, String paymentId, Date purchaseDate,
			String itemPriceString) {
		mItemId = itemId;
		mItemName = itemName;
		mPaymentId = paymentId;
		mPurchaseDate = purchaseDate;
		mItemPriceString = itemPriceString;
	}

	public String getItemName() {
		return mItemName;
	}

	public String getItemId() {
		return mItemId;
	}

	public String getPaymentId() {
		return mPaymentId;
	}

	public Date getPurchaseDate() {
		return mPurchaseDate;
	}

	public String getItemPriceString() {
		return mItemPriceString;
	}
}
