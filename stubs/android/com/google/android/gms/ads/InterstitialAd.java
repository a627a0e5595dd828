// Stand-in for the Google Mobile Ads SDK: an interstitial ad that never loads, so nothing is shown.
package com.google.android.gms.ads;

import android.content.Context;

/**
 * Full-screen ad. No ad service is reached, so isLoaded() is always false.
 */
public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    /**
     * Nothing ever loads, so this is always false.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
