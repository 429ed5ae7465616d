// Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: only the
// members this app calls. No ad ever loads and no callback fires on its own.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

public class AdOptionsView extends View {
    public AdOptionsView(Context context, NativeAdBase nativeAd, NativeAdLayout nativeAdLayout) {
        super(context);
    }
}
