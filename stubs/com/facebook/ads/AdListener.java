// Stand-in for the Audience Network SDK's AdListener: told whether a banner loaded.
package com.facebook.ads;

public interface AdListener {

    default void onAdLoaded() {
    }

    /**
     * Takes no arguments here; the SDK's onError gets the Ad and an AdError.
     */
    void onError();
}
