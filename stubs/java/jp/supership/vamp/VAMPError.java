/*
 * Stand-in for the VAMP rewarded-ad SDK, which is not served here: only the members that the app
 * calls. No ad network is reached; an ad loads whenever the device has a connected network.
 */
package jp.supership.vamp;

public enum VAMPError {
    NOT_SUPPORTED_OS_VERSION,
    NEED_CONNECTION,
    NO_ADSTOCK,
    NO_ADNETWORK,
    MEDIATION_TIMEOUT,
    USER_CANCEL
}
