// Stand-in for the StartApp SDK's StartAppSDK: init records the app id, setUserConsent the answer.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppSDK {

    public static String appId;
    public static boolean consent;

    /**
     * Only keeps appId and ignores returnAds; the SDK initializes itself here.
     */
    public static void init(Context context, String appId, boolean returnAds) {
        StartAppSDK.appId = appId;
    }

    public static void setUserConsent(Context context, String type, long time, boolean accepted) {
        consent = accepted;
    }
}
