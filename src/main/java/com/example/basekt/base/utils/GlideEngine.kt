/*
 * Adapts PictureSelector's ImageEngine to Glide, so the picker loads previews, folder covers, gifs
 * and grid cells through it.
 */
package com.example.basekt.base.utils

import android.content.Context
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.luck.picture.lib.engine.ImageEngine
import com.luck.picture.lib.listener.OnImageCompleteCallback
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView

/** PictureSelector's image loader, done with Glide. */
class GlideEngine private constructor() : ImageEngine {
    override fun loadImage(context: Context, url: String, imageView: ImageView) {
        GlideUtils.loadImage(context, url, imageView)
    }

    /**
     * Ignores longImageView and callback and loads into imageView exactly as the plain overload
     * does.
     */
    override fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView?, callback: OnImageCompleteCallback?) {
        loadImage(context, url, imageView)
    }

    override fun loadImage(context: Context, url: String, imageView: ImageView, longImageView: SubsamplingScaleImageView?) {
        loadImage(context, url, imageView)
    }

    override fun loadFolderImage(context: Context, url: String, imageView: ImageView) {
        // Decodes as a bitmap and crops to fill, so even an animated file shows a single still
        // cover.
        Glide.with(context).asBitmap().load(url).centerCrop().into(imageView)
    }

    override fun loadAsGifImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).asGif().load(url).into(imageView)
    }

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) {
        Glide.with(context).load(url).centerCrop().into(imageView)
    }

    companion object {
        /**
         * The only way to get an engine, since the constructor is private; every call makes a new
         * one.
         */
        fun createGlideEngine() = GlideEngine()
    }
}
