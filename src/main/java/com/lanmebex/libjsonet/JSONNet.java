/*
 * Sends HTTP POST requests off the UI thread and passes the status and the parsed JSON body to a
 * callback from the caller. Each post call builds a NetTask. The task sends the request through
 * NetworkConnection, keeps the body text and returns a status code. onPostExecute then parses the
 * body and calls the callback with the caller's map.
 */
package com.lanmebex.libjsonet;

import android.os.AsyncTask;

import java.util.HashMap;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.json.JSONException;
import org.json.JSONObject;

public class JSONNet {
    private static final String TAG = JSONNet.class.getSimpleName();

    public void post(String host, int port, String path, String params, OnExecuteDoneCallback callback, HashMap<String, Object> callbackParams) {
        new NetTask(host, port, path, params, callback, callbackParams).execute();
    }

    public void post(String host, int port, String path, JSONObject params, OnExecuteDoneCallback callback, HashMap<String, Object> callbackParams) {
        String strParams = "";
        try {
            // The body is indented by four spaces per level. If it cannot be serialised, an empty
            // string is posted instead.
            strParams = params.toString(4);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new NetTask(host, port, path, strParams, callback, callbackParams).execute();
    }

    private class NetTask extends AsyncTask<Void, Void, Integer> {
        private OnExecuteDoneCallback mCallback;
        private String mHost;
        private int mPort;
        private String mPath;
        private String mParams;
        private HashMap<String, Object> mCallbackParams;
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs these in that order.
         */
        private String mResponseContent;

        public NetTask(String host, int port, String path, String params,
                       OnExecuteDoneCallback callback, HashMap<String, Object> callbackParams) {
            mHost = host;
            mPort = port;
            mPath = path;
            mParams = params;
            mCallback = callback;
            mCallbackParams = callbackParams;
        }

        @Override
        protected Integer doInBackground(Void... params) {
            NetworkConnection connection = new NetworkConnection();
            HttpResponse httpResponse = connection.sendPostRequest(mHost, mPort, mPath, mParams);
            mResponseContent = connection.getContentString(httpResponse);
            // No response at all is reported as a bad gateway
            return httpResponse == null ? HttpStatus.SC_BAD_GATEWAY : httpResponse.getStatusLine().getStatusCode();
        }

        @Override
        protected void onPostExecute(Integer status) {
            JSONObject jsonObject = null;
            // A status other than 200, a missing body or a body that fails to parse all leave
            // jsonObject null.
            if (status == HttpStatus.SC_OK && mResponseContent != null) {
                try {
                    jsonObject = new JSONObject(mResponseContent);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // This runs on the UI thread. mCallback must not be null, since it is used without a
            // check.
            mCallback.onExecuteDone(status, jsonObject, mCallbackParams);
        }
    }
}
