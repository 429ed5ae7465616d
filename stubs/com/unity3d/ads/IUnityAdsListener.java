// Stand-in for the Unity Ads SDK, an ad service that is not rebuilt here: only the members this app
// calls. No placement is ever ready and no callback fires on its own.
package com.unity3d.ads;

public interface IUnityAdsListener {
    void onUnityAdsReady(String placementId);

    void onUnityAdsStart(String placementId);

    void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState);

    void onUnityAdsError(UnityAds.UnityAdsError error, String message);
}
