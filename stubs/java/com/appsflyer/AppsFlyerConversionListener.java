/*
 * Stand-in for the AppsFlyer SDK, which would send every event to its vendor's servers: only the
 * members that the app calls. Events are logged under the tag AppsFlyer, and dropped while stopped.
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
