/*
 * Passes a null menu to StandardMenuPopup, so addMenu must supply one before show builds its
 * adapter from it.
 */
package unnamed;

import android.content.Context;
import android.view.View;

/**
 * The popup used on wide displays; it shows the menu given through addMenu.
 */
public class CascadingMenuPopup extends StandardMenuPopup {

    public CascadingMenuPopup(Context context, View anchor, int maxWidth, int styleAttr, boolean overflowOnly) {
        super(context, null, anchor, maxWidth, styleAttr, overflowOnly);
    }
}
