// Stand-in for the AdMob SDK's banner AdView: a plain FrameLayout that loads on the main looper
// when its unit id is non-empty and records pause and destroy.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    private final String adUnitId;
    private AdListener adListener;
    public boolean paused;
    public boolean destroyed;

    public AdView(Context context, String adUnitId) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    /**
     * Takes no AdRequest, unlike the SDK, and decides the outcome only from whether the unit id is
     * empty.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                adListener.onAdFailedToLoad();
            } else {
                adListener.onAdLoaded();
            }
        });
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public void destroy() {
        destroyed = true;
    }
}
