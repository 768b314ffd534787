package app.gallery;

import android.content.res.Resources;

/**
 * Overrides chaining methods of the superclass only to narrow their return type, so chained calls
 * keep AppRequestOptions. Each cast throws ClassCastException if the superclass returns another
 * class. A method added to the superclass needs a matching override here, or chains fall back to
 * the superclass type.
 */
public final class AppRequestOptions extends A1.h_2 implements Cloneable {
    @Override
    public AppRequestOptions d0(Resources.Theme theme) {
        return (AppRequestOptions) super.d0(theme);
    }

    @Override
    public AppRequestOptions e0(i1.l_2 transformation) {
        return (AppRequestOptions) super.e0(transformation);
    }

    @Override
    public AppRequestOptions i0(boolean enabled) {
        return (AppRequestOptions) super.i0(enabled);
    }

    @Override
    public AppRequestOptions a(A1.a_2 other) {
        // Merging in other options still returns this type, so the chain continues.
        return (AppRequestOptions) super.a(other);
    }

    @Override
    public AppRequestOptions b() {
        return (AppRequestOptions) super.b();
    }

    @Override
    public AppRequestOptions clone() {
        return (AppRequestOptions) super.clone();
    }

    @Override
    public AppRequestOptions i(Class resourceClass) {
        return (AppRequestOptions) super.i(resourceClass);
    }

    @Override
    public AppRequestOptions j() {
        return (AppRequestOptions) super.j();
    }

    @Override
    public AppRequestOptions k(k1.j_2 strategy) {
        return (AppRequestOptions) super.k(strategy);
    }

    @Override
    public AppRequestOptions l(r1.o_2 strategy) {
        return (AppRequestOptions) super.l(strategy);
    }

    @Override
    public AppRequestOptions P() {
        return (AppRequestOptions) super.P();
    }

    @Override
    public AppRequestOptions S(int width, int height) {
        return (AppRequestOptions) super.S(width, height);
    }

    @Override
    public AppRequestOptions T(com.bumptech.glide.h_2 priority) {
        return (AppRequestOptions) super.T(priority);
    }

    @Override
    public AppRequestOptions Z(i1.g_2 option, Object value) {
        return (AppRequestOptions) super.Z(option, value);
    }

    @Override
    public AppRequestOptions a0(i1.f_2 signature) {
        return (AppRequestOptions) super.a0(signature);
    }

    @Override
    public AppRequestOptions b0(float multiplier) {
        return (AppRequestOptions) super.b0(multiplier);
    }

    @Override
    public AppRequestOptions c0(boolean enabled) {
        return (AppRequestOptions) super.c0(enabled);
    }
}
