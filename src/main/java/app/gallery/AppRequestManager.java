/*
 * Issues image requests as AppRequestBuilder and keeps its default options as AppRequestOptions,
 * so both requests and options stay in these subtypes.
 */
package app.gallery;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class AppRequestManager extends RequestManager {
    public AppRequestManager(Glide glide, Lifecycle lifecycle, RequestManagerTreeNode treeNode, Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    public AppRequestBuilder asBitmap() {
        return (AppRequestBuilder) super.asBitmap();
    }

    @Override
    public void setRequestOptions(RequestOptions options) {
        // Options of any other type are copied into a fresh AppRequestOptions through apply, so
        // the stored default is always the subtype.
        if (options instanceof AppRequestOptions) {
            super.setRequestOptions(options);
        } else {
            super.setRequestOptions(new AppRequestOptions().apply(options));
        }
    }

    @Override
    public AppRequestBuilder as(Class resourceClass) {
        // Every builder this manager hands out is created here with this manager and its context,
        // and the cast in asBitmap relies on the superclass building through this method.
        return new AppRequestBuilder(glide, this, resourceClass, context);
    }
}
