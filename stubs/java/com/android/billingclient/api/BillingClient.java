/*
 * Stand-in for Google Play billing, a service that cannot be had here. Every purchase answers
 * unpaid (the user cancelled) unless a test's own call has set a purchase with setTestPurchase.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;

import java.util.Collections;

public class BillingClient {
	public interface BillingResponseCode {
		int OK = 0;
		int USER_CANCELED = 1;
	}

	private static Purchase sTestPurchase;
	private final PurchasesUpdatedListener listener;

	private BillingClient(PurchasesUpdatedListener listener) {
		this.listener = listener;
	}

	/** Only tests call this: the next purchase answers with the given purchase, once. */
	public static void setTestPurchase(Purchase purchase) {
		sTestPurchase = purchase;
	}

	public static Builder newBuilder(Context context) {
		return new Builder();
	}

	public static class Builder {
		private PurchasesUpdatedListener listener;

		public Builder setListener(PurchasesUpdatedListener listener) {
			this.listener = listener;
			return this;
		}

		public BillingClient build() {
			return new BillingClient(listener);
		}
	}

	public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
		Purchase purchase = sTestPurchase;
		sTestPurchase = null;
		if (purchase == null) {
			// The listener runs before this returns and no purchase screen is shown, unlike Play
			// Billing, which answers later.
			listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.USER_CANCELED), null);
		} else {
			listener.onPurchasesUpdated(new BillingResult(BillingResponseCode.OK), Collections.singletonList(purchase));
		}
		return new BillingResult(BillingResponseCode.OK);
	}
}
