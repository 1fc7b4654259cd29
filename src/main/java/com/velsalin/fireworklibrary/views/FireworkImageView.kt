/*
 * Loads a video thumbnail from a URL into this image view with Glide, in one of two ways chosen by
 * the corner radius. A radius of at least 1 pixel after truncation loads with center-crop plus
 * rounded corners and records success through ThumbnailRequestListener. A smaller radius loads the
 * plain image and, through FallbackRequestListener, retries once on failure. setRadius must
 * therefore be called before loadThumbnail for its corners to apply.
 */
package com.velsalin.fireworklibrary.views

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatImageView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target

import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

class FireworkImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : androidx.appcompat.widget.AppCompatImageView(context, attrs, defStyleAttr) {
    /**
     * Truncated to Int wherever it is used, so 0.9 behaves like 0 and takes the unrounded path.
     */
    private var radius = 0.0f
    private var thumbnailUrl: String? = null
    /**
     * Set only by a successful rounded load and never cleared, not even by a new loadThumbnail.
     */
    private var imageLoaded = false
    private var requestOptions : RequestOptions = RequestOptions()

    fun isImageLoaded() = imageLoaded

    fun markImageLoaded() {
        imageLoaded = true
    }

    internal inner class ThumbnailRequestListener(private val thumbnailUrl: String) :
        RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable?>?,
            isFirstResource: Boolean
        ): Boolean {
            // Returning false lets Glide go on with its default failure handling; the rounded path
            // makes no retry.
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable?>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            markImageLoaded()
            return false
        }
    }

    internal inner class FallbackRequestListener : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>,
            isFirstResource: Boolean
        ): Boolean {
            android.util.Log.d("FireworkImageView","Exception load thumbnail {${e?.causes}}")
            // On failure the image is cleared and the same URL is loaded again without the
            // listener, so this retry happens only once; it is posted, as Glide starts no load
            // from within its own callback.
            setImageResource(0)
            post {
                thumbnailUrl?.let {
                    Glide.with(context)
                        .load(it)
                        .into(this@FireworkImageView)
                }
            }
            return false
        }

        override fun onResourceReady(
            resource: Drawable,
            model: Any,
            target: Target<Drawable>,
            dataSource: DataSource,
            isFirstResource: Boolean
        ): Boolean {
            return false
        }

    }

    fun loadThumbnail(thumbnailUrl: String?) {
        // Clears the previous thumbnail first, so a reused view does not show the old image while
        // the new one loads.
        setImageResource(0)
        this@FireworkImageView.thumbnailUrl = thumbnailUrl
        if(radius.toInt() > 0) {
            // On the rounded path a null URL starts no load at all, leaving the view empty.
            thumbnailUrl?.let {
                Glide.with(context)
                    .load(it)
                    .apply(requestOptions)
                    .listener(ThumbnailRequestListener(it))
                    .into(this@FireworkImageView)
            }

        } else {
            // Here a null URL is passed to Glide as it is; the retry in FallbackRequestListener
            // skips it through its null check.
            Glide.with(context)
                .load(thumbnailUrl)
                .listener(FallbackRequestListener())
                .into(this@FireworkImageView)
        }

    }

    fun setRadius(radius: Float) {
        this.radius = radius
        // The options are replaced only for a positive radius, so lowering the radius to 0 keeps
        // the old rounding in requestOptions, though loadThumbnail then ignores them. invalidate
        // only redraws, so new corners show from the next loadThumbnail on.
        if(radius.toInt() > 0) {
            requestOptions = requestOptions.transform(
                CenterCrop(),
                RoundedCorners(this.radius.toInt())
            )
        }
        invalidate()
    }

}
