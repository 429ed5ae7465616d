// Stand-in for the Google Mobile Ads SDK, an ad service that is not rebuilt here: only the members
// this app calls. No ad ever loads and no callback fires on its own.
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    public static class Builder {
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}
