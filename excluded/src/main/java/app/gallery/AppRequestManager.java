package app.gallery;

import android.content.Context;

/**
 * Hands out AppRequestBuilder objects for every resource class requested.
 */
public class AppRequestManager extends com.bumptech.glide.l_2 {
    public AppRequestManager(com.bumptech.glide.c_2 glide, x1.j_2 lifecycle, x1.p_2 treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public AppRequestBuilder f() {
        return (AppRequestBuilder) super.f();
    }

    /**
     * Options not already of this class are merged into a new AppRequestOptions, so the applied
     * options are always that type.
     */
    @Override
    public void v(A1.h_2 options) {
        if (options instanceof AppRequestOptions) {
            super.v(options);
        } else {
            super.v(new AppRequestOptions().a(options));
        }
    }

    @Override
    public AppRequestBuilder b(Class resourceClass) {
        return new AppRequestBuilder(i, this, resourceClass, j);
    }
}
