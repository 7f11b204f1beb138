/*
 * Subclasses com.a.a.k with methods that return TypedImageRequestBuilder, so chained calls keep
 * this type. Overrides forward to named methods that call super and cast the result. Two setters
 * replace the inherited options field b with a modified ImageRequestOptions and return this for
 * chaining.
 */
package com.valvovo.util;

import android.content.Context;
import android.net.Uri;

import com.a.a.e_2;
import com.a.a.l;

public class TypedImageRequestBuilder<TranscodeType> extends com.a.a.k<TranscodeType> implements Cloneable {

    /**
     * The constructor is package-private, so only code in com.valvovo.util can create a builder,
     * as ImageRequestManager.asType does.
     */
    TypedImageRequestBuilder(e_2 glide, l requestManager, Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    public com.a.a.k a(Uri uri) {
        return this.loadUri(uri);
    }

    @Override
    public com.a.a.k a(com.a.a.g.e requestOptions) {
        return this.applyRequestOptions(requestOptions);
    }

    @Override
    public com.a.a.k a(Object model) {
        return this.loadModel(model);
    }

    /**
     * @param resourceId the ID for the Drawable to set
     */
    public TypedImageRequestBuilder<TranscodeType> setResourceId(int resourceId) {
        // If a() is not already an ImageRequestOptions, b is wrapped first. For example,
        // setResourceId(7) then stores options.applyInt(7) back into b.
        ImageRequestOptions options = (a() instanceof ImageRequestOptions)
                ? (ImageRequestOptions) a() : new ImageRequestOptions().applyOptions(b);
        b = options.applyInt(resourceId);
        return this;
    }

    @Override
    public com.a.a.k b() {
        return this.cloneBuilder();
    }

    public TypedImageRequestBuilder<TranscodeType> loadUri(Uri uri) {
        return (TypedImageRequestBuilder<TranscodeType>) super.a(uri);
    }

    public TypedImageRequestBuilder<TranscodeType> applyRequestOptions(com.a.a.g.e requestOptions) {
        return (TypedImageRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    public TypedImageRequestBuilder<TranscodeType> loadModel(Object model) {
        return (TypedImageRequestBuilder<TranscodeType>) super.a(model);
    }


    public TypedImageRequestBuilder<TranscodeType> setNoTransition() {
        // Uses the same wrap-then-replace step as setResourceId, but stores the result of
        // cloneWithOptionJ in b.
        ImageRequestOptions options = (a() instanceof ImageRequestOptions)
                ? (ImageRequestOptions) a() : new ImageRequestOptions().applyOptions(b);
        b = options.cloneWithOptionJ();

        return this;
    }

    @Override
    public Object clone() {
        return this.cloneBuilder();
    }

    public TypedImageRequestBuilder<TranscodeType> cloneBuilder() {
        return (TypedImageRequestBuilder<TranscodeType>) super.b();
    }
}
