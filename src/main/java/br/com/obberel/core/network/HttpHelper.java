/*
 * Reads the whole body of a plain GET into memory as a string. No timeouts or headers are set
 * beyond HttpURLConnection's defaults.
 */
package br.com.obberel.core.network;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Holds no state; its one method is static.
 */
public class HttpHelper {

    /**
     * Body of a GET of url read as UTF-8 text, or null when the request fails. It blocks, so it
     * runs off the main thread (AsyncGetJson.doInBackground).
     */
    public static String loadUTF8String(Context context, String url) {
        HttpURLConnection connection = null;
        try {
            // A malformed url throws MalformedURLException, which is an IOException, so it also
            // ends as null.
            connection = (HttpURLConnection) new URL(url).openConnection();
            // HttpURLConnection throws here for an HTTP error status, so 4xx and 5xx replies give
            // null, not their body.
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            // Copies 4 KB at a time until read returns -1 at the end of the stream, so a body of
            // any length is kept whole.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();
            // Decoding waits until every byte is in, so a multi-byte UTF-8 character split across
            // two reads stays intact.
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Runs on success and failure alike; connection is null only if openConnection never
            // returned.
            if (connection != null)
                connection.disconnect();
        }
    }
}
