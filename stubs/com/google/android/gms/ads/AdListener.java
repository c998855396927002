// Stand-in for the AdMob SDK's AdListener: told whether a banner loaded.
package com.google.android.gms.ads;

/**
 * An interface here, where the SDK's AdListener is an abstract class.
 */
public interface AdListener {

    default void onAdLoaded() {
    }

    void onAdFailedToLoad();
}
