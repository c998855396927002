// Stand-in for the StartApp SDK's Banner: a plain FrameLayout that loads once StartAppSDK.init
// has been given a non-empty app id.
package com.startapp.android.publish.adsCommon;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class Banner extends FrameLayout {

    public Banner(Context context, BannerListener listener) {
        super(context);
        // The result follows StartAppSDK.appId alone; the SDK's banner fetches ads over the
        // network.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(StartAppSDK.appId)) {
                listener.onFailedToReceiveAd();
            } else {
                listener.onReceiveAd();
            }
        });
    }
}
