/*
 * Builds a cached bitmap in which the picture shows only through the mask, then draws that bitmap
 * into the bounds. Either setter, or a change of bounds, rebuilds the buffer once both bitmaps are
 * set; until then draw paints nothing. Alpha and the colour filter are applied only when the
 * buffer is drawn, not while it is built.
 */
package net.obvolio.familytracker.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * Draws the picture only where the mask is opaque (PorterDuff SRC_IN); both are scaled to the
 * bounds, and the mask gives the intrinsic size.
 */
class MaskedDrawablePorterDuffSrcIn : Drawable() {
    private var pictureBitmap: Bitmap? = null
    private var maskBitmap: Bitmap? = null
    private var bufferBitmap: Bitmap? = null
    private val paintSrcIn = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply {
        xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)

    fun setPictureBitmap(pictureBitmap: Bitmap) {
        this.pictureBitmap = pictureBitmap
        redrawBuffer()
    }

    fun setMaskBitmap(maskBitmap: Bitmap) {
        this.maskBitmap = maskBitmap
        redrawBuffer()
    }

    override fun onBoundsChange(bounds: Rect) {
        redrawBuffer()
    }

    /**
     * With empty bounds the buffer takes the mask's size. For example, zero bounds and a 48x48
     * mask give a 48x48 buffer, which draw then scales into whatever bounds it later gets. A new
     * buffer bitmap is allocated on every call.
     */
    private fun redrawBuffer() {
        val picture = pictureBitmap ?: return
        val mask = maskBitmap ?: return
        val width = bounds.width().takeIf { it > 0 } ?: mask.width
        val height = bounds.height().takeIf { it > 0 } ?: mask.height
        val target = Rect(0, 0, width, height)
        bufferBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).also {
            val canvas = Canvas(it)
            // The mask must be drawn first, because SRC_IN keeps the picture's pixels only where
            // this destination already has alpha.
            canvas.drawBitmap(mask, null, target, null)
            canvas.drawBitmap(picture, null, target, paintSrcIn)
        }
    }

    override fun draw(canvas: Canvas) {
        bufferBitmap?.let { canvas.drawBitmap(it, null, bounds, paint) }
    }

    override fun getIntrinsicWidth(): Int = maskBitmap?.width ?: -1

    override fun getIntrinsicHeight(): Int = maskBitmap?.height ?: -1

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
