/*
 * Encodes a local or downloaded image as single-line Base64 text, reading the whole image into
 * memory.
 */
package com.example.basekt.utils

import android.util.Base64
import java.io.File
import java.net.URL

/**
 * ImageToBase64ByOnline does its network read on the calling thread.
 */
object Base64Helper {
    /** A local image file as Base64. */
    fun imageToBase64(path: String): String = Base64.encodeToString(File(path).readBytes(), Base64.NO_WRAP)

    /** Downloads the image at url and returns it as Base64. */
    fun ImageToBase64ByOnline(url: String): String = Base64.encodeToString(URL(url).readBytes(), Base64.NO_WRAP)
}
