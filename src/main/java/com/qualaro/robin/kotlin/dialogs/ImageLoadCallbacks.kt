/*
 * Reduces a Glide drawable request's outcome to one of two plain callbacks: a failed load runs
 * onFailure and a ready resource runs onSuccess. Neither callback gets the exception, model,
 * target or data source, so callers learn only whether the load worked.
 */
package com.qualaro.robin.kotlin.dialogs

import android.graphics.drawable.Drawable
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

// Both callbacks return false so Glide still applies its default handling.
class ImageLoadCallbacks(
    private val onSuccess: () -> Unit,
    private val onFailure: () -> Unit
) : RequestListener<Drawable> {
    override fun onLoadFailed(
        e: GlideException?,
        model: Any?,
        target: Target<Drawable>?,
        isFirstResource: Boolean
    ): Boolean {
        onFailure()
        return false
    }

    override fun onResourceReady(
        resource: Drawable?,
        model: Any?,
        target: Target<Drawable>?,
        dataSource: DataSource?,
        isFirstResource: Boolean
    ): Boolean {
        onSuccess()
        return false
    }
}
