/*
 * Gives each options method of com.a.a.g.e a twin that returns ImageRequestOptions, so chained
 * calls keep the subclass type. Each overridden short-named method forwards to its named twin.
 * Each twin calls the superclass method with the same signature and casts the result, which throws
 * ClassCastException if the superclass returns another type. The twins call super explicitly, so
 * an override never loops back into itself. Both clone() and the no-argument a() end in
 * cloneOptions.
 */
package com.valvovo.util;

import android.graphics.Bitmap;

import com.a.a.c.m;
import com.a.a.i_2;

public final class ImageRequestOptions extends com.a.a.g.e implements Cloneable {

    /**
     * Calls the no-argument super.a(). The a() override below and clone() both route here.
     */
    public final ImageRequestOptions cloneOptions() {
        return (ImageRequestOptions) super.a();
    }

    public final ImageRequestOptions cloneWithOptionI() {
        return (ImageRequestOptions) super.d();
    }

    public final ImageRequestOptions cloneWithOptionJ() {
        return (ImageRequestOptions) super.e();
    }

    public final ImageRequestOptions cloneWithOptionK() {
        return (ImageRequestOptions) super.f();
    }

    public final ImageRequestOptions cloneWithOptionL() {
        return (ImageRequestOptions) super.g();
    }

    public final ImageRequestOptions cloneWithOptionM() {
        return (ImageRequestOptions) super.h();
    }

    public final ImageRequestOptions cloneWithOptionN() {
        return (ImageRequestOptions) super.i();
    }

    @Override
    public com.a.a.g.e a() {
        return this.cloneOptions();
    }

    @Override
    public com.a.a.g.e a(float sizeMultiplier) {
        return this.applyFloat(sizeMultiplier);
    }

    /**
     * Java picks the exact int overload, so applyInt(5) reaches super.a(int) and not a(float). A
     * float argument such as 2f goes to a(float) instead.
     */
    @Override
    public com.a.a.g.e a(int resourceId) {
        return this.applyInt(resourceId);

    }

    /**
     * The two-int overload takes the override width first and the override height second, matching
     * the parameter order.
     */
    @Override
    public com.a.a.g.e a(int overrideWidth, int overrideHeight) {
        return this.applyIntPair(overrideWidth, overrideHeight);
    }

    @Override
    public com.a.a.g.e a(com.a.a.c.d.a.j downsampleStrategy) {
        return this.applyDownsample(downsampleStrategy);
    }

    /**
     * The type parameter T ties the value to the option, so a mismatched value type fails to
     * compile.
     */
    @Override
    public <T> com.a.a.g.e a(com.a.a.c.i<T> option, T value) {
        return this.applyOption(option, value);
    }

    @Override
    public com.a.a.g.e a(m<Bitmap> transformation) {
        return this.applyTransform(transformation);
    }

    /**
     * ImageRequestManager and TypedImageRequestBuilder call applyOptions on a fresh instance to
     * carry a foreign options object over into this type.
     */
    @Override
    public com.a.a.g.e a(com.a.a.g.e other) {
        return this.applyOptions(other);
    }

    @Override
    public com.a.a.g.e a(i_2 priority) {
        return this.applyStrategy(priority);
    }

    @Override
    public com.a.a.g.e a(boolean isCacheable) {
        return this.applyBoolean(isCacheable);
    }

    /**
     * The b overloads are separate from the a overloads. For example, a(boolean) and b(boolean)
     * both take a boolean, so the method name alone chooses which superclass method runs.
     */
    @Override
    public com.a.a.g.e b(com.a.a.c.b.i strategy) {
        return this.applyDiskCache(strategy);
    }

    @Override
    public com.a.a.g.e b(com.a.a.c.h format) {
        return this.applyDecodeFormat(format);
    }

    @Override
    public com.a.a.g.e b(Class<?> resourceClass) {
        return this.applyResourceClass(resourceClass);
    }

    @Override
    public com.a.a.g.e b(boolean skipMemoryCache) {
        return this.applyBooleanFlag(skipMemoryCache);
    }


    public final ImageRequestOptions applyFloat(float sizeMultiplier) {
        return (ImageRequestOptions) super.a(sizeMultiplier);
    }

    public final ImageRequestOptions applyInt(int resourceId) {
        return (ImageRequestOptions) super.a(resourceId);
    }

    public final ImageRequestOptions applyIntPair(int overrideWidth, int overrideHeight) {
        return (ImageRequestOptions) super.a(overrideWidth, overrideHeight);
    }

    public final ImageRequestOptions applyDownsample(com.a.a.c.d.a.j downsampleStrategy) {
        return (ImageRequestOptions) super.a(downsampleStrategy);
    }

    public final <T> ImageRequestOptions applyOption(com.a.a.c.i<T> option, T value) {
        return (ImageRequestOptions) super.a(option, value);
    }

    public final ImageRequestOptions applyTransform(m<Bitmap> transformation) {
        return (ImageRequestOptions) super.a(transformation);
    }

    public final ImageRequestOptions applyOptions(com.a.a.g.e other) {
        return (ImageRequestOptions) super.a(other);
    }

    public final ImageRequestOptions applyStrategy(i_2 priority) {
        return (ImageRequestOptions) super.a(priority);
    }

    public final ImageRequestOptions applyBoolean(boolean isCacheable) {
        return (ImageRequestOptions) super.a(isCacheable);
    }

    public final ImageRequestOptions applyDiskCache(com.a.a.c.b.i strategy) {
        return (ImageRequestOptions) super.b(strategy);
    }

    public final ImageRequestOptions applyDecodeFormat(com.a.a.c.h format) {
        return (ImageRequestOptions) super.b(format);
    }

    public final ImageRequestOptions applyResourceClass(Class<?> resourceClass) {
        return (ImageRequestOptions) super.b(resourceClass);
    }

    public final ImageRequestOptions applyBooleanFlag(boolean skipMemoryCache) {
        return (ImageRequestOptions) super.b(skipMemoryCache);
    }

    /**
     * Keeps Object.clone's Object return type, yet still returns an ImageRequestOptions produced
     * by cloneOptions.
     */
    @Override
    public Object clone() {
        return this.cloneOptions();
    }

    @Override
    public com.a.a.g.e d() {
        return this.cloneWithOptionI();
    }

    @Override
    public com.a.a.g.e e() {
        return this.cloneWithOptionJ();
    }

    @Override
    public com.a.a.g.e f() {
        return this.cloneWithOptionK();
    }

    @Override
    public com.a.a.g.e g() {
        return this.cloneWithOptionL();
    }

    @Override
    public com.a.a.g.e h() {
        return this.cloneWithOptionM();
    }

    @Override
    public com.a.a.g.e i() {
        return this.cloneWithOptionN();
    }
}
