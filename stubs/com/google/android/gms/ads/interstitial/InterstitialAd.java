/*
 * Stand-in for the ad service's interstitial ad (not served here). Every load hands the callback
 * an ad at once; show() draws nothing, reports the ad shown, and reports it dismissed on the main
 * thread five seconds later, when a viewer would have closed it. A test may set showError to make
 * show() fail.
 */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

public class InterstitialAd {

    public static AdError showError;

    private FullScreenContentCallback callback;

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback loadCallback) {
        // Ignores its arguments and hands over an ad at once, whereas the library loads
        // asynchronously and can report a failure.
        loadCallback.onAdLoaded(new InterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity) {
        if (callback == null) return;
        if (showError != null) {
            callback.onAdFailedToShowFullScreenContent(showError);
            return;
        }
        callback.onAdShowedFullScreenContent();
        new Handler(Looper.getMainLooper()).postDelayed(callback::onAdDismissedFullScreenContent, 5000);
    }
}
