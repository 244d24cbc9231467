// Stand-in for the ads library's interstitial: no ad network is reached. Loading gives a blank ad
// that counts as loaded; showing it tells the listener at once that it closed, and it is used up.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    private AdListener adListener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        loaded = false;
        // The library calls onAdClosed only when the user dismisses the ad.
        adListener.onAdClosed();
    }
}
