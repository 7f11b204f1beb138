// Stand-in for the HTTP request library's error type: a failed request (an HTTP status outside
// 2xx, or an I/O failure).
package com.android.b;

public class t extends Exception {

    public t(String message, Throwable cause) {
        super(message, cause);
    }
}
