/*
 * Creates the ad and starts it loading in the constructor. isLoaded, show and destroy then branch
 * on which field is set, so callers use either network the same way. AdsProvider picks the network
 * and the unit id.
 */
package unnamed;

import com.google.android.gms.ads.InterstitialAd;

/**
 * One loading interstitial of AdMob or Audience Network; exactly one of the two ads is set.
 */
public class InterstitialAdWrapper {

    private InterstitialAd admobAd;
    private com.facebook.ads.InterstitialAd audienceAd;

    public InterstitialAdWrapper(boolean admob, String unitId) {
        if (admob) {
            admobAd = new InterstitialAd(AppContext.context, unitId);
            admobAd.loadAd();
        } else {
            audienceAd = new com.facebook.ads.InterstitialAd(AppContext.context, unitId);
            audienceAd.loadAd();
        }
    }

    public boolean isLoaded() {
        // A null admobAd means the Audience Network ad is the one that is set.
        return admobAd != null ? admobAd.isLoaded() : audienceAd.isAdLoaded();
    }

    public void show() {
        if (admobAd != null) {
            admobAd.show();
        } else {
            audienceAd.show();
        }
    }

    /**
     * Only Audience Network ads hold anything to release.
     */
    public void destroy() {
        if (audienceAd != null) {
            audienceAd.destroy();
        }
    }
}
