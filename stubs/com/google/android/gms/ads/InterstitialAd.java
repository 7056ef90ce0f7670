// Stand-in for the ads SDK's InterstitialAd (ad services are not rebuilt): no ad is ever loaded.
package com.google.android.gms.ads;

public class InterstitialAd {
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }
}
