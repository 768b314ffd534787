package app.gartevo.annotium_native

import android.content.Context

import com.bumptech.glide.d_2

import h2.a_2

class CustomAppGlideModule : a_2() {
    // Sets the default request options used by every Glide request
    override fun b(context: Context, builder: d_2) {
        builder.c(j2.i_2().k())
    }
}
