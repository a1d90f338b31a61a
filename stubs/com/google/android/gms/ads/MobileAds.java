// Stand-in for the ad service's MobileAds, which is not rebuilt here: there is no ad service, so
// initializing it does nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
    }
}
