/*
 * Builds one ad view by network type and starts it loading in the constructor; the caller then
 * places the view. pause, resume and destroy pass the host's lifecycle on only to the view types
 * that have such calls.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.Banner;

import robust.shared.model.AdsTrapType;
import robust.shared.model.AppInitModel;

/**
 * One loading banner of the given network, made for both AdsProvider and AdsTrap.
 */
public class BannerAds {

    private final View view;

    /**
     * The unit id is appInit's first banner of the network; StartApp uses the app id given to its
     * SDK. onError runs on the main looper when the ad fails to load.
     */
    public BannerAds(AdsTrapType type, Runnable onError) {
        final Context context = AppContext.context;
        final AppInitModel init = AppHelper.appInit;

        switch (type) {
            case ADMOB:
                final AdView adView = new AdView(context, init.admobBan1);
                adView.setAdListener(onError::run);
                adView.loadAd();
                view = adView;
                break;
            case AUDIENCE:
                final com.facebook.ads.AdView audienceView = new com.facebook.ads.AdView(context, init.audiBan1);
                audienceView.setAdListener(onError::run);
                audienceView.loadAd();
                view = audienceView;
                break;
            // Any type other than the two above lands here, and this code makes no loadAd call for
            // the Banner.
            default:
                view = new Banner(context, onError::run);
        }
    }

    public View getView() {
        return view;
    }

    public void pause() {
        if (view instanceof AdView) {
            ((AdView) view).pause();
        }
    }

    public void resume() {
        if (view instanceof AdView) {
            ((AdView) view).resume();
        }
    }

    /**
     * A Banner view is left untouched by pause, resume and destroy, and an Audience view is also
     * left untouched by pause and resume.
     */
    public void destroy() {
        if (view instanceof AdView) {
            ((AdView) view).destroy();
        } else if (view instanceof com.facebook.ads.AdView) {
            ((com.facebook.ads.AdView) view).destroy();
        }
    }
}
