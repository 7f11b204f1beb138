// Stand-in for the HTTP request library's request queue: each request runs on its own background
// thread over HttpURLConnection (a POST sends l()'s parameters as an application/x-www-form-urlencoded
// UTF-8 body); a 2xx body goes to onResponse, anything else to onErrorResponse, both on the main thread.
package com.android.b.a;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.b.t;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public class m {
    private static final String TAG = "RequestQueue";
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private m() {
    }

    /** A request queue. */
    public static m a(Context context) {
        return new m();
    }

    /** Runs the request off the main thread. */
    public void a(final l request) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                perform(request);
            }
        }, TAG).start();
    }

    private void perform(final l request) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.url).openConnection();
            connection.setRequestMethod(request.method == 1 ? "POST" : "GET");
            if (request.method == 1) {
                byte[] body = encode(request.l()).getBytes(StandardCharsets.UTF_8);
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
                connection.setFixedLengthStreamingMode(body.length);
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body);
                }
            }
            final int code = connection.getResponseCode();
            InputStream in = code / 100 == 2 ? connection.getInputStream() : connection.getErrorStream();
            final String response = in == null ? "" : read(in);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (code / 100 == 2) {
                        request.onResponse.onResponse(response);
                    } else {
                        request.onError.onErrorResponse(new t("HTTP " + code + ": " + response, null));
                    }
                }
            });
        } catch (final IOException e) {
            Log.w(TAG, "Request to " + request.url + " failed: " + e);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    request.onError.onErrorResponse(new t(e.toString(), e));
                }
            });
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, String> param : params.entrySet()) {
            if (form.length() > 0) {
                form.append('&');
            }
            form.append(URLEncoder.encode(param.getKey(), "UTF-8"))
                    .append('=')
                    .append(URLEncoder.encode(param.getValue(), "UTF-8"));
        }
        return form.toString();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = input.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            return bytes.toString("UTF-8");
        }
    }
}
