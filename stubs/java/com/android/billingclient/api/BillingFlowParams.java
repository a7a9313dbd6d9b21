/*
 * Stand-in for Google Play billing's purchase parameters: the product to buy.
 */
package com.android.billingclient.api;

public class BillingFlowParams {
	private String sku;

	public static Builder newBuilder() {
		return new Builder();
	}

	public static class Builder {
		private final BillingFlowParams params = new BillingFlowParams();

		public Builder setSku(String sku) {
			params.sku = sku;
			return this;
		}

		public BillingFlowParams build() {
			return params;
		}
	}
}
