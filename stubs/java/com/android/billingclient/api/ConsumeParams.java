/*
 * Stand-in for Google Play Billing Library, which is not served here: only the members that the
 * app calls. It answers unpaid; only a test's own call offers a product, adds a purchase or
 * lets the next purchase flow pay.
 */
package com.android.billingclient.api;

public final class ConsumeParams {
    String purchaseToken;

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private final ConsumeParams params = new ConsumeParams();

        public Builder setPurchaseToken(String purchaseToken) {
            params.purchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            return params;
        }
    }
}
