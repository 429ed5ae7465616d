// Stand-in for the Unity Ads SDK, an ad service that is not rebuilt here: only the members this app
// calls. No placement is ever ready and no callback fires on its own.
package com.unity3d.services.ads;

import android.app.Activity;

public class UnityAdsImplementation {
    public static void show(Activity activity, String placementId) {
    }
}
