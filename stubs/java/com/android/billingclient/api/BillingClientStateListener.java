/*
 * Stand-in for Google Play Billing Library, which is not served here: only the members that the
 * app calls. It answers unpaid; only a test's own call offers a product, adds a purchase or
 * lets the next purchase flow pay.
 */
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
