// Stand-in for the AdMob SDK's InterstitialAd: loads when its unit id is non-empty, counts shows.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {

    private final String adUnitId;
    private boolean loaded;
    public int shown;

    public InterstitialAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> loaded = !TextUtils.isEmpty(adUnitId));
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Only counts calls; the SDK's show displays the loaded ad.
     */
    public void show() {
        shown++;
    }
}
