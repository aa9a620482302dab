/*
 * Static helpers used across the app: formatting a millisecond timestamp with localized month
 * names, checking connectivity, reading an HTTP response or a bundled asset into a string, and
 * animating views in and out. NetworkRequest calls isConnected before it downloads, and it uses
 * buildStringResponse or getXml to get the XML it passes to ParseXmlResponse. Localized text comes
 * from the current LangList.
 */
package com.app.climatech.utility;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

import com.app.climatech.R;
import com.app.climatech.utility.Language.AppStrings;
import com.app.climatech.utility.Language.LangList;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Calendar;

public class UtilityFunctions {

    /**
     * mDate must be epoch milliseconds written as a decimal number, or Long.parseLong throws
     * NumberFormatException; the fields are read in the device's default time zone.
     */
    public static String getDeviceUpdatedOnString(String mDate, Context context) {

        //This will be the one you return
        String fulldate;
        long timeinmillis = Long.parseLong(mDate);
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(timeinmillis);

        String date = cal.get(Calendar.DATE) + "";
        String month;
        // Calendar.MONTH is zero-based, so March gives 2 and picks the third name in the list.
        int monthno = cal.get(Calendar.MONTH);
        String year = cal.get(Calendar.YEAR) + "";

        ArrayList<String> monthName = getLangList(context).months;

        if (monthName == null) {
            monthName = new ArrayList<>();
        }
        // When the current language has no month names, the bundled months array fills the list so
        // the index lookup still finds a name; that array needs twelve entries starting with
        // January.
        if (monthName.size() == 0) {
            String[] months;
            months = context.getResources().getStringArray(R.array.months);
            for (int i = 0; i < months.length; i++) {
                monthName.add(months[i]);
            }
        }

        month = monthName.get(monthno);
        // The result is last_set_on, the day without a leading zero, the month name and the year,
        // with single spaces between them.
        fulldate = getLangList(context).last_set_on + " " + date + " " + month + " " + year;

        return fulldate;
    }

    /**
     * Never returns null: with no language loaded an empty LangList is returned, though its fields
     * may themselves be null.
     */
    public static LangList getLangList(Context context) {
        LangList data = AppStrings.getInstance().getLanguage(context);
        if (data == null) {
            data = new LangList();
        }
        return data;
    }

    /**
     * Returns true at the first network reported as CONNECTED, and false when the service or its
     * list is unavailable or when no network is connected.
     */
    public static boolean isConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
            if (allNetworkInfo != null) {
                for (int i = 0; i < allNetworkInfo.length; i++) {
                    Log.w("INTERNET:", String.valueOf(i));
                    if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        Log.w("INTERNET:", "connected!");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Decodes the stream as UTF-8 line by line and joins the lines with no separator, so "a\nb"
     * comes back as "ab"; a null stream gives null.
     */
    static String buildStringResponse(InputStream response) throws IOException {
        BufferedReader reader = null;
        String st = null;
        if (response != null) {
            StringBuilder sb = null;
            try {
                reader = new BufferedReader(new InputStreamReader(response, "UTF-8"));
                sb = new StringBuilder();
                String line = null;
                while ((line = reader.readLine()) != null) {
                    sb.append(line);
                }
            } catch (IllegalStateException e) {
                // An IllegalStateException is swallowed, and whatever text was read before it is
                // still returned.
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                // A read that breaks off is the request's failure, not a shorter response.
                throw e;
            }
            if (sb != null) {
                st = sb.toString();
            }
        }
        return st;
    }

    /**
     * Reads an asset into a buffer sized by available() with one read call and decodes it with the
     * platform default charset; on IOException it logs and returns null.
     */
    public static String getXml(String filePath, Context context) {
        AssetManager am = context.getAssets();
        String xml = null;
        try (InputStream stream = am.open(filePath)) {
            byte[] buffer = new byte[stream.available()];
            stream.read(buffer);
            xml = new String(buffer);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return xml;
    }

    public static void slideInFromBottom(final View v, int startOffset, int duration, final Animation.AnimationListener listener) {
        // Y moves from one parent height below the resting spot (1.0) up to it (0.0); X stays at
        // 0.
        TranslateAnimation anim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        anim.setDuration(duration);
        anim.setStartOffset(startOffset);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Visibility is set only when the animation starts, so a view hidden beforehand
                // stays hidden during startOffset.
                v.setVisibility(View.VISIBLE);
                if (listener != null) {
                    listener.onAnimationStart(animation);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                if (listener != null) {
                    listener.onAnimationRepeat(animation);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) {
                    listener.onAnimationEnd(animation);
                }
            }
        });
        v.startAnimation(anim);
    }

    public static void collapse(final View v, final Animation.AnimationListener listener) {
        // Starts from the last measured height, so the view must already have been laid out.
        final int initialHeight = v.getMeasuredHeight();

        Animation anim = new Animation() {

            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame the view is hidden and not sized to zero; its layout height
                // keeps the value set on the frame before.
                if (interpolatedTime == 1) {
                    v.setVisibility(View.GONE);
                } else {
                    ViewGroup.LayoutParams params = v.getLayoutParams();
                    params.height = initialHeight - (int) (initialHeight * interpolatedTime);
                    v.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        if (listener != null) {
            anim.setAnimationListener(listener);
        }

        // 3ms per dp
        anim.setInterpolator(v.getContext(), android.R.anim.accelerate_interpolator);
        // Duration is 3 ms per dp: 300 px at density 2.0 is 150 dp, giving 450 ms.
        anim.setDuration((int) (initialHeight / v.getContext().getResources().getDisplayMetrics().density) * 3);
        v.startAnimation(anim);
    }

    public static void expand(final View v, final Animation.AnimationListener listener) {
        v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int targtetHeight = v.getMeasuredHeight();
        // Height goes to zero before the view is shown, so it never flashes at full size.
        v.getLayoutParams().height = 0;
        v.setVisibility(View.VISIBLE);
        Animation anim = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // The last frame switches to WRAP_CONTENT so the view follows later content
                // changes instead of keeping the measured pixel height.
                v.getLayoutParams().height = interpolatedTime == 1
                        ? ViewGroup.LayoutParams.WRAP_CONTENT
                        : (int) (targtetHeight * interpolatedTime);
                v.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        if (listener != null) {
            anim.setAnimationListener(listener);
        }

        // 3ms per dp
        anim.setInterpolator(v.getContext(), android.R.anim.decelerate_interpolator);
        anim.setDuration((int) (targtetHeight / v.getContext().getResources().getDisplayMetrics().density) * 3);
        v.startAnimation(anim);
    }

    public static Intent getSendSmsintent(String recipientNo, String message) {
        // The smsto: URI carries the recipient, and sms_body fills in the message text in the app
        // that handles ACTION_SENDTO.
        Uri uri = Uri.parse("smsto:" + recipientNo);
        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
        intent.putExtra("sms_body", message);
        return intent;
    }
}
