/*
 * Stand-in for Google Play billing's result of a call.
 */
package com.android.billingclient.api;

public class BillingResult {
	private final int responseCode;

	public BillingResult(int responseCode) {
		this.responseCode = responseCode;
	}

	public int getResponseCode() {
		return responseCode;
	}
}
