// Stand-in for the image loader's request options: each setter that takes data stores it, the
// others return the options as they are; a() clones; a(e) takes over the other's set values.
package com.a.a.g;

import android.graphics.Bitmap;

import com.a.a.c.d.a.j;
import com.a.a.c.h;
import com.a.a.c.i;
import com.a.a.c.m;
import com.a.a.i_2;

import java.util.HashMap;

public class e implements Cloneable {
    private HashMap<Object, Object> values = new HashMap<>();

    public e() {
    }

    /** The placeholder drawable resource, 0 for none. */
    public int getPlaceholder() {
        Object id = values.get("placeholder");
        return id == null ? 0 : (Integer) id;
    }

    private e put(Object key, Object value) {
        values.put(key, value);
        return this;
    }

    /** A copy. */
    public e a() {
        try {
            e copy = (e) super.clone();
            copy.values = new HashMap<>(values);
            return copy;
        } catch (CloneNotSupportedException ex) {
            throw new AssertionError(ex);
        }
    }

    public e a(float sizeMultiplier) {
        return put("sizeMultiplier", sizeMultiplier);
    }

    /** Placeholder drawable resource. */
    public e a(int resourceId) {
        return put("placeholder", resourceId);
    }

    public e a(int overrideWidth, int overrideHeight) {
        return put("override", new int[]{overrideWidth, overrideHeight});
    }

    public e a(j downsampleStrategy) {
        return put("downsample", downsampleStrategy);
    }

    public <T> e a(i<T> option, T value) {
        return put(option, value);
    }

    public e a(m<Bitmap> transformation) {
        return put("transformation", transformation);
    }

    /** Takes over every value the other options set. */
    public e a(e other) {
        values.putAll(other.values);
        return this;
    }

    public e a(i_2 priority) {
        return put("priority", priority);
    }

    public e a(boolean isCacheable) {
        return put("cacheable", isCacheable);
    }

    public e b(com.a.a.c.b.i strategy) {
        return put("diskCacheStrategy", strategy);
    }

    public e b(h format) {
        return put("decodeFormat", format);
    }

    public e b(Class<?> resourceClass) {
        return put("resourceClass", resourceClass);
    }

    public e b(boolean skipMemoryCache) {
        return put("skipMemoryCache", skipMemoryCache);
    }

    public e d() {
        return this;
    }

    public e e() {
        return this;
    }

    public e f() {
        return this;
    }

    public e g() {
        return this;
    }

    public e h() {
        return this;
    }

    public e i() {
        return this;
    }
}
