package oss.gallerynew.android;

import android.content.Context;

import com.google.android.gms.ads.InterstitialAd;

/**
 * Process-wide holder of the current interstitial ad. It keeps only the application context, so
 * no Activity stays alive through it.
 */
public class AdManager {

    private static AdManager instance;
    private InterstitialAd ad;

    private AdManager() {
    }

    public static synchronized AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    /** Replaces the kept ad with a new one. */
    public void createAd(Context context) {
        ad = new InterstitialAd(context.getApplicationContext());
    }

    /** The last ad created, or null before the first createAd. */
    public InterstitialAd getAd() {
        return ad;
    }
}
