package com.landeno.sdk.pay.gp;

/**
 * A Google Play purchase as the SDK's backend checks it: the signed data and its signature.
 */
public class Purchase {
    private final String mOriginalJson;
    private final String mSignature;

    /**
     * Both values are kept as Play gave them, and the backend checks the signature over this JSON.
     */
    public Purchase(String originalJson, String signature) {
        mOriginalJson = originalJson;
        mSignature = signature;
    }

    public String getOriginalJson() {
        return mOriginalJson;
    }

    public String getSignature() {
        return mSignature;
    }
}
