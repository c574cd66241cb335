/*
 * Stand-in for the VAMP rewarded-ad SDK, which is not served here: only the members that the app
 * calls. No ad network is reached; an ad loads whenever the device has a connected network.
 */
package jp.supership.vamp;

public interface VAMPAdvancedListener {
    void onLoadStart(String adSpotId);

    void onLoadResult(String adSpotId, boolean success, String publisherData);

    void onReceived();

    void onFailedToLoad(VAMPError error);

    void onOpened();

    void onClosed(boolean didReward);

    void onCompleted();

    void onFailedToShow(VAMPError error);

    void onExpired();
}
