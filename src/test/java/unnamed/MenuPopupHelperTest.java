/*
 * Exercises MenuPopupHelper in a Robolectric activity. The popup lists only visible items, a tap
 * runs that item's listener and closes the popup, and every dismissal reaches the dismiss
 * listener. With no anchor, show fails.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.R;
import androidx.appcompat.view.menu.MenuBuilder;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuPopupHelperTest {

    @Test
    public void showsItemsRunsTappedItemAndDismisses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(R.style.Theme_AppCompat);
        View anchor = new View(activity);
        activity.setContentView(anchor);
        // Runs pending main-looper work so the anchor is attached before the popup uses it.
        shadowOf(Looper.getMainLooper()).idle();

        List<Integer> clicked = new ArrayList<>();
        MenuBuilder menu = new MenuBuilder(activity);
        menu.add(0, 1, 0, "One").setOnMenuItemClickListener(item -> clicked.add(1));
        menu.add(0, 2, 0, "Two").setOnMenuItemClickListener(item -> clicked.add(2));
        // Hidden, so the adapter is expected to hold only One and Two.
        menu.add(0, 3, 0, "Hidden").setVisible(false);
        MenuPopupHelper helper = new MenuPopupHelper(activity, menu, anchor, false, 400);
        // A one-element array, so the lambda can change the count.
        int[] dismissed = {0};
        helper.setOnDismissListener(() -> dismissed[0]++);

        assertTrue(helper.show());
        assertTrue(helper.isShowing());
        ListView list = (ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, list.getAdapter().getCount());
        // Position 1 is Two because the hidden item is left out, so the listener records 2.
        list.performItemClick(null, 1, 2);
        assertEquals(List.of(2), clicked);
        // A tap is expected to close the popup and call the dismiss listener once.
        assertFalse(helper.isShowing());
        assertEquals(1, dismissed[0]);

        assertTrue(helper.show());
        // A direct dismiss reaches the same listener, bringing the count to 2.
        helper.dismiss();
        assertFalse(helper.isShowing());
        assertEquals(2, dismissed[0]);
    }

    @Test
    public void noAnchor() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MenuPopupHelper helper = new MenuPopupHelper(activity, new MenuBuilder(activity), null, false, 400);
        assertFalse(helper.show());
        assertThrows(IllegalStateException.class, helper::showOrThrow);
    }
}
