// Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: only the
// members this app calls. No ad ever loads and no callback fires on its own.
package com.facebook.ads;

public class AdSettings {
    public static void addTestDevice(String deviceIdHash) {
    }
}
