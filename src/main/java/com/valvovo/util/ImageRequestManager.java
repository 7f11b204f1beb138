/*
 * Narrows the return types of the l superclass's request entry points so that callers get
 * TypedImageRequestBuilder instances. Each overridden short-named method forwards to a named
 * public method, which calls the superclass and casts the result. If the superclass returns
 * another type, that cast throws ClassCastException. The options hook wraps any foreign options
 * object before passing it up.
 */
package com.valvovo.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.a.a.d.m;
import com.a.a.e_2;
import com.a.a.l;

public class ImageRequestManager extends l {

    public ImageRequestManager(e_2 glide, com.a.a.d.h lifecycle, m treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public com.a.a.k a(Uri uri) {
        return loadUri(uri);
    }

    @Override
    public com.a.a.k a(Class cls) {
        return asType(cls);
    }

    @Override
    protected void a(com.a.a.g.e options) {
        // An options object that is not yet an ImageRequestOptions is copied into a new one
        // through applyOptions, so the superclass receives an ImageRequestOptions either way.
        if (!(options instanceof ImageRequestOptions)) {
            options = new ImageRequestOptions().applyOptions(options);
        }
        super.a(options);
    }

    public TypedImageRequestBuilder<Drawable> loadUri(Uri uri) {
        return (TypedImageRequestBuilder<Drawable>) super.a(uri);
    }

    public <ResourceType> TypedImageRequestBuilder<ResourceType> asType(Class<ResourceType> resourceClass) {
        // Builds the builder directly from the inherited fields a and b and this manager,
        // bypassing the superclass.
        return new TypedImageRequestBuilder<>(
                this.a,
                this,
                resourceClass,
                this.b);
    }

    @Override
    public com.a.a.k f() {
        return this.asBitmap();
    }

    @Override
    public com.a.a.k g() {
        return this.asDrawable();
    }

    public TypedImageRequestBuilder<Bitmap> asBitmap() {
        return (TypedImageRequestBuilder<Bitmap>) super.f();
    }

    public TypedImageRequestBuilder<Drawable> asDrawable() {
        return (TypedImageRequestBuilder<Drawable>) super.g();
    }
}
