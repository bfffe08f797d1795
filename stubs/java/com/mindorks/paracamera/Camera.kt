// Small working replacement for paracamera (com.mindorks.paracamera.Camera), which is not served
// here: it asks the device's camera app for a photo into a file of the app, and gives that photo
// back as a bitmap scaled to the wanted height and turned upright. Only the members the app calls.
package com.mindorks.paracamera

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import androidx.fragment.app.Fragment
import java.io.File

class Camera private constructor(
    private val fragment: Fragment,
    private val requestCode: Int,
    private val directory: String,
    private val name: String,
    private val imageFormat: String,
    private val compression: Int,
    private val imageHeight: Int,
    private val correctOrientation: Boolean
) {
    private var file: File? = null

    /** Starts the camera app; its result comes to the fragment with [REQUEST_TAKE_PHOTO]. */
    fun takePicture() {
        val context = fragment.requireContext()
        val dir = File(context.getExternalFilesDir(null) ?: context.filesDir, directory).apply { mkdirs() }
        val photo = File(dir, "$name.${if (imageFormat == "png") "png" else "jpg"}")
        file = photo
        val uri = try {
            FileProvider.getUriForFile(context, "${context.packageName}.fileprovider", photo)
        } catch (e: IllegalArgumentException) {
            Uri.fromFile(photo)
        }
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, uri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        fragment.startActivityForResult(intent, requestCode)
    }

    /** The photo taken, or null when there is none. */
    val cameraBitmap: Bitmap?
        get() {
            val photo = file?.takeIf { it.exists() } ?: return null
            var bitmap = BitmapFactory.decodeFile(photo.path) ?: return null
            if (imageHeight > 0 && bitmap.height > imageHeight) {
                bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.width * imageHeight / bitmap.height, imageHeight, true)
            }
            if (correctOrientation) {
                val degrees = when (ExifInterface(photo.path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                    ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                    ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                    ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                    else -> 0f
                }
                if (degrees != 0f) bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, Matrix().apply { postRotate(degrees) }, true)
            }
            photo.outputStream().use {
                bitmap.compress(if (imageFormat == "png") Bitmap.CompressFormat.PNG else Bitmap.CompressFormat.JPEG, compression, it)
            }
            return bitmap
        }

    fun deleteImage() {
        file?.delete()
        file = null
    }

    class Builder {
        private var correctOrientation = false
        private var requestCode = REQUEST_TAKE_PHOTO
        private var directory = "Pictures"
        private var name = "image"
        private var imageFormat = "jpeg"
        private var compression = 75
        private var imageHeight = 0

        fun resetToCorrectOrientation(reset: Boolean) = apply { correctOrientation = reset }
        fun setTakePhotoRequestCode(requestCode: Int) = apply { this.requestCode = requestCode }
        fun setDirectory(directory: String) = apply { this.directory = directory }
        fun setName(name: String) = apply { this.name = name }
        fun setImageFormat(imageFormat: String) = apply { this.imageFormat = imageFormat }
        fun setCompression(compression: Int) = apply { this.compression = compression }
        fun setImageHeight(imageHeight: Int) = apply { this.imageHeight = imageHeight }

        fun build(fragment: Fragment): Camera {
            REQUEST_TAKE_PHOTO = requestCode
            return Camera(fragment, requestCode, directory, name, imageFormat, compression, imageHeight, correctOrientation)
        }
    }

    companion object {
        /** The request code photo results come back with: the one the last built camera uses. */
        @JvmStatic
        var REQUEST_TAKE_PHOTO = 1234
            private set
    }
}
