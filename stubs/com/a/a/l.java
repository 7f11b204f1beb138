// Stand-in for the image loader's request manager: it keeps the default request options and
// starts request builders (k) for a resource type or a model.
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.a.a.d.h;
import com.a.a.d.m;

public class l {
    protected final e_2 a;
    protected final Context b;
    com.a.a.g.e options;

    /** The lifecycle and tree node are not used: this stand-in keeps no request bookkeeping. */
    public l(e_2 loader, h lifecycle, m treeNode, Context context) {
        a = loader;
        b = context;
        a(new com.a.a.g.e());
    }

    /** Sets the default request options. */
    protected void a(com.a.a.g.e requestOptions) {
        options = requestOptions.a();
    }

    /** A builder whose result is of this type. */
    public <R> k<R> a(Class<R> resourceClass) {
        return new k<>(a, this, resourceClass, b);
    }

    public k<Bitmap> f() {
        return a(Bitmap.class);
    }

    public k<Drawable> g() {
        return a(Drawable.class);
    }

    /** Loads this Uri. */
    public k<Drawable> a(Uri uri) {
        return g().a(uri);
    }

    /** Loads this Uri. */
    public k<Drawable> b(Uri uri) {
        return a(uri);
    }
}
