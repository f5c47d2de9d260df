/*
 * Sends one form-encoded POST per execute call on a background thread and passes the raw body back
 * on the main thread. Any non-200 status and any I/O failure, timeouts included, becomes null.
 * onPostExecute turns null into a toast instead of a callback. Subclasses parse the JSON
 * themselves in onSuccess.
 */
package com.ixvibex.voice.translator;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.ixvibex.voice.translator.ConfigUtil.Config;
import com.ixvibex.voice.translator.Utility.Utility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Asks the translation service at Config.Configuration.TRANSLATE_URL, run as
 * execute(text, format) with format such as "en-de", and hands the answer's JSON to onSuccess.
 * With no answer it shows a toast and onSuccess is not called.
 */
public abstract class TranslatorBackgroundTask extends AsyncTask<String, Void, String> {
    private static final String TAG = "TranslatorBackgroundTask";
    private final Context context;

    public TranslatorBackgroundTask(Context context) {
        this.context = context;
    }

    @Override
    protected String doInBackground(String... params) {
        try {
            // Both values are URL-encoded, so text such as "a&b" goes out as text=a%26b and cannot
            // split the form.
            String query = "text=" + URLEncoder.encode(params[0], "UTF-8") + "&lang=" + URLEncoder.encode(params[1], "UTF-8");
            HttpURLConnection connection = (HttpURLConnection) new URL(Config.Configuration.TRANSLATE_URL).openConnection();
            // Connect and read each wait at most 10 s; a timeout is an IOException and ends as
            // null.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(query.getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "Service answered " + connection.getResponseCode());
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                // Copies 4096-byte chunks until read returns -1 at end of stream, writing only the
                // n bytes each read actually filled.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
                // Decodes only after all bytes have arrived, so a multi-byte UTF-8 character split
                // across two chunks stays whole.
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            Log.e(TAG, "Translation failed", e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(String jsonData) {
        // null covers both a non-200 answer and any exception, so the user sees the same toast for
        // either.
        if (jsonData == null) {
            Utility.showToast(context, "Translation service not reachable", Toast.LENGTH_SHORT);
        } else {
            onSuccess(jsonData);
        }
    }

    public abstract void onSuccess(String jsonData);
}
