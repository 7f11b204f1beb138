// Stand-in for the image loader's entry point: b(Context) hands out a request manager, namely the
// app's own com.valvovo.util.ImageRequestManager (the app's generated API for this loader).
package com.a.a;

import android.content.Context;

import com.valvovo.util.ImageRequestManager;

public final class e_2 {

    private e_2() {
    }

    /** The request manager for this context. */
    public static l b(Context context) {
        return new ImageRequestManager(new e_2(), null, null, context);
    }
}
