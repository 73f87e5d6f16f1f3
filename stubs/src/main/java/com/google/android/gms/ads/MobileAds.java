// Stand-in for Google Mobile Ads' MobileAds (a service): initialising does nothing; the request
// configuration is only kept.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    /**
     * This starts at 0, which the Ads SDK treats as false, not unspecified (-1).
     */
    private static RequestConfiguration requestConfiguration = new RequestConfiguration(0);

    private MobileAds() {
    }

    public static void initialize(Context context) {
    }

    public static RequestConfiguration getRequestConfiguration() {
        return requestConfiguration;
    }

    public static void setRequestConfiguration(RequestConfiguration configuration) {
        requestConfiguration = configuration;
    }
}
