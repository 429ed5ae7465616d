// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: only the members
// this app calls. No ad ever loads and no callback fires on its own.
package com.google.android.gms.ads;

public class LoadAdError {
    private final LoadAdError cause;

    public LoadAdError(LoadAdError cause) {
        this.cause = cause;
    }

    public LoadAdError getCause() {
        return cause;
    }
}
