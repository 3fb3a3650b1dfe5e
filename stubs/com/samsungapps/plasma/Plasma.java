// Stand-in for the Samsung in-app purchase service (Plasma); it sells nothing: item lists hold
// only what a test registered, the purchased list is always empty and every purchase fails.
package com.samsungapps.plasma;

import java.util.ArrayList;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class Plasma {

	/** Status given to every purchase request: an error (not 0 = success, not 100 = cancel). */
	private static final int STATUS_PURCHASE_FAILED = 1;

	private static final ArrayList<ItemInformation> sRegisteredItems = new ArrayList<ItemInformation>();

	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	private PlasmaListener mListener;

	/**
	 * Both arguments are ignored, so every registered item is listed, unlike the real Plasma,
	 * which lists one item group.
	 */
	public Plasma(String itemGroupId, Activity activity) {
	}

	/** For tests: makes an item show up in later item information lists. */
	public static void registerItem(ItemInformation item) {
		synchronized (sRegisteredItems) {
			sRegisteredItems.add(item);
		}
	}

	/** For tests: forgets all registered items. */
	public static void clearRegisteredItems() {
		synchronized (sRegisteredItems) {
			sRegisteredItems.clear();
		}
	}

	public void setPlasmaListener(PlasmaListener l) {
		mListener = l;
	}

	public void setDeveloperFlag(int flag) {
	}

	/** Answers with the registered items numbered startNumber..endNumber (1-based, inclusive). */
	public void requestItemInformationList(final int transactionId, int startNumber, int endNumber) {
		final ArrayList<ItemInformation> list = new ArrayList<ItemInformation>();
		synchronized (sRegisteredItems) {
			int from = Math.max(startNumber, 1) - 1;
			int to = Math.min(endNumber, sRegisteredItems.size());
			for (int i = from; i < to; i++) {
				list.add(sRegisteredItems.get(i));
			}
		}
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				PlasmaListener l = mListener;
				if (l != null) {
					l.onItemInformationListReceived(transactionId, 0, list);
				}
			}
		});
	}

	/** Answers with an empty list: nothing has ever been bought. */
	public void requestPurchasedItemInformationList(final int transactionId, int startNumber, int endNumber) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				PlasmaListener l = mListener;
				if (l != null) {
					l.onPurchasedItemInformationListReceived(transactionId, 0,
							new ArrayList<PurchasedItemInformation>());
				}
			}
		});
	}

	/** Always fails with an error status and no purchase information. */
	public void requestPurchaseItem(final int transactionId, String itemId) {
		mMainHandler.post(new Runnable() {
			@Override
			public void run() {
				PlasmaListener l = mListener;
				if (l != null) {
					l.onPurchaseItemFinished(transactionId, STATUS_PURCHASE_FAILED, null);
				}
			}
		});
	}
}
