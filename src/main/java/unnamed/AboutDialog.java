/*
 * Shows the app's About dialog and routes its buttons. onCreateView inflates the layout, fills in
 * the version label, and registers this fragment as the click listener for six buttons. It also
 * hands the icon view to AppHelper.prepareAdminTrigger. onClick logs an "about" analytics event
 * for the tapped button. It then starts an intent built from the market, otherApps, mail or
 * facebook fields of AppHelper.appInit, or closes the dialog.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import ground.radio.R;

public class AboutDialog extends DialogFragment implements View.OnClickListener {

    /**
     * Window features have to be requested before content is added to the window. The no-title
     * request is made here, before the returned view becomes the dialog's content. The
     * displayRectangle lookup only fills a local Rect, and the method returns nothing derived from
     * it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.dia_about, container, false);

        TextView version = view.findViewById(R.id.version);
        version.setText("v1.7");

        view.findViewById(R.id.rate).setOnClickListener(this);
        view.findViewById(R.id.showApps).setOnClickListener(this);
        view.findViewById(R.id.share).setOnClickListener(this);
        view.findViewById(R.id.feedback).setOnClickListener(this);
        view.findViewById(R.id.facebook).setOnClickListener(this);
        view.findViewById(R.id.close).setOnClickListener(this);
        AppHelper.prepareAdminTrigger(view.findViewById(R.id.icon));
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        Rect displayRectangle = new Rect();
        Window window = getActivity().getWindow();
        window.getDecorView().getWindowVisibleDisplayFrame(displayRectangle);
        return view;
    }

    /**
     * Each branch matches one of the ids registered in onCreateView. Any other view id falls
     * through without logging or starting anything.
     */
    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.rate) {
            Analytics.logEvent("about", "rate");
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppHelper.appInit.market)));

        } else if (v.getId() == R.id.showApps) {
            Analytics.logEvent("about", "showApps");
            startActivity(IntentFactory.createUrlIntent(AppHelper.appInit.otherApps));

        } else if (v.getId() == R.id.share) {
            Analytics.logEvent("about", "share");

            // The share subject is the app name and share title joined by a space. The body is the
            // share message, a colon and the market link.
            startActivity(IntentFactory.createShareIntent(getString(R.string.app_name) + " " + getString(R.string.shareTitle), getString(R.string.shareMessage) + ": " + AppHelper.appInit.market));


        } else if (v.getId() == R.id.feedback) {
            Analytics.logEvent("about", "feedback");

            // The three leading newlines leave room for the user's message above the OS version,
            // app version and device manufacturer and model.
            String text = "\n\n\n" +
                    "osVersion: " + Build.VERSION.RELEASE + "\n" +
                    "appVersion: 317" + "\n" +
                    "phone : " + Build.MANUFACTURER + " " + Build.MODEL;
            startActivity(IntentFactory.createEmailIntent(getString(R.string.app_name), text, AppHelper.appInit.mail));

        } else if (v.getId() == R.id.facebook) {
            Analytics.logEvent("about", "facebook");

            startActivity(IntentFactory.createUrlIntent(AppHelper.appInit.facebook));

        } else if (v.getId() == R.id.close) {
            Analytics.logEvent("about", "close");

            dismiss();
        }
    }
}
