// Stand-in for the Facebook Audience Network SDK, an ad service that is not rebuilt here: only the
// members this app calls. No ad ever loads and no callback fires on its own.
package com.facebook.ads;

/** The load request that buildLoadAdConfig() starts; no load here calls its listener. */
public class LoadAdConfig<L extends AdListener> {
    public LoadAdConfig<L> withAdListener(L listener) {
        return this;
    }

    public LoadAdConfig<L> build() {
        return this;
    }
}
