/*
 * Fetches the text at a URL on a background thread through HttpHelper.loadUTF8String, optionally
 * behind a modal progress dialog, and hands the result to an OnAsyncTaskFinished listener on the
 * UI thread. The request id and from value given at construction are passed back unchanged, so one
 * listener can tell several tasks apart. After delivery the task drops its listener and dialog.
 */
package br.com.obberel.core.network;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

public class AsyncGetJson   extends AsyncTask<Void, Void, String> {
    String url;
    int stringId;
    int reguestId;
    int from;
    String tag = "AsyncGetJson";
    Context context;
    ProgressDialog  dialog;
    OnAsyncTaskFinished listener;

    public AsyncGetJson(Context context, OnAsyncTaskFinished asyncListener, String url, int stringId, int reguestId, int from) {
        this.url = url;
        this.context = context;
        this.stringId = stringId;
        this.reguestId = reguestId;
        this.from = from;
        dialog = new ProgressDialog(context);

        listener = asyncListener;
    }

    public AsyncGetJson(Context context,  String url, int stringId, int reguestId, int from) {
        this.url = url;
        this.context = context;
        this.stringId = stringId;
        this.reguestId = reguestId;
        this.from = from;
        dialog = new ProgressDialog(context);

        // The context itself must implement OnAsyncTaskFinished, otherwise this cast throws
        // ClassCastException.
        listener =  (OnAsyncTaskFinished)context;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // Passing -1 as stringId skips the dialog; any other value must be a string resource id.
        if (stringId != -1) {
            dialog.setMessage(context.getResources().getString( stringId));
            dialog.setCancelable(false);
            dialog.show();
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return HttpHelper.loadUTF8String(context, url);
    }

    @Override
    protected void onPostExecute(String data) {
        super.onPostExecute(data);
        try {
            if (dialog.isShowing())
                dialog.dismiss();

            // Exceptions thrown by the listener are printed here and not rethrown.
            listener.onAsyncTaskFinished(data, reguestId, from);

        }
        catch(Exception ex) {
            ex.printStackTrace();
        }

        listener = null;
        dialog = null;
    }
}
