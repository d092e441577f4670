/*
 * Loads images into views with Glide, either as stored or cropped to a circle for avatars.
 */
package com.example.basekt.base.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide

object GlideUtils {
    /** A round avatar. */
    fun headPortrait(context: Context, path: String?, imageView: ImageView) {
        Glide.with(context).load(path).circleCrop().into(imageView)
    }

    /**
     * No crop or transform is applied.
     */
    fun loadImage(context: Context, path: String?, imageView: ImageView) {
        Glide.with(context).load(path).into(imageView)
    }
}
