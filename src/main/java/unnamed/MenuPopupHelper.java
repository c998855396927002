/*
 * Shows a MenuBuilder as a popup anchored to a view. The popup is created lazily:
 * CascadingMenuPopup when the display's smallest edge reaches appcompat's cascading-menu minimum
 * width, otherwise StandardMenuPopup. Stored settings are copied into each popup when it is
 * created. setForceShowIcon and setPresenterCallback also update a live popup, while setGravity
 * and setAnchorView only affect the next popup created. Dismissal clears the cached popup, so the
 * next show builds a fresh popup with the current settings.
 */
package unnamed;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import androidx.appcompat.R;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.core.view.GravityCompat;
import androidx.core.view.ViewCompat;

public class MenuPopupHelper {

    private final Context context;
    private final MenuBuilder menu;
    private final boolean overflowOnly;
    private final int popupStyleAttr;
    private final int popupMaxWidth;
    private int gravity = Gravity.START;
    private View anchorView;
    private MenuPresenter.Callback presenterCallback;
    private PopupWindow.OnDismissListener dismissListener;
    private MenuPopup popup;
    /**
     * When this is true, icons are passed to the popup so it shows them even where the menu would
     * hide them.
     */
    private boolean forceShowIcon;
    /**
     * Routes every popup dismissal through onDismiss so the cached popup is cleared before the
     * client listener runs.
     */
    private final PopupWindow.OnDismissListener internalDismissListener = new PopupWindow.OnDismissListener() {
        public void onDismiss() {
            MenuPopupHelper.this.onDismiss();
        }
    };

    /**
     * popupStyleAttr and popupMaxWidth are fixed here and passed to whichever popup type
     * createPopup chooses.
     */
    public MenuPopupHelper(Context context, MenuBuilder menu, View anchorView, boolean overflowOnly, int popupMaxWidth, int popupStyleAttr) {
        this.context = context;
        this.menu = menu;
        this.anchorView = anchorView;
        this.overflowOnly = overflowOnly;
        this.popupMaxWidth = popupMaxWidth;
        this.popupStyleAttr = popupStyleAttr;
    }

    public MenuPopupHelper(Context context, MenuBuilder menu, View anchorView, boolean overflowOnly, int popupMaxWidth) {
        this(context, menu, anchorView, overflowOnly, popupMaxWidth, 0);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    public void setForceShowIcon(boolean forceShowIcon) {
        this.forceShowIcon = forceShowIcon;
        if (this.popup != null) {
            this.popup.setForceShowIcon(forceShowIcon);
        }

    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public void showOrThrow() {
        if (!this.show()) {
            throw new IllegalStateException("MenuPopupHelper cannot be used without an anchor");
        }
    }

    /**
     * This creates the popup without showing it, so a caller can configure it before calling show.
     */
    public MenuPopup getPopup() {
        if (this.popup == null) {
            this.popup = this.createPopup();
        }

        return this.popup;
    }

    /**
     * When a popup is already showing, this returns true without showing it again. It returns
     * false only when no anchor is set.
     */
    public boolean show() {
        if (this.isShowing()) {
            return true;
        } else if (this.anchorView == null) {
            return false;
        } else {
            this.showPopup(0, 0, false, false);
            return true;
        }
    }

    /**
     * Unlike show, this applies the x and y offsets and turns on the popup title.
     */
    public boolean showAt(int x, int y) {
        if (this.isShowing()) {
            return true;
        } else if (this.anchorView == null) {
            return false;
        } else {
            this.showPopup(x, y, true, true);
            return true;
        }
    }

    /**
     * On API 17 and later getRealSize reports the full display size, including system decorations.
     * For example, a 1080x1920 display gives a smallest edge of 1080 px. That value is compared
     * with the dimension resolved to pixels.
     */
    private MenuPopup createPopup() {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point outPoint = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(outPoint);
        } else {
            display.getSize(outPoint);
        }

        int smallestEdge = Math.min(outPoint.x, outPoint.y);
        boolean hasMinWidth = smallestEdge >= this.context.getResources().getDimensionPixelSize(R.dimen.abc_cascading_menus_min_smallest_width);
        MenuPopup popup;
        if (hasMinWidth) {
            popup = new CascadingMenuPopup(this.context, this.anchorView, this.popupMaxWidth, this.popupStyleAttr, this.overflowOnly);
        } else {
            popup = new StandardMenuPopup(this.context, this.menu, this.anchorView, this.popupMaxWidth, this.popupStyleAttr, this.overflowOnly);
        }

        popup.addMenu(this.menu);
        popup.setOnDismissListener(this.internalDismissListener);
        popup.setAnchorView(this.anchorView);
        popup.setCallback(this.presenterCallback);
        popup.setForceShowIcon(this.forceShowIcon);
        popup.setGravity(gravity);
        return popup;
    }

    private void showPopup(int xOffset, int yOffset, boolean useOffsets, boolean showTitle) {
        MenuPopup popup = this.getPopup();
        popup.setShowTitle(showTitle);
        if (useOffsets) {
            int touchablePix;
            // Gravity is resolved against the anchor's layout direction. For example, END in a
            // left-to-right layout becomes RIGHT, so with a 200 px wide anchor and x = 50 the
            // horizontal offset becomes -150.
            if ((GravityCompat.getAbsoluteGravity(this.gravity, ViewCompat.getLayoutDirection(anchorView)) & Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.RIGHT) {
                xOffset -= this.anchorView.getWidth();
            }

            popup.setHorizontalOffset(xOffset);
            popup.setVerticalOffset(yOffset);

            int appTouchableDpi = 48;
            float density = context.getResources().getDisplayMetrics().density;
            // Half of a 48 dp touch target, in pixels. At density 2.0 this is 48 px, so the
            // epicenter is a 96 px square centred on the adjusted offsets.
            touchablePix = (int) ((appTouchableDpi * density) / 2);
            popup.setEpicenterBounds(new Rect(xOffset - touchablePix, yOffset - touchablePix, xOffset + touchablePix, yOffset + touchablePix));
        }

        popup.show();
    }

    public void dismiss() {
        if (this.isShowing()) {
            this.popup.dismiss();
        }

    }

    /**
     * The cached popup is cleared before the client listener runs. That way a listener that calls
     * show again gets a new popup instead of the dismissed one.
     */
    protected void onDismiss() {
        this.popup = null;
        if (this.dismissListener != null) {
            this.dismissListener.onDismiss();
        }

    }

    /**
     * This returns false before the first popup is created and after a dismissal has cleared it.
     */
    public boolean isShowing() {
        return this.popup != null && this.popup.isShowing();
    }

    public void setPresenterCallback(MenuPresenter.Callback cb) {
        this.presenterCallback = cb;
        if (this.popup != null) {
            this.popup.setCallback(cb);
        }

    }
}
