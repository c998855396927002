// Stand-in for the StartApp SDK's banner listener: told whether a banner loaded.
package com.startapp.android.publish.adsCommon;

public interface BannerListener {

    default void onReceiveAd() {
    }

    void onFailedToReceiveAd();
}
