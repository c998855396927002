// Stand-in for the StartApp SDK's StartAppAd: disableSplash only records the call.
package com.startapp.android.publish.adsCommon;

public class StartAppAd {

    public static boolean splashDisabled;

    /**
     * Only sets a flag; the SDK's call turns off the splash ad.
     */
    public static void disableSplash() {
        splashDisabled = true;
    }
}
