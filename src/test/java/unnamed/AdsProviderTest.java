/*
 * Checks which ad network AdsProvider picks for banners and interstitials from the shared
 * AppInitModel, and that interstitials can be turned off.
 */
package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.ads.AdView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import robust.shared.model.AppInitModel;

@RunWith(RobolectricTestRunner.class)
public class AdsProviderTest {

    /**
     * A fresh model for each test, which setUp publishes through the static AppHelper.appInit.
     */
    private final AppInitModel init = new AppInitModel();

    @Before
    public void setUp() {
        AppHelper.appInit = init;
        // Only AdMob's first interstitial unit fails to load, which tells the networks apart.
        init.admobInt1 = "";
    }

    private static boolean loaded(InterstitialAdWrapper ad) {
        // The ad classes post their load result to the main looper, so that task must run before
        // isLoaded is read.
        shadowOf(Looper.getMainLooper()).idle();
        return ad.isLoaded();
    }

    @Test
    public void choosesAdmobAtHundredPercentAndAudienceAtZero() {
        init.admobPercentage = 100;
        assertTrue(AdsProvider.createBanner().getView() instanceof AdView);
        // With admobInt1 empty, the first AdMob interstitial never loads, while the call with true
        // still does.
        assertFalse(loaded(AdsProvider.createInterstitial(false)));
        assertTrue(loaded(AdsProvider.createInterstitial(true)));

        init.admobPercentage = 0;
        assertTrue(AdsProvider.createBanner().getView() instanceof com.facebook.ads.AdView);
        assertTrue(loaded(AdsProvider.createInterstitial(false)));
    }

    @Test
    public void noInterstitialWhenIntAdsAreOff() {
        init.showIntAds = false;
        assertNull(AdsProvider.createInterstitial(false));
    }
}
