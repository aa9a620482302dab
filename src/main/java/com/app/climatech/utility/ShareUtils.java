package com.app.climatech.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.app.climatech.R;

/**
 * Opens the Twitter and Facebook share pages or an email app with the app's share text.
 */
public class ShareUtils {

    /**
     * url, via and hashtags are added only when not null.
     */
    public static void shareTwitter(Activity activity, String text, String url, String via, String hashtags) {
        Uri.Builder builder = Uri.parse("https://twitter.com/intent/tweet").buildUpon()
                .appendQueryParameter("text", text);
        if (url != null)
            builder.appendQueryParameter("url", url);
        if (via != null)
            builder.appendQueryParameter("via", via);
        if (hashtags != null)
            builder.appendQueryParameter("hashtags", hashtags);
        start(activity, new Intent(Intent.ACTION_VIEW, builder.build()));
    }

    /**
     * The url is shared as "u" and the text as "quote", each only when not null.
     */
    public static void shareFacebook(Activity activity, String text, String url) {
        Uri.Builder builder = Uri.parse("https://www.facebook.com/sharer/sharer.php").buildUpon();
        if (url != null)
            builder.appendQueryParameter("u", url);
        if (text != null)
            builder.appendQueryParameter("quote", text);
        start(activity, new Intent(Intent.ACTION_VIEW, builder.build()));
    }

    public static void shareViaEmail(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, UtilityFunctions.getLangList(activity).app_share);
        intent.putExtra(Intent.EXTRA_TEXT, UtilityFunctions.getLangList(activity).share_text);
        start(activity, intent);
    }

    /** Starts another app's activity, or shows no_app_available when no app handles the intent. */
    public static void start(Activity activity, Intent intent) {
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(activity, activity.getString(R.string.no_app_available), Toast.LENGTH_SHORT).show();
        }
    }
}
