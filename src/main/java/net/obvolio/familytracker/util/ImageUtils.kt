/*
 * Loads remote images into ImageViews through Glide and saves bitmaps as JPEGs to shared storage.
 * Each display method first builds a RequestOptions with its own cache, placeholder and sizing
 * settings, then starts a Glide request tied to the given context and aimed at the view. The round
 * variants decode to a Bitmap and replace the default target behaviour so that the view receives a
 * circular RoundedBitmapDrawable. The two save methods take different routes: one writes a file by
 * path at the external storage root, and the other inserts a MediaStore record and streams into
 * it. Both report the outcome with toasts on the application context `app`.
 */
package net.obvolio.familytracker.util

import android.content.ContentValues
import android.content.Context
import android.graphics.Bitmap
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import android.widget.ImageView
import android.widget.Toast

import androidx.core.graphics.drawable.RoundedBitmapDrawable
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.swiperefreshlayout.widget.CircularProgressDrawable

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.gif.GifDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.BitmapImageViewTarget

import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.dpToPixels

object ImageUtils {
    fun displayRoundImageFromUrl(
        context: Context,
        url: String,
        imageView: ImageView,
    ) {
        // centerCrop fills the view before the bitmap is rounded, so the circle is cut from a
        // filled image rather than a letterboxed one. dontAnimate drops Glide's crossfade.
        val options = RequestOptions().centerCrop().dontAnimate()
        Glide.with(context).asBitmap().apply(options)
            .load(url).into(
                object : BitmapImageViewTarget(imageView) {
                    // Overriding setResource replaces the plain bitmap that BitmapImageViewTarget
                    // would set with a circular drawable built from the same bitmap.
                    override fun setResource(resource: Bitmap?) {
                        val drawable: RoundedBitmapDrawable =
                            RoundedBitmapDrawableFactory.create(context.resources, resource)
                        // A circular drawable uses half of the shorter side as its radius, so a
                        // 200x100 bitmap gets a radius of 50.
                        drawable.isCircular = true
                        imageView.setImageDrawable(drawable)
                    }
                }
            )
    }

    fun displayImageFromUrl(
        context: Context,
        url: String,
        imageView: ImageView,
        placeholderDrawable: Drawable?,
        listener: RequestListener<Drawable>?,
    ) {
        // Memory caching stays on, and DiskCacheStrategy.ALL keeps both the fetched data and the
        // decoded resource, so repeat loads of the same URL can skip the network.
        val options = RequestOptions()
            .dontAnimate()
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(placeholderDrawable)

        listener?.let {
            Glide.with(context)
                .load(url)
                .apply(options)
                .listener(listener)
                .into(imageView)
        } ?: run {
            Glide.with(context)
                .load(url)
                .apply(options)
                .listener(listener)
                .into(imageView)
        }
    }

    fun displayImageWithCircularProgressFromUrl(
        context: Context,
        url: String,
        imageView: ImageView,
        listener: RequestListener<Drawable>?,
    ) {
        // The spinner is drawn in the view as the placeholder while the URL loads; the stroke
        // width and radius are given in pixels.
        val circularProgressDrawable = CircularProgressDrawable(context)
        circularProgressDrawable.strokeWidth = 5f
        circularProgressDrawable.centerRadius = 30f
        // SRC_IN keeps the spinner's own shape and alpha but paints it in colorPrimary.
        circularProgressDrawable.colorFilter = PorterDuffColorFilter(
            Resources.getColor(R.color.colorPrimary),
            PorterDuff.Mode.SRC_IN
        )
        // CircularProgressDrawable stays still until start() is called, so without this call the
        // placeholder would show a frozen arc.
        circularProgressDrawable.start()

        val options = RequestOptions()
            .dontAnimate()
            .skipMemoryCache(false)
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .override(228.dpToPixels().toInt(), 148.dpToPixels().toInt())
            .placeholder(circularProgressDrawable)

        listener?.let {
            Glide.with(context)
                .load(url)
                .apply(options)
                .listener(listener)
                .into(imageView)
        } ?: run {
            Glide.with(context)
                .load(url)
                .apply(options)
                .listener(listener)
                .into(imageView)
        }
    }

    fun displayRoundImageFromUrlWithoutCache(
        context: Context,
        url: String,
        imageView: ImageView,
        listener: RequestListener<Bitmap>?,
    ) {
        // Both caches are off, so every call fetches the URL again and shows whatever image is
        // currently at that address.
        val options = RequestOptions()
            .centerCrop()
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.NONE)
            .skipMemoryCache(true)

