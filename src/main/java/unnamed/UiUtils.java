/*
 * Small helpers that work on the app context: a short toast, a connectivity check, and hiding the
 * soft keyboard for a view's window.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

public class UiUtils {

    public static void showToast(String text) {
        // A Toast needs a looper thread, so call this from the main thread.
        Toast.makeText(AppContext.context, text, Toast.LENGTH_SHORT).show();
    }

    public static boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) AppContext.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // True means a network is connected, not that any server answers; null info means there is
        // no active network.
        return info != null && info.isConnected();
    }

    /**
     * Does nothing when no view has the focus.
     */
    public static void hideKeyboard(View view) {
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) AppContext.context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
