/* Stand-in for the ad service's callback on a full-screen ad (not served here). */
package com.google.android.gms.ads;

/**
 * Lacks the library's onAdClicked and onAdImpression callbacks.
 */
public abstract class FullScreenContentCallback {

    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
