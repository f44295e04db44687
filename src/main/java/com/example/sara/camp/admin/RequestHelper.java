/*
 * Runs one HTTP request at a time on an AsyncTask and passes the result to a single listener.
 * sendRequest and sendObject cancel any pending task, store the method (GET when null) and start a
 * new task; sendObject also sends the object as a Gson JSON body. The task calls onStart on the
 * main thread, sends the request in the background with a bearer token, and calls onResult with
 * the status code and body. Each callback reads the listener field when it fires.
 */
package com.example.sara.camp.admin;

import android.content.Context;
import android.os.AsyncTask;

import com.example.sara.camp.models.Response;
import com.google.gson.Gson;

import ir.tapsell.plus.PreferencesManager;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;

public class RequestHelper {

    /**
     * Only the latest task is kept, so the next send or cancelTask can cancel it.
     */
    private RequestTask task;

    private String method = "GET";
    private RequestHelper.ResponseListener listener;
    private PreferencesManager tokenProvider;
    private Gson gson;

    /**
     * A cancelled AsyncTask skips onPostExecute, so the listener gets no onResult and any dialog
     * the caller showed stays up.
     */
    public void cancelTask() {
        if (task != null) {
            task.cancel(true);
        }
    }

    public void sendObject(String url, Object object, String method) {
        if (task != null) {
            task.cancel(true);
        }
        this.method = method == null ? "GET" : method;
        task = new RequestHelper.RequestTask();
        gson = new Gson();
        task.execute(url, gson.toJson(object), this.method);
    }

    public void sendRequest(String url, String method) {
        if (task != null) {
            task.cancel(true);
        }
        this.method = method == null ? "GET" : method;

        task = new RequestHelper.RequestTask();
        // A null body tells performRequest not to open an output stream.
        task.execute(url, null, this.method);
    }

    public void setListener(RequestHelper.ResponseListener listener) {
        this.listener = listener;
    }

    public interface ResponseListener {
        void onResult(Response result);

        void onStart();
    }

    private Context context;

    public RequestHelper(Context context) {
        this.context = context;
        tokenProvider = new PreferencesManager(context);

    }

    private class RequestTask extends AsyncTask<String, Void, Response> {

        protected Response performRequest(String... params) {
            Response res = new Response();
            // The order of params is fixed by execute: url, JSON body or null, method.
            String url = params[0], obj = params[1], method = params[2];
            HttpURLConnection conn = null;
            try {
                URL Url = new URL(url);
                conn = (HttpURLConnection) Url.openConnection();
                conn.setRequestMethod(method);
                conn.setRequestProperty("Authorization", "Bearer " + tokenProvider.getCampToken());
                conn.setRequestProperty("Content-Type", "application/json");

                conn.connect();
                if (obj != null) {
                    OutputStreamWriter out = new OutputStreamWriter(conn.getOutputStream());
                    out.write(obj);
                    out.flush();
                    out.close();
                }


                // The code is stored before reading, so an exception while reading keeps the real
                // status with empty content.
                res.setRequst_code(conn.getResponseCode());

                // success codes are read from the input stream, all others from the error stream
                InputStream stream = res.getRequst_code() >= 200 && res.getRequst_code() < 205 ? conn.getInputStream() : conn.getErrorStream();
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                BufferedOutputStream in = new BufferedOutputStream(output);
                byte[] data = new byte[1024];
                int n = -1;
                // read returns -1 at end of stream, ending the loop. A null error stream, possible
                // for an error reply with no body, throws here and goes to the catch.
                while ((n = stream.read(data)) > 0) {
                    in.write(data, 0, n);
                }
                stream.close();
                in.flush();

                // Decoded with the platform default charset.
                res.setContent(output.toString());
                conn.disconnect();
                return res;
            } catch (Exception e) {
                e.printStackTrace();
                if (conn != null) {
                    conn.disconnect();
                }
                res.setContent("");
            }
            return res;
        }


        protected void deliverResult(Response result) {
            super.onPostExecute(result);
            // Unlike onPreExecute there is no null check, so a listener must be set before any
            // result arrives.
            listener.onResult(result);

        }


        @Override
        protected void onPreExecute() {
            if (listener != null) {
                listener.onStart();
            }
        }

        @Override
        protected Response doInBackground(String... strings) {
            // Runs on a worker thread; the Response it returns is handed to onPostExecute on the
            // main thread, where listeners may touch views.
            return performRequest(strings);
        }

        @Override
        protected void onPostExecute(Response aVoid) {
            deliverResult(aVoid);
        }
    }
}
