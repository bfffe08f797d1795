/*
 * Bitmap extensions that make new images by masking, rounding, desaturating, tinting, stacking,
 * resizing, cropping and JPEG encoding. The canvas-based helpers allocate a fresh bitmap of the
 * receiver's size and draw into it, so they never write into the receiver. Resizing is delegated
 * to Bitmaps and cropping to ThumbnailUtils.
 */
package net.obvolio.familytracker.extension

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.media.ThumbnailUtils

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory

import java.io.ByteArrayOutputStream

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.util.Bitmaps
import net.obvolio.familytracker.util.MaskedDrawablePorterDuffSrcIn

fun Bitmap.putInMask(mask: Bitmap): Drawable {
    val maskedDrawable =
        MaskedDrawablePorterDuffSrcIn()
    maskedDrawable.setPictureBitmap(this)
    maskedDrawable.setMaskBitmap(mask)
    return maskedDrawable
}

val Bitmap.roundedBitmap: Bitmap?
    get() {
        val roundedBitmapDrawable =
            RoundedBitmapDrawableFactory.create(app.resources, this)
        // A fixed 250 px radius gives a 1000x1000 bitmap rounded corners, not a circle.
        roundedBitmapDrawable.cornerRadius = 250.0f
        roundedBitmapDrawable.setAntiAlias(true)
        // ARGB_8888 keeps the corners outside the rounded shape transparent.
        val roundedOutput: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(roundedOutput)
        roundedBitmapDrawable.setBounds(0, 0, width, height)
        roundedBitmapDrawable.draw(canvas)
        return roundedOutput
    }

fun Bitmap.overlayWithLightBlack(): Bitmap =
    addColorOverlay(R.color.black_transparency_twenty)

fun Bitmap.grayScale(): Bitmap {
    val width: Int = width
    val height: Int = height
    val bmpGrayscale: Bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val colorMatrix = ColorMatrix()
    colorMatrix.setSaturation(0f)
    val colorFilter = ColorMatrixColorFilter(colorMatrix)
    val paint = Paint()
    paint.colorFilter = colorFilter
    val canvas = Canvas(bmpGrayscale)
    canvas.drawBitmap(this, 0F, 0F, paint)
    return bmpGrayscale
}

fun Bitmap.addColorOverlay(colorResId: Int): Bitmap {
    // The receiver's config is kept when it has one, with ARGB_8888 as the fallback when config is
    // null.
    val newBitmap: Bitmap =
        Bitmap.createBitmap(this.width, this.height, this.config ?: Bitmap.Config.ARGB_8888)
    val canvas = Canvas(newBitmap)
    canvas.drawBitmap(this, Matrix(), null)
    // The resource color is blended over the whole image, so its alpha decides how much of the
    // picture shows through.
    canvas.drawColor(Resources.getColor(colorResId))
    return newBitmap
}

fun Bitmap.overlay(overlay: Bitmap): Bitmap {
    val newBitmap =
        Bitmap.createBitmap(this.width, this.height, this.config ?: Bitmap.Config.ARGB_8888)
    val canvas = Canvas(newBitmap)
    canvas.drawBitmap(this, Matrix(), null)
    // The overlay is drawn unscaled at the origin, so a larger overlay is clipped to the
    // receiver's size.
    canvas.drawBitmap(overlay, Matrix(), null)
    return newBitmap
}

fun Bitmap.toByteArray(): ByteArray {
    val stream = ByteArrayOutputStream()
    // JPEG has no alpha channel, so transparent areas such as roundedBitmap's corners lose their
    // transparency here.
    compress(Bitmap.CompressFormat.JPEG, 100, stream)
    return stream.toByteArray()
}

fun Bitmap.resize(targetWidth: Int, targetHeight: Int) =
    Bitmaps.resizeBitmap(this, targetWidth, targetHeight)

fun Bitmap.resizeRespectingAspectRatio(targetWidth: Int, targetHeight: Int) =
    Bitmaps.resizeRespectingAspectRatio(this, targetWidth, targetHeight)

/**
 * The image is scaled to cover the target size, then the center is cropped out.
 */
fun Bitmap.centerCrop(targetWidth: Int, targetHeight: Int): Bitmap =
    ThumbnailUtils.extractThumbnail(this, targetWidth, targetHeight)
