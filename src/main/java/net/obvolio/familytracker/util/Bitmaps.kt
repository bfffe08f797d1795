package net.obvolio.familytracker.util

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.graphics.drawable.toBitmap
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.target.Target
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.resource.Resources

/**
 * Builds bitmaps from drawables, URLs and content URIs. Pictures from URLs go through Glide, whose
 * cache skipCache bypasses and clearPicturesCache empties.
 */
object Bitmaps {

    fun fromVectorDrawable(@DrawableRes resId: Int): Bitmap = Resources.getDrawable(resId).toBitmap()

    fun fromVectorDrawable(drawable: Drawable): Bitmap = drawable.toBitmap()

    fun fromDrawableResId(@DrawableRes drawableResId: Int, width: Int, height: Int): Bitmap =
        Resources.getDrawable(drawableResId).toBitmap(width, height)

    fun fromDrawableResIdWithTint(@DrawableRes drawableResId: Int, @ColorRes colorResId: Int, width: Int, height: Int): Bitmap =
        Resources.getDrawableWithTint(drawableResId, colorResId).toBitmap(width, height)

    /**
     * Downloads on the IO dispatcher; a failed load throws. Without a size the picture keeps its own.
     */
    suspend fun fromUrl(
        uri: Uri,
        desiredWidth: Int = Target.SIZE_ORIGINAL,
        desiredHeight: Int = Target.SIZE_ORIGINAL,
        skipCache: Boolean = false
    ): Bitmap = withContext(Dispatchers.IO) {
        Glide.with(app).asBitmap().load(uri)
            .skipMemoryCache(skipCache)
            .diskCacheStrategy(if (skipCache) DiskCacheStrategy.NONE else DiskCacheStrategy.AUTOMATIC)
            .submit(desiredWidth, desiredHeight)
            .get()
    }

    /**
     * Decodes the picture and scales it to fit within width x height.
     */
    fun fromUri(uri: Uri, width: Int, height: Int): Bitmap? =
        rawFromUri(app, uri)?.let { resizeRespectingAspectRatio(it, width, height) }

    fun rawFromUri(context: Context, uri: Uri): Bitmap? =
        context.contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it) }

    fun resizeBitmap(bitmap: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap =
        Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true)

    /**
     * Scales by one factor for both sides so the result fits within the target size.
     */
    fun resizeRespectingAspectRatio(bitmap: Bitmap, targetWidth: Int, targetHeight: Int): Bitmap {
        val scale = min(targetWidth.toFloat() / bitmap.width, targetHeight.toFloat() / bitmap.height)
        return resizeBitmap(bitmap, (bitmap.width * scale).roundToInt(), (bitmap.height * scale).roundToInt())
    }

    /**
     * Draws the text centred on a mutable copy of the bitmap.
     */
    fun drawTextOnBitmap(text: String, textSize: Float, color: Int, bitmap: Bitmap): Bitmap {
        val result = bitmap.copy(Bitmap.Config.ARGB_8888, true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            this.color = color
            this.textSize = textSize
            textAlign = Paint.Align.CENTER
        }
        val baseline = result.height / 2f - (paint.descent() + paint.ascent()) / 2f
        Canvas(result).drawText(text, result.width / 2f, baseline, paint)
        return result
    }

    fun setRotation(bitmap: Bitmap, degrees: Int): Bitmap {
        val matrix = Matrix().apply { postRotate(degrees.toFloat()) }
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
    }

    suspend fun clearPicturesCache() = withContext(Dispatchers.IO) {
        Glide.get(app).clearDiskCache()
    }
}
