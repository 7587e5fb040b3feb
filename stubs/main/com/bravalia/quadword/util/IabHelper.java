// Stand-in for the in-app billing helper (Google Play billing): there is no store here. Setup
// succeeds, the inventory holds nothing and every purchase flow answers unpaid. Only a test's own
// call to completePurchaseForTest makes the last purchase flow succeed; no app code calls it.
package com.bravalia.quadword.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class IabHelper {

	static final int BILLING_RESPONSE_RESULT_OK = 0;
	static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inventory);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase purchase);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	private OnIabPurchaseFinishedListener lastFlowListener;
	private String lastFlowPayload;
	private final List<Purchase> consumed = new ArrayList<Purchase>();

	public IabHelper(Context context, String base64PublicKey) {
	}

	public void startSetup(OnIabSetupFinishedListener listener) {
		// The listener hears the result within this call, where the real helper answers only after
		// binding the billing service.
		listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
		listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refreshed."),
				new Inventory());
	}

	public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) {
		lastFlowListener = listener;
		lastFlowPayload = extraData;
		// Answers inside this call, with no check that setup ran, where the real helper throws
		// before setup and otherwise answers later, from handleActivityResult.
		listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_USER_CANCELED,
				"No store here: " + sku + " not paid."), null);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
		consumed.add(purchase);
		listener.onConsumeFinished(purchase, new IabResult(BILLING_RESPONSE_RESULT_OK, "Consumed."));
	}

	public void dispose() {
		lastFlowListener = null;
	}

	/** For tests only: the developer payload the last purchase flow was launched with. */
	public String getLastFlowPayloadForTest() {
		return lastFlowPayload;
	}

	/** For tests only: answers the last purchase flow with the given purchase as paid. */
	public void completePurchaseForTest(Purchase purchase) {
		lastFlowListener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Purchase successful."),
				purchase);
	}

	/** For tests only: the purchases consumed so far. */
	public List<Purchase> getConsumedForTest() {
		return consumed;
	}
}
