package app.gartevo.annotium_native

import android.content.Context

import com.bumptech.glide.GlideBuilder
import com.bumptech.glide.module.AppGlideModule
import com.bumptech.glide.request.RequestOptions

class CustomAppGlideModule : AppGlideModule() {
    // Sets the default request options used by every Glide request
    override fun applyOptions(context: Context, builder: GlideBuilder) {
        builder.setDefaultRequestOptions(RequestOptions().disallowHardwareConfig())
    }
}
