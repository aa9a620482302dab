package com.app.climatech.utility;

import android.content.Context;
import android.os.AsyncTask;

import com.app.climatech.database.LanguageHelper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * It send the request to the server
 *
 */
public class NetworkRequest extends AsyncTask<Void, Void, String> {
    /**
     * The listener gets onRequestStarted from the constructor, then exactly one of
     * onRequestCompleted or onRequestFailed from onPostExecute.
     */
    AppRequest listener;
    public String mResponse;
    private Context context;


    boolean fromHelp;

    public interface AppRequest {
        void onRequestStarted(NetworkRequest req);

        void onRequestCompleted(NetworkRequest req);

        void onRequestFailed(NetworkRequest req);
    }

    /**
     * onRequestStarted fires here, before execute() is called, so the listener must be non-null
     * and ready when the request is built.
     */
    public NetworkRequest(AppRequest listener, Context context, boolean fromHelp) {
        this.context = context;
        this.listener = listener;
        this.fromHelp = fromHelp;
        this.listener.onRequestStarted(this);

    }

    /**
     * A non-null mResponse is what decides success. With no network, a non-200 reply or an
     * IOException, the bundled asset is used instead, but only while the language table is empty.
     * Otherwise mResponse stays null and the listener gets onRequestFailed.
     */
    @Override
    protected String doInBackground(Void... params) {
        // Check if there is any network connection to fetch data and connect to server.
        if (UtilityFunctions.isConnected(context)) {
            try {
                URL url = new URL("https://app.strings-host.example/api-v2/strings.xml");
                HttpURLConnection huc = (HttpURLConnection) url.openConnection();
                // This bounds only connection setup, at 5000 ms.
                huc.setConnectTimeout(5000);
                huc.setRequestMethod("GET");
                int responseCode = huc.getResponseCode();

                // If there is any data and able to connect to server, start downloading it and
                // parse it to string XML.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    mResponse = UtilityFunctions.buildStringResponse(huc.getInputStream());
                    // Below line will parse downloaded string XML
                    // And set it to strings class that can be used in this application.
                    if (!ParseXmlResponse.parse(mResponse, context, fromHelp)) {
                        mResponse = null;
                    }
                } else { // If we are not able to get data
                    // from server for any reason, then retrieving data from local xml file.
                    parseXmlFromLocal();

                }

            } catch (IOException e) {
                e.printStackTrace();
                // If we are not able to get data from server for any reason, then retrieving data from local xml file.
                parseXmlFromLocal();
            }
        } else {
            // If there is no network, then using local file.
            parseXmlFromLocal();
        }
        return mResponse;
    }

    /**
     * Once a downloaded document has been stored, the table is non-empty and the asset is never
     * read. The parse result is ignored here, so mResponse holds the asset text even if it fails
     * to parse.
     */
    private void parseXmlFromLocal() {

        if (LanguageHelper.getInstance(context).count() == 0) {
            mResponse = UtilityFunctions.getXml("climatech.xml", context);
            ParseXmlResponse.parse(mResponse, context, fromHelp);
        }
    }

    @Override
    protected void onPostExecute(String s) {
        // This reads the field rather than s. Both hold the value returned from doInBackground.
        if (mResponse != null) {
            listener.onRequestCompleted(NetworkRequest.this);
        } else {
            listener.onRequestFailed(NetworkRequest.this);
        }
    }

}
