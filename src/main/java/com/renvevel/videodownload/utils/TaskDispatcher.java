/*
 * Sends an HTTP request on an AsyncTask and posts the returned string to the Handler as a Message
 * whose what is fixed per dispatcher and whose obj is the response.
 */
package com.renvevel.videodownload.utils;

import android.os.AsyncTask;
import android.os.Handler;

public class TaskDispatcher {
    Handler handler;
    int what;

    public TaskDispatcher(Handler handler, int what) {
        this.handler = handler;
        this.what = what;
    }

    public void executeTask(String url, String method, String postDataString) {
        new DispatchTask().execute(url, method, postDataString);
    }

    class DispatchTask extends AsyncTask<String, String, String> {
        @Override
        public String doInBackground(String... params) {

            // Parameters arrive in the order executeTask passes them: url, method, post data.
            return HttpRequester.sendRequest(params[0], params[1], params[2]);
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // onPostExecute runs on the main thread, and the Handler then receives the message on
            // its own looper.
            handler.obtainMessage(what, s).sendToTarget();
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }
    }
}
