// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: only the members
// this app calls. No ad ever loads and no callback fires on its own.
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdClosed() {
    }
}
