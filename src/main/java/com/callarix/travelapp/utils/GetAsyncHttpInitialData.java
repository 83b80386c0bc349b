/*
 * Fetches one JSON object from the address passed as the first execute argument on a background
 * thread, with a "Please wait..." dialog shown in onPreExecute and dismissed in onPostExecute. The
 * request asks for gzip and the body is always unzipped before parsing. A non-200 status, a
 * network error or a body that is not gzip-compressed JSON gives a null result. onPostExecute only
 * dismisses the dialog, so a caller reads the object by subclassing or through the task's get().
 */
package com.callarix.travelapp.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.http.AndroidHttpClient;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.json.JSONObject;

public class GetAsyncHttpInitialData extends AsyncTask<String, Integer, JSONObject> {

    /**
     * Used only to build the progress dialog.
     */
    private Context context;
    private ProgressDialog progressdialog;
    /**
     * Content length from the response headers, -1 when the server sends none; read only by
     * onProgressUpdate.
     */
    private long responseLength;

    public GetAsyncHttpInitialData(Context context) {
        this.context = context;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        JSONObject retVal = null;
        // A new client for each call, closed in the finally block.
        AndroidHttpClient httpclient = AndroidHttpClient.newInstance("departures");
        // Only the first argument is used; any further ones are ignored.
        HttpGet httpget = new HttpGet(params[0]);
        httpget.setHeader("Content-Type", "application/vnd.jet2.v1+json");
        httpget.setHeader("Accept", "application/vnd.jet2.v1+json");
        httpget.setHeader("Accept-Encoding", "gzip");
        InputStream is = null;
        try {
            HttpResponse response = httpclient.execute(httpget);
            // Any other status skips reading and leaves the result null.
            if (response.getStatusLine().getStatusCode() == 200) {

                HttpEntity entity = response.getEntity();
                responseLength = entity.getContentLength();

                if (entity != null) {

                    is = entity.getContent();
                    // The response body is gzip-compressed JSON in UTF-8
                    InputStreamReader zis = new InputStreamReader(new GZIPInputStream(is), "UTF-8");
                    StringBuilder sb = new StringBuilder();
                    int chIn;
                    // Reads one decoded character at a time, building the whole body in memory
                    // before parsing.
                    while ((chIn = zis.read()) != -1) {
                        sb.append((char) chIn);
                    }
                    retVal = new JSONObject(sb.toString());
                }
            }
        } catch (Exception e) {
            // Every failure is caught here, so null is the only signal of any kind of error.
            e.printStackTrace();
        } finally {
            try {
                // Closing the raw stream also ends the gzip reader that wraps it.
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (httpclient != null)
                httpclient.close();

        }

        return retVal;
    }

    @Override
    protected void onPreExecute() {

        // Built on the UI thread, before doInBackground runs.
        progressdialog = new ProgressDialog(context);
        progressdialog.setMessage("Please wait...");
        progressdialog.show();

        super.onPreExecute();
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        double progressstatus = 0;
        if (responseLength != 0)
            progressstatus = progress[0] * 100 / responseLength;
        super.onProgressUpdate(progress);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
        // Dismissed whether or not a result was produced.
        progressdialog.dismiss();
        super.onPostExecute(result);
    }
}
