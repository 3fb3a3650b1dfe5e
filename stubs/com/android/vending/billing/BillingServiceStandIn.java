// Stand-in for the Google Play in-app billing (v3) service; it sells nothing: SKU details only for
// SKUs a test registered, no buy intent (billing unavailable), and purchases only those a test
// registered. Not declared in the app manifest; a Robolectric test binds it to the billing intent
// through ShadowApplication.
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class BillingServiceStandIn extends Service {

	private static final int RESULT_OK = 0;
	private static final int RESULT_BILLING_UNAVAILABLE = 3;

	/** productId -> price string, as registered by tests. */
	private static final Map<String, String> sRegisteredSkus = new LinkedHashMap<String, String>();

	/** For tests: makes getSkuDetails report this SKU with the given price. */
	public static void registerSku(String productId, String price) {
		synchronized (sRegisteredSkus) {
			sRegisteredSkus.put(productId, price);
		}
	}

	/** SKUs a test says the user already owns; nothing else ever adds one. */
	private static final ArrayList<String> sOwnedSkus = new ArrayList<String>();

	/** For tests: makes getPurchases report this SKU as owned. */
	public static void registerPurchase(String productId) {
		synchronized (sOwnedSkus) {
			sOwnedSkus.add(productId);
		}
	}

	/** For tests: forgets all registered SKUs and purchases. */
	public static void clearSkus() {
		synchronized (sRegisteredSkus) {
			sRegisteredSkus.clear();
		}
		synchronized (sOwnedSkus) {
			sOwnedSkus.clear();
		}
	}

	private final IInAppBillingService.Stub mBinder = new IInAppBillingService.Stub() {

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
			ArrayList<String> details = new ArrayList<String>();
			ArrayList<String> skus = skusBundle == null ? null : skusBundle.getStringArrayList("ITEM_ID_LIST");
			if (skus != null) {
				synchronized (sRegisteredSkus) {
					for (String sku : skus) {
						if (sku == null || !sRegisteredSkus.containsKey(sku)) {
							continue;
						}
						try {
							JSONObject o = new JSONObject();
							o.put("productId", sku);
							o.put("price", sRegisteredSkus.get(sku));
							details.add(o.toString());
						} catch (JSONException e) {
							// cannot happen with a string key and value
						}
					}
				}
			}
			Bundle result = new Bundle();
			result.putInt("RESPONSE_CODE", RESULT_OK);
			result.putStringArrayList("DETAILS_LIST", details);
			return result;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
				String developerPayload) {
			Bundle result = new Bundle();
			result.putInt("RESPONSE_CODE", RESULT_BILLING_UNAVAILABLE);
			return result;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
			Bundle result = new Bundle();
			result.putInt("RESPONSE_CODE", RESULT_OK);
			ArrayList<String> skus = new ArrayList<String>();
			ArrayList<String> data = new ArrayList<String>();
			ArrayList<String> signatures = new ArrayList<String>();
			synchronized (sOwnedSkus) {
				for (String sku : sOwnedSkus) {
					skus.add(sku);
					// Only productId is set; Play's purchase data also carries the order id,
					// purchase token and time.
					data.add("{\"productId\":" + JSONObject.quote(sku) + "}");
					// An empty signature, where Play signs each purchase data string.
					signatures.add("");
				}
			}
			result.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", skus);
			result.putStringArrayList("INAPP_PURCHASE_DATA_LIST", data);
			result.putStringArrayList("INAPP_DATA_SIGNATURE", signatures);
			result.putString("INAPP_CONTINUATION_TOKEN", null);
			return result;
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
