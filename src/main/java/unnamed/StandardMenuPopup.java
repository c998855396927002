/*
 * Wraps one MenuPopupWindow. Each setter either passes its value straight to that window or holds
 * it in a field that show reads. Every show builds a new adapter from the current menu, so changes
 * to the menu or to the icon setting appear on the next show. Closing, by a tap or any other way,
 * runs the window's dismiss listener, which tells the presenter callback first and the outside
 * listener second.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.R;
import androidx.appcompat.view.menu.MenuAdapter;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.widget.MenuPopupWindow;

/**
 * Shows the visible items of one menu in a list popup at the anchor. A tapped item is performed
 * through the menu and closes the popup.
 */
public class StandardMenuPopup extends MenuPopup {

    private final Context context;
    private final int maxWidth;
    private final boolean overflowOnly;
    private final MenuPopupWindow popup;
    /**
     * Not final because addMenu may swap it; the dismiss listener reads this field when the popup
     * closes, so it reports the latest menu.
     */
    private MenuBuilder menu;
    private MenuPresenter.Callback callback;
    private PopupWindow.OnDismissListener dismissListener;
    private boolean forceShowIcon;
    private boolean showTitle;

    public StandardMenuPopup(Context context, MenuBuilder menu, View anchor, int maxWidth, int styleAttr, boolean overflowOnly) {
        this.context = context;
        this.menu = menu;
        this.maxWidth = maxWidth;
        this.overflowOnly = overflowOnly;
        this.popup = new MenuPopupWindow(context, null, styleAttr, 0);
        this.popup.setAnchorView(anchor);
        this.popup.setModal(true);
        this.popup.setOnDismissListener(() -> {
            if (callback != null) {
                // Passing true tells the callback that every menu level is closing, not just a
                // submenu.
                callback.onCloseMenu(this.menu, true);
            }
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        });
    }

    /**
     * The menu given here replaces the one passed to the constructor.
     */
    public void addMenu(MenuBuilder menu) {
        this.menu = menu;
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        this.dismissListener = listener;
    }

    public void setAnchorView(View anchor) {
        popup.setAnchorView(anchor);
    }

    public void setCallback(MenuPresenter.Callback callback) {
        this.callback = callback;
    }

    public void setForceShowIcon(boolean forceShowIcon) {
        this.forceShowIcon = forceShowIcon;
    }

    public void setGravity(int gravity) {
        popup.setDropDownGravity(gravity);
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    public void setHorizontalOffset(int x) {
        popup.setHorizontalOffset(x);
    }

    public void setVerticalOffset(int y) {
        popup.setVerticalOffset(y);
    }

    public void setEpicenterBounds(Rect bounds) {
        popup.setEpicenterBounds(bounds);
    }

    /**
     * The popup is as wide as its widest item, at most maxWidth.
     */
    public void show() {
        MenuAdapter adapter = new MenuAdapter(menu, LayoutInflater.from(context), overflowOnly, R.layout.abc_popup_menu_item_layout);
        adapter.setForceShowIcon(forceShowIcon);
        int width = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            View item = adapter.getView(i, null, null);
            // MeasureSpec.UNSPECIFIED is 0, which also works as a whole spec meaning no size
            // limit, so each row reports its natural width.
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            width = Math.max(width, item.getMeasuredWidth());
        }
        popup.setAdapter(adapter);
        // Item widths of 120, 200 and 160 with a maxWidth of 180 give a content width of 180; an
        // empty menu gives 0.
        popup.setContentWidth(Math.min(width, maxWidth));
        // Each show replaces the previous click listener and binds the new one to this show's
        // adapter.
        popup.setOnItemClickListener((parent, view, position, id) -> {
            // Flags of 0 run the item's action with default behaviour; the dismiss that follows
            // fires the dismiss chain, so the callback learns of the close.
            menu.performItemAction(adapter.getItem(position), 0);
            dismiss();
        });
        if (showTitle && menu.getHeaderTitle() != null) {
            TextView title = new TextView(context);
            title.setText(menu.getHeaderTitle());
            popup.setPromptView(title);
        }
        popup.show();
    }

    public void dismiss() {
        popup.dismiss();
    }

    public boolean isShowing() {
        return popup.isShowing();
    }
}
