/*
 * Drives AdsTrap through repeated plays to check when it puts a banner into its holder. The cases
 * are: after enough plays and hours, on every play while forced, and which network's banner is
 * left after load errors.
 */
package unnamed;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.Banner;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import robust.shared.model.AppInitModel;

@RunWith(RobolectricTestRunner.class)
public class AdsTrapTest {

    private final AppInitModel init = new AppInitModel();
    private FrameLayout holder;
    private AdsTrap trap;

    @Before
    public void setUp() {
        // Each test gets its own model and trap; the model is published through the static
        // AppHelper.appInit.
        AppHelper.appInit = init;
        holder = new FrameLayout(AppContext.context);
        trap = new AdsTrap(holder);
    }

    /**
     * One play; returns the banner then in the holder, if any. Runs a bounded number of tasks, so
     * a fallback that never stops fails instead of hanging.
     */
    private View play() {
        // Cleared first, so the child read at the end can only come from this play.
        holder.removeAllViews();
        trap.maybeShowTrap();
        final ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 20 && !looper.isIdle(); i++) {
            looper.runOneTask();
        }
        assertTrue(looper.isIdle());
        // Null when this play added nothing.
        return holder.getChildAt(0);
    }

    @Test
    public void showsOnceBothPlayCountAndPeriodAreMet() {
        // Defaults: 2 plays, 24 hours, AdMob.
        assertNull(play());
        // The second play meets the count of 2 and shows a banner; the third starts the count
        // again and shows nothing.
        assertTrue(play() instanceof AdView);
        assertNull(play());
        // Count met again, but the 24 hours have not passed.
        assertNull(play());
        // A period of zero hours leaves only the count, which is met again by the fifth play.
        init.trapPeriodInHours = 0;
        assertTrue(play() instanceof AdView);
    }

    @Test
    public void showsOnEveryPlayWhileForced() {
        AdsTrap.setForceTrap(true);
        assertTrue(play() instanceof AdView);
        assertTrue(play() instanceof AdView);
    }

    @Test
    public void triesEachNextTypeOnceOnLoadError() {
        // A count of 1 and zero hours let every play show; the empty AdMob unit fails, so the
        // Audience banner takes its place.
        init.trapMinActionCount = 1;
        init.trapPeriodInHours = 0;
        init.admobBan1 = "";
        assertTrue(play() instanceof com.facebook.ads.AdView);

        // AdMob, then Audience, then StartApp fail: the StartApp banner stays.
        init.audiBan1 = "";
        StartAppSDK.appId = "";
        assertTrue(play() instanceof Banner);

        // With replacement off, the AdMob banner that fails to load stays in the holder.
        init.trapReplaceOnError = false;
        assertTrue(play() instanceof AdView);
    }
}
