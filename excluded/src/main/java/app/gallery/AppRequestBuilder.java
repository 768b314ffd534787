package app.gallery;

import android.content.Context;
import android.content.res.Resources;
import android.net.Uri;

/**
 * Narrows every chaining method to return AppRequestBuilder, so calls can be chained without
 * casts. Each cast throws ClassCastException if the superclass method returns an object of another
 * class.
 */
public class AppRequestBuilder extends com.bumptech.glide.k_2 implements Cloneable {
    /**
     * Arguments pass through unchanged; AppRequestManager.b creates each builder with its own
     * manager as requestManager.
     */
    public AppRequestBuilder(com.bumptech.glide.c_2 glide, com.bumptech.glide.l_2 requestManager, Class resourceClass, Context context) {
        super(glide, requestManager, resourceClass, context);
    }

    @Override
    public AppRequestBuilder j0(A1.g_2 listener) {
        return (AppRequestBuilder) super.j0(listener);
    }

    @Override
    public AppRequestBuilder a(A1.a_2 options) {
        return (AppRequestBuilder) super.a(options);
    }

    @Override
    public AppRequestBuilder c() {
        return (AppRequestBuilder) super.c();
    }

    @Override
    public AppRequestBuilder d() {
        return (AppRequestBuilder) super.d();
    }

    /**
     * The copy keeps this type, so it can go on being configured through the narrowed methods.
     */
    @Override
    public AppRequestBuilder clone() {
        return (AppRequestBuilder) super.clone();
    }

    @Override
    public AppRequestBuilder i(Class resourceClass) {
        return (AppRequestBuilder) super.i(resourceClass);
    }

    @Override
    public AppRequestBuilder k(k1.j_2 strategy) {
        return (AppRequestBuilder) super.k(strategy);
    }

    @Override
    public AppRequestBuilder l(r1.o_2 strategy) {
        return (AppRequestBuilder) super.l(strategy);
    }

    @Override
    public AppRequestBuilder m(i1.b_2 format) {
        return (AppRequestBuilder) super.m(format);
    }

    /**
     * Setting the model keeps the builder type, so size, priority and listener calls can follow
     * it.
     */
    @Override
    public AppRequestBuilder w0(Uri uri) {
        return (AppRequestBuilder) super.w0(uri);
    }

    @Override
    public AppRequestBuilder x0(Object model) {
        return (AppRequestBuilder) super.x0(model);
    }

    @Override
    public AppRequestBuilder P() {
        return (AppRequestBuilder) super.P();
    }

    @Override
    public AppRequestBuilder R(int resourceId) {
        return (AppRequestBuilder) super.R(resourceId);
    }

    @Override
    public AppRequestBuilder S(int width, int height) {
        return (AppRequestBuilder) super.S(width, height);
    }

    @Override
    public AppRequestBuilder T(com.bumptech.glide.h_2 priority) {
        return (AppRequestBuilder) super.T(priority);
    }

    @Override
    public AppRequestBuilder Z(i1.g_2 option, Object value) {
        return (AppRequestBuilder) super.Z(option, value);
    }

    @Override
    public AppRequestBuilder a0(i1.f_2 signature) {
        return (AppRequestBuilder) super.a0(signature);
    }

    @Override
    public AppRequestBuilder b0(float multiplier) {
        return (AppRequestBuilder) super.b0(multiplier);
    }

    @Override
    public AppRequestBuilder c0(boolean enabled) {
        return (AppRequestBuilder) super.c0(enabled);
    }

    @Override
    public AppRequestBuilder d0(Resources.Theme theme) {
        return (AppRequestBuilder) super.d0(theme);
    }

    @Override
    public AppRequestBuilder e0(i1.l_2 transformation) {
        return (AppRequestBuilder) super.e0(transformation);
    }

    @Override
    public AppRequestBuilder i0(boolean enabled) {
        return (AppRequestBuilder) super.i0(enabled);
    }
}
