// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: only the members
// this app calls. No ad ever loads and no callback fires on its own.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
    }
}
