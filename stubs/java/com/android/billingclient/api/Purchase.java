/*
 * Stand-in for Google Play billing's purchase: the signed purchase data and its signature.
 */
package com.android.billingclient.api;

public class Purchase {
	private final String originalJson;
	private final String signature;

	/**
	 * This keeps any text unparsed, unlike Play Billing, which parses it as JSON and throws.
	 */
	public Purchase(String originalJson, String signature) {
		this.originalJson = originalJson;
		this.signature = signature;
	}

	public String getOriginalJson() {
		return originalJson;
	}

	public String getSignature() {
		return signature;
	}
}
