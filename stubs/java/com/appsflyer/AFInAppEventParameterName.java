/*
 * Stand-in for the AppsFlyer SDK, which would send every event to its vendor's servers: only the
 * members that the app calls. Events are logged under the tag AppsFlyer, and dropped while stopped.
 */
package com.appsflyer;

public interface AFInAppEventParameterName {
    String REVENUE = "af_revenue";
    String CURRENCY = "af_currency";
    String PRICE = "af_price";
    String QUANTITY = "af_quantity";
}
