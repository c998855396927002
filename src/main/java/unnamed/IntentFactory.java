/*
 * Builds plain intents to view a link, share text or write an email. Nothing here starts them, so
 * callers choose how, for example through AppHelper.startActivitySafely.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

public class IntentFactory {

    public static Intent createUrlIntent(String url) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    }

    public static Intent createShareIntent(String subject, String text) {
        return new Intent(Intent.ACTION_SEND).setType("text/plain")
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text);
    }

    public static Intent createEmailIntent(String subject, String text, String address) {
        // SENDTO with a mailto: uri leaves only mail apps to handle the intent.
        return new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address))
                .putExtra(Intent.EXTRA_SUBJECT, subject)
                .putExtra(Intent.EXTRA_TEXT, text);
    }
}
