/*
 * Chooses the ad network on each call from appInit. It builds either a banner that ignores load
 * errors or an interstitial for one of two unit ids, and each starts loading at once.
 */
package unnamed;

import java.util.Random;

import robust.shared.model.AdsTrapType;
import robust.shared.model.AppInitModel;

/**
 * Picks AdMob in appInit.admobPercentage percent of calls, Audience Network otherwise.
 */
public class AdsProvider {

    public static BannerAds createBanner() {
        return new BannerAds(useAdmob() ? AdsTrapType.ADMOB : AdsTrapType.AUDIENCE, () -> {
        });
    }

    /**
     * Null when appInit.showIntAds is off. second picks the second unit ids.
     */
    public static InterstitialAdWrapper createInterstitial(boolean second) {
        final AppInitModel init = AppHelper.appInit;

        if (!init.showIntAds) {
            return null;
        }
        if (useAdmob()) {
            return new InterstitialAdWrapper(true, second ? init.admobInt2 : init.admobInt1);
        }
        return new InterstitialAdWrapper(false, second ? init.audiInt2 : init.audiInt1);
    }

    private static boolean useAdmob() {
        // nextInt(100) gives 0 to 99, so an admobPercentage of 30 picks AdMob for 30 of the 100
        // values; 0 never picks it and 100 always does.
        return new Random().nextInt(100) < AppHelper.appInit.admobPercentage;
    }
}
