// Stand-in for the image loader's request builder: a model (a Uri), request options, center crop,
// and a(ImageView), which shows the placeholder and then the loaded image. content:, file: and
// android.resource: Uris load through ImageView.setImageURI; http(s) images are downloaded and
// decoded off the main thread and set on it. A missing model or failed download keeps the placeholder.
package com.a.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class k<TranscodeType> implements Cloneable {
    private static final String TAG = "ImageRequest";
    protected com.a.a.g.e b;
    private Object model;
    private boolean centerCrop;

    protected k(e_2 loader, l requestManager, Class<TranscodeType> transcodeClass, Context context) {
        b = requestManager.options.a();
    }

    /** The request options. */
    public com.a.a.g.e a() {
        return b;
    }

    public k<TranscodeType> a(com.a.a.g.e requestOptions) {
        b = b.a(requestOptions);
        return this;
    }

    public k<TranscodeType> a(Object model) {
        this.model = model;
        return this;
    }

    public k<TranscodeType> a(Uri uri) {
        return a((Object) uri);
    }

    /** A copy with its own options. */
    public k<TranscodeType> b() {
        try {
            @SuppressWarnings("unchecked")
            k<TranscodeType> copy = (k<TranscodeType>) super.clone();
            copy.b = b.a();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }

    /** Center crop. */
    public k<TranscodeType> c() {
        centerCrop = true;
        return this;
    }

    /** Placeholder drawable resource. */
    public k<TranscodeType> a(int placeholderRes) {
        b = b.a(placeholderRes);
        return this;
    }

    /** Shows the placeholder, then loads the model into the view. */
    public void a(final ImageView view) {
        if (b.getPlaceholder() != 0) {
            view.setImageResource(b.getPlaceholder());
        }
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if (!(model instanceof Uri)) {
            return;
        }
        final Uri uri = (Uri) model;
        if (!"http".equals(uri.getScheme()) && !"https".equals(uri.getScheme())) {
            view.setImageURI(uri);
            return;
        }
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(uri.toString()).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                view.setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (IOException e) {
                    Log.w(TAG, "Could not load " + uri + ": " + e);
                }
            }
        }, TAG).start();
    }
}
