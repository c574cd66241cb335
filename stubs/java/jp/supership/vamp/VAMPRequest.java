/*
 * Stand-in for the VAMP rewarded-ad SDK, which is not served here: only the members that the app
 * calls. No ad network is reached; an ad loads whenever the device has a connected network.
 */
package jp.supership.vamp;

public final class VAMPRequest {

    public static final class Builder {
        public Builder setRequestTimeout(int seconds) {
            return this;
        }

        public VAMPRequest build() {
            return new VAMPRequest();
        }
    }
}
