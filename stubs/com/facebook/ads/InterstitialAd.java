// Stand-in for the Audience Network SDK's InterstitialAd: loads when its placement id is non-empty,
// counts shows.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class InterstitialAd {

    private final String placementId;
    private boolean loaded;
    public int shown;
    public boolean destroyed;

    public InterstitialAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    /**
     * Loads whenever the placement id is non-empty; the SDK fetches an ad over the network.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> loaded = !TextUtils.isEmpty(placementId));
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void show() {
        shown++;
    }

    public void destroy() {
        destroyed = true;
    }
}
