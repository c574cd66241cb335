/*
 * Stand-in for the VAMP rewarded-ad SDK, which is not served here: only the members that the app
 * calls. No ad network is reached; an ad loads whenever the device has a connected network.
 */
package jp.supership.vamp;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class VAMPRewardedAd {
    private final Activity activity;
    private final String adSpotId;
    private VAMPAdvancedListener listener;
    private boolean ready = false;

    public VAMPRewardedAd(Activity activity, String adSpotId) {
        this.activity = activity;
        this.adSpotId = adSpotId;
    }

    public void setListener(VAMPAdvancedListener listener) {
        this.listener = listener;
    }

    /**
     * This stub ignores the request and calls back at once, inside this call; the VAMP SDK fetches
     * the ad over the network and reports later.
     */
    public void load(VAMPRequest request) {
        listener.onLoadStart(adSpotId);
        ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            listener.onFailedToLoad(VAMPError.NEED_CONNECTION);
            return;
        }
        ready = true;
        listener.onReceived();
        listener.onLoadResult(adSpotId, true, "");
    }

    public boolean isReady() {
        return ready;
    }

    /** Plays the loaded ad to its end, which earns the reward. */
    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        listener.onOpened();
        listener.onCompleted();
        listener.onClosed(true);
    }
}
