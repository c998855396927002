// Stand-in for the Audience Network SDK's AudienceNetworkAds: initialize only records the call.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {

    public static boolean initialized;

    /**
     * Only sets a flag; the SDK starts initializing here.
     */
    public static void initialize(Context context) {
        initialized = true;
    }
}
