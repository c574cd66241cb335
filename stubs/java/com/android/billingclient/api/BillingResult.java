/*
 * Stand-in for Google Play Billing Library, which is not served here: only the members that the
 * app calls. It answers unpaid; only a test's own call offers a product, adds a purchase or
 * lets the next purchase flow pay.
 */
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return debugMessage;
    }
}
