/*
 * Narrows the image request builder so that every chained call returns AppRequestBuilder instead
 * of the base type, and a whole chain such as load, override and centerCrop keeps the subtype.
 * Each method only forwards to the superclass and casts the result, so each cast depends on the
 * superclass returning this builder or a copy of it. Builders are made by AppRequestManager.as,
 * which ties each one to that manager.
 */
package app.gallery;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

public class AppRequestBuilder extends RequestBuilder implements Cloneable {
    /**
     * Arguments pass through unchanged; AppRequestManager.as creates each builder with its own
     * manager as requestManager.
     */
    public AppRequestBuilder(Glide glide, RequestManager requestManager, Class resourceClass, Context context) {
        super(glide, requestManager, resourceClass, context);
    }

    @Override
    public AppRequestBuilder addListener(RequestListener listener) {
        return (AppRequestBuilder) super.addListener(listener);
    }

    /**
     * Copies the settings held in options onto this builder, so one option set, such as an
     * AppRequestOptions, can be reused across many requests.
     */
    @Override
    public AppRequestBuilder apply(BaseRequestOptions options) {
        return (AppRequestBuilder) super.apply(options);
    }

    @Override
    public AppRequestBuilder centerCrop() {
        return (AppRequestBuilder) super.centerCrop();
    }

    @Override
    public AppRequestBuilder centerInside() {
        return (AppRequestBuilder) super.centerInside();
    }

    /**
     * Returns a separate builder, so later changes to the copy leave this one untouched; clone
     * before altering a builder that other code also holds.
     */
    @Override
    public AppRequestBuilder clone() {
        return (AppRequestBuilder) super.clone();
    }

    @Override
    public AppRequestBuilder decode(Class resourceClass) {
        return (AppRequestBuilder) super.decode(resourceClass);
    }

    @Override
    public AppRequestBuilder diskCacheStrategy(DiskCacheStrategy strategy) {
        return (AppRequestBuilder) super.diskCacheStrategy(strategy);
    }

    @Override
    public AppRequestBuilder downsample(DownsampleStrategy strategy) {
        return (AppRequestBuilder) super.downsample(strategy);
    }

    @Override
    public AppRequestBuilder format(DecodeFormat format) {
        return (AppRequestBuilder) super.format(format);
    }

    /**
     * Because both load overloads exist, a Uri argument picks this one at compile time, while any
     * other model, such as a File or a String, goes through load(Object).
     */
    @Override
    public AppRequestBuilder load(Uri uri) {
        return (AppRequestBuilder) super.load(uri);
    }

    @Override
    public AppRequestBuilder load(Object model) {
        return (AppRequestBuilder) super.load(model);
    }

    /**
     * After lock the options are meant to stay fixed, so call clone first when a builder that can
     * still be changed is needed.
     */
    @Override
    public AppRequestBuilder lock() {
        return (AppRequestBuilder) super.lock();
    }

    /**
     * Requests a square target, the same as override(size, size); for example, 200 asks for 200 by
     * 200 pixels.
     */
    @Override
    public AppRequestBuilder override(int size) {
        return (AppRequestBuilder) super.override(size);
    }

    @Override
    public AppRequestBuilder override(int width, int height) {
        return (AppRequestBuilder) super.override(width, height);
    }

    @Override
    public AppRequestBuilder priority(Priority priority) {
        return (AppRequestBuilder) super.priority(priority);
    }

    @Override
    public AppRequestBuilder set(Option option, Object value) {
        return (AppRequestBuilder) super.set(option, value);
    }

    @Override
    public AppRequestBuilder signature(Key signature) {
        return (AppRequestBuilder) super.signature(signature);
    }

    /**
     * The multiplier scales the target size: 0.5 on a 400 by 300 target asks for 200 by 150. Glide
     * expects a value between 0 and 1.
     */
    @Override
    public AppRequestBuilder sizeMultiplier(float multiplier) {
        return (AppRequestBuilder) super.sizeMultiplier(multiplier);
    }

    @Override
    public AppRequestBuilder skipMemoryCache(boolean enabled) {
        return (AppRequestBuilder) super.skipMemoryCache(enabled);
    }

    @Override
    public AppRequestBuilder theme(Resources.Theme theme) {
        return (AppRequestBuilder) super.theme(theme);
    }

    @Override
    public AppRequestBuilder transform(Transformation transformation) {
        return (AppRequestBuilder) super.transform(transformation);
    }

    @Override
    public AppRequestBuilder useAnimationPool(boolean enabled) {
        return (AppRequestBuilder) super.useAnimationPool(enabled);
    }
}
