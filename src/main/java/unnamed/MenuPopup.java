/*
 * Declares what a menu popup offers: setting the menu, wiring the dismiss and presenter callbacks,
 * and placing it by anchor, gravity, offsets and epicenter. It can then be shown, dismissed or
 * asked whether it is showing. StandardMenuPopup holds some of these settings until show, so those
 * setters take effect only on the next show.
 */
package unnamed;

import android.graphics.Rect;
import android.view.View;
import android.widget.PopupWindow;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;

/**
 * A popup that shows a menu at an anchor view; built and driven by MenuPopupHelper.
 */
public abstract class MenuPopup {

    public abstract void addMenu(MenuBuilder menu);

    public abstract void setOnDismissListener(PopupWindow.OnDismissListener listener);

    public abstract void setAnchorView(View anchor);

    public abstract void setCallback(MenuPresenter.Callback callback);

    public abstract void setForceShowIcon(boolean forceShowIcon);

    public abstract void setGravity(int gravity);

    public abstract void setShowTitle(boolean showTitle);

    public abstract void setHorizontalOffset(int x);

    public abstract void setVerticalOffset(int y);

    public abstract void setEpicenterBounds(Rect bounds);

    public abstract void show();

    public abstract void dismiss();

    public abstract boolean isShowing();
}
