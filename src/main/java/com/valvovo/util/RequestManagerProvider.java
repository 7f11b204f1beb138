/*
 * Casts the result of e_2.b(context) to ImageRequestManager; any other returned type throws
 * ClassCastException.
 */
package com.valvovo.util;

import android.content.Context;

import com.a.a.e_2;

public final class RequestManagerProvider {

    public static ImageRequestManager getRequestManager(Context context) {
        return (ImageRequestManager) e_2.b(context);
    }
}
