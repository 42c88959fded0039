/* Stand-in for the ad service's load callback (not served here). */
package com.google.android.gms.ads.interstitial;

/**
 * Lacks onAdFailedToLoad, which the library's callback inherits from AdLoadCallback.
 */
public abstract class InterstitialAdLoadCallback {

    public void onAdLoaded(InterstitialAd interstitialAd) {
    }
}