        // The rounding target is the same in both branches; only the first one attaches the
        // listener to the Bitmap request.
        listener?.let {
            Glide.with(context).asBitmap()
                .load(url)
                .apply(options)
                .listener(listener)
                .into(object : BitmapImageViewTarget(imageView) {
                    override fun setResource(resource: Bitmap?) {
                        val drawable = RoundedBitmapDrawableFactory.create(context.resources, resource)
                        drawable.isCircular = true
                        imageView.setImageDrawable(drawable)
                    }
                })
        } ?: run {
            Glide.with(context).asBitmap()
                .load(url)
                .apply(options)
                .into(object : BitmapImageViewTarget(imageView) {
                    override fun setResource(resource: Bitmap?) {
                        val drawable = RoundedBitmapDrawableFactory.create(context.resources, resource)
                        drawable.isCircular = true
                        imageView.setImageDrawable(drawable)
                    }
                })
        }
    }

    fun displayImageFromUrlWithPlaceHolder(
        context: Context,
        url: String,
        imageView: ImageView,
        placeholderResId: Int,
    ) {
        // AUTOMATIC lets Glide choose what to keep on disk based on the data source; the
        // placeholder here is a resource id rather than a Drawable.
        val options = RequestOptions()
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .placeholder(placeholderResId)

        Glide.with(context)
            .load(url)
            .apply(options)
            .into(imageView)
    }

    fun displayGifImageFromUrl(
        context: Context,
        url: String,
        imageView: ImageView,
        placeholderDrawable: Drawable?,
        listener:
        RequestListener<GifDrawable>?,
    ) {
        val options = RequestOptions()
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .placeholder(placeholderDrawable)

        listener?.let {
            // asGif decodes the result as an animated GifDrawable; a URL that does not hold a GIF
            // fails to decode and reaches the listener's onLoadFailed.
            Glide.with(context).asGif()
                .load(url)
                .apply(options)
                .listener(listener)
                .into(imageView)
        } ?: run {
            Glide.with(context).asGif()
                .load(url)
                .apply(options)
                .into(imageView)
        }
    }

    /**
     * This overload takes an optional thumbnail URL in place of a listener.
     */
    fun displayGifImageFromUrl(
        context: Context,
        url: String,
        imageView: ImageView,
        thumbnailUrl: String?,
        placeholderDrawable: Drawable,
    ) {
        val options = RequestOptions()
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.AUTOMATIC)
            .placeholder(placeholderDrawable)

        // The thumbnail is a second GIF request that runs alongside the main one. It is shown only
        // if it finishes first, and it is replaced once the full GIF arrives.
        thumbnailUrl?.let {
            Glide.with(context).asGif()
                .load(url)
                .apply(options)
                .thumbnail(Glide.with(context).asGif().load(thumbnailUrl))
                .into(imageView)
        } ?: run {
            Glide.with(context).asGif()
                .load(url)
                .apply(options)
                .into(imageView)
        }
    }

    /**
     * Writes a JPEG at quality 90 straight into the root of external storage as
     * "Image-<imageName>.jpg". A file with the same name is replaced. Errors are printed and
     * reported with a toast, never thrown.
     */
    fun saveImageInGallery(finalBitmap: Bitmap, imageName: String) {
        // The target directory is the storage root itself, so mkdirs has nothing to create when
        // the root already exists.
        val root: String = Environment.getExternalStorageDirectory().toString()
        val myDir = File("$root")
        myDir.mkdirs()
        val fname = "Image-$imageName.jpg"
        val file = File(myDir, fname)
        if (file.exists()) file.delete()
        try {
            val out = FileOutputStream(file)
            // compress returns false when encoding fails. The stream is closed here, before
            // throwing, because the catch block does not close it.
            if (!finalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                out.close()
                throw IOException("Failed to save bitmap.")
            }
            out.flush()
            out.close()
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(app, app.getString(R.string.image_not_saved), Toast.LENGTH_LONG).show()
        }
    }

    /**
     * Saves through MediaStore under a name built from the current milliseconds, for example
     * 123456789.jpg, so successive saves do not collide. Success and failure are both reported
     * with a toast.
     */
    @Throws(IOException::class)
    fun saveImageInGallery(finalBitmap: Bitmap) {
        val resolver = app.contentResolver

        val imagesCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val relativeLocation = Environment.DIRECTORY_PICTURES

        val contentValues = ContentValues()
        val displayName = "${System.currentTimeMillis()}.jpg"
        contentValues.apply {
            put(MediaStore.Images.ImageColumns.TITLE, displayName)
            put(MediaStore.Images.ImageColumns.DISPLAY_NAME, displayName)
            put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg")
            // RELATIVE_PATH exists only from Android Q onward; on older versions the column is
            // left out and the provider picks the location.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                put(MediaStore.Images.ImageColumns.RELATIVE_PATH, relativeLocation)
            }
        }

        // insert returns null when the provider cannot create the row, and that case turns into
        // the IOException thrown below.
        val imageUri: Uri? = resolver.insert(imagesCollection, contentValues)
        var fos: OutputStream? = null
        try {
            fos = imageUri?.let {
                resolver.openOutputStream(it) ?: throw IOException("Failed to get output stream.")
            } ?: throw IOException("Failed to create new MediaStore record.")

            if (!finalBitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos)) {
                throw IOException("Failed to save bitmap.")
            }

            Toast.makeText(app, app.getString(R.string.image_saved), Toast.LENGTH_LONG).show()
        } catch (e: Exception) {
            // Remove the MediaStore record left without image data
            imageUri?.let { orphanUri ->
                resolver.delete(orphanUri, null, null)
            }

            Logger.error(e)

            Toast.makeText(app, app.getString(R.string.image_not_saved), Toast.LENGTH_LONG).show()
        } finally {
            // The stream is closed on both paths, after the toast and, on failure, after the
            // orphan record has been deleted.
            fos?.close()
        }
    }
}
