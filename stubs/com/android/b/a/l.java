// Stand-in for the HTTP request library's string request: method, URL, form parameters (from l(),
// which callers override) and the two callbacks. The queue (m) performs it.
package com.android.b.a;

import com.android.b.t;

import java.util.HashMap;
import java.util.Map;

public class l {
    final int method;
    final String url;
    final Listener onResponse;
    final ErrorListener onError;

    /** @param method 0 = GET, 1 = POST */
    public l(int method, String url, Listener onResponse, ErrorListener onError) {
        this.method = method;
        this.url = url;
        this.onResponse = onResponse;
        this.onError = onError;
    }

    /** The form parameters sent with a POST; none unless a subclass gives some. */
    protected Map<String, String> l() {
        return new HashMap<>();
    }

    public interface Listener {
        void onResponse(String response);
    }

    public interface ErrorListener {
        void onErrorResponse(t error);
    }
}
