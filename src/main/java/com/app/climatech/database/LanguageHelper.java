/*
 * Stores language XML text through LanguageApi and, on request, parses the stored text with
 * ParseXmlResponse on a background task, then tells the listener with LANGUAGE_GET. Inserts and
 * updates run on the calling thread; only getAllLangName uses an AsyncTask.
 */
package com.app.climatech.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;

import com.app.climatech.data.ClimatechConstants;
import com.app.climatech.utility.ParseXmlResponse;

public class LanguageHelper {

    private static LanguageHelper mInstance;
    OnQueryCompleteListener listener;
    private Context mContext;

    /**
     * Returns the shared instance, though the public constructor also allows separate ones.
     */
    public static LanguageHelper getInstance(final Context context) {
        if (mInstance == null) {
            mInstance = new LanguageHelper(context);
        }
        return mInstance;
    }

    /**
     * Public Constructor.
     *
     * @param context Pass Context here.
     */
    public LanguageHelper(final Context context) {
        mContext = context;
    }

    /**
     * Adds a new row holding the given XML each time it is called, without checking for an
     * existing row.
     */
    public void insertLang(final String str) {
        ContentValues values = new ContentValues();
        values.put(LanguagesTable.COLUMN_XML, str);

        LanguageApi.getInstance(mContext).insertLang(values);
    }

    /**
     * Overwrites the XML of the row with _id 1 through LanguageApi.updateLang.
     */
    public void updatetLang(final String str) {
        ContentValues values = new ContentValues();
        values.put(LanguagesTable.COLUMN_XML, str);
        LanguageApi.getInstance(mContext).updateLang(values);
    }



    /**
     * pass OnQueryListener listener here.
     */
    public void setQueryListener(OnQueryCompleteListener listen) {
        listener = listen;
    }

    public void getAllLangName() {

        new getLangListTask().execute();

    }

    class getLangListTask extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(final Void... params) {
            // Parsing happens here, off the main thread; the task itself returns nothing.
            getLang();
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            if (listener != null) {
                // Signals that the stored language was parsed; the result is always null.
                listener.OnQueryCompleted(null, ClimatechConstants.LANGUAGE_GET);
            }
            super.onPostExecute(result);
        }
    }


    /**
     * Parses the stored language XML, if any.
     */
    private void getLang() {
        int count = count();

        // The count check keeps moveToFirst and getString off an empty table.
        if (count > 0) {
            Cursor cursor = LanguageApi.getInstance(mContext).getAllLang();
            cursor.moveToFirst();

            // Only the first row is read; any further rows are ignored.
            String lang = cursor.getString(cursor.getColumnIndex(LanguagesTable.COLUMN_XML));
            cursor.close();

            ParseXmlResponse.parse(lang, mContext, false);
        }
    }

    public int count() {
        return LanguageApi.getInstance(mContext).count();
    }

}
