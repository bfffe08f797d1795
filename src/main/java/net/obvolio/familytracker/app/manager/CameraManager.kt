/*
 * Gets a bitmap either from a photo taken through the paracamera Camera or from an image picked in
 * a gallery app, and can pass it through a crop dialog. The shared camera field must be set by
 * buildCamera before openCamera, and before either result handler can return a camera photo.
 * openGallery and openCamera start activities for a result from the fragment. The host then routes
 * those results into onActivityResult, which returns the image as loaded, or into onCropResult,
 * which suspends until the crop dialog is saved or cancelled and returns a 512 by 512 bitmap.
 */
package net.obvolio.familytracker.app.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.graphics.drawable.Drawable
import android.provider.MediaStore
import android.widget.RelativeLayout
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment
import com.canhub.cropper.CropImageView
import com.mindorks.paracamera.Camera
import java.io.ByteArrayOutputStream
import kotlin.coroutines.resume
import kotlinx.android.synthetic.main.crop_image_dialog.view.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.concurrency.Do
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.removePadding
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.toStackTrance
import net.obvolio.familytracker.util.Bitmaps
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

object CameraManager {

    /**
     * Both gallery intents use this request code, which the result handlers use to tell a gallery
     * pick from Camera.REQUEST_TAKE_PHOTO.
     */
    private const val GALLERY_REQUEST_CODE = 500
    /**
     * Set by buildCamera and cleared by resetCamera; while it is null, camera results come back as
     * null, and openCamera and deleteImage do nothing.
     */
    var camera: Camera? = null

    fun buildCamera(fragment: Fragment) {
        // With no activity attached, the method returns without touching the camera field, so any
        // camera built earlier stays in place.
        if (fragment.activity == null) {
            return
        }
        camera = Camera.Builder()
            .resetToCorrectOrientation(true)// it will rotate the camera bitmap to the correct orientation from meta data
            .setTakePhotoRequestCode(1)
            .setDirectory("pics")
            .setName("family_tracker${System.currentTimeMillis()}")
            .setImageFormat("jpeg")
            .setCompression(75)
            .setImageHeight(1000)// it will try to achieve this height as close as possible maintaining the aspect ratio
            .build(fragment)
    }

    fun resetCamera() {
        camera = null
    }

    /**
     * Returns null for a non-OK result, a missing intent or URI, any thrown error, or a request
     * code that matches neither branch.
     */
    fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?): Bitmap? {
        if (requestCode == GALLERY_REQUEST_CODE) {
            if (resultCode != Activity.RESULT_OK || intent == null) return null
            try {
                val uri = intent.data ?: return null
                val bitmap = Bitmaps.fromUri(uri, 512, 512)
                    ?: return null
                val bytes = ByteArrayOutputStream()
                // Round-trips the image through JPEG at quality 100; if decoding gives null, the
                // loaded bitmap is returned instead.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes)
                val bitmapDecoded = BitmapFactory.decodeByteArray(bytes.toByteArray(), 0, bytes.size())
                return bitmapDecoded ?: bitmap
            } catch (throwable: Throwable) {
                Logger.error(Exception(throwable))
            }
        } else {
            try {
                if (requestCode == Camera.REQUEST_TAKE_PHOTO) {
                    if (resultCode == Activity.RESULT_OK) {
                        return camera?.cameraBitmap

                    }
                }
            } catch (throwable: Throwable) {
                Logger.error(Exception(throwable))
            }
        }
        return null
    }

    /**
     * Switches to the main thread because both branches may show the crop dialog. Unlike
     * onActivityResult, the gallery branch here decodes the whole image with no 512 size bound.
     */
    suspend fun onCropResult(context: Context, requestCode: Int, resultCode: Int, intent: Intent?): Bitmap? {
        return withContext(Dispatchers.Main) {
            try {
                if (requestCode == GALLERY_REQUEST_CODE) {
                    if (resultCode != Activity.RESULT_OK) return@withContext null
                    if (intent == null || intent.data == null) return@withContext null
                    val imageUri = intent.data!!
                    // A null stream makes the !! throw, which the catch below logs before the
                    // method returns null.
                    val stream = app.contentResolver.openInputStream(imageUri)!!
                    val drawable: Drawable = stream.use { Drawable.createFromStream(it, imageUri.toString()) }
                    return@withContext showCropImageDialog(context, drawable.toBitmap())
                } else {
                    if (requestCode == Camera.REQUEST_TAKE_PHOTO) {
                        if (resultCode == Activity.RESULT_OK) {
                            val bitmap = camera?.cameraBitmap ?: return@withContext null
                            return@withContext showCropImageDialog(context, bitmap)
                        }
                    }
                }
            } catch (e: Exception) {
                Logger.error("couldn't compute image result, cause: " + e.cause +
                        ", \n\n\n " + e.toStackTrance() + " \n\n\n", e)
            }
            return@withContext null
        }
    }

    /**
     * Returns null at once when there is no active activity. Otherwise it suspends until cancel or
     * save resumes the continuation; if the coroutine is cancelled, the dialog is dismissed
     * through a post on the content view.
     */
    suspend fun showCropImageDialog(context: Context, imageBitmap: Bitmap): Bitmap? {
        val activity = app.activeActivity ?: return null
        return suspendCancellableCoroutine { continuation ->
            val screenWidth = DisplayUtils.getRealScreenSize(activity).width
            val contentView = context.inflater.inflate(R.layout.crop_image_dialog, null)
            val dialog = DialogManager.create(activity, null, contentView, false, false, R.color.white)
            continuation.invokeOnCancellation {
                contentView.post { dialog.dismiss() }
            }

            (contentView.imageView.layoutParams as RelativeLayout.LayoutParams).apply {
                // The crop area is 1.1 times the screen width tall; for example, a width of 1080
                // gives 1188.
                height = (screenWidth * 1.1).toInt()
                contentView.imageView.layoutParams = this
            }

            contentView.imageView.setImageBitmap(imageBitmap)
            contentView.imageView.scaleType = CropImageView.ScaleType.FIT_CENTER
            contentView.imageView.setMinCropResultSize(512, 512)

            dialog.view.post {
                dialog.removePadding()
            }

            contentView.cancelCroppedImageButton.setOnClick {
                // Checking isCompleted first keeps the continuation from being resumed twice,
                // which would throw.
                if (continuation.isCompleted.not()) continuation.resume(null)
                dialog.dismiss()
            }
            contentView.saveCroppedImageButton.setOnClick {
                if (continuation.isCompleted.not()) {
                    val croppedImage = contentView.imageView.croppedImage
                    // The crop is scaled to exactly 512 by 512 whatever its shape, so a non-square
                    // crop is stretched.
                    val bitmap = Bitmap.createScaledBitmap(croppedImage, 512, 512, true)
                    continuation.resume(bitmap)
                }
                dialog.dismiss()
            }
            contentView.flipImageView.setOnClick {
                contentView.imageView.flipImageHorizontally()
            }
            contentView.rotateImageView.setOnClick {
                contentView.imageView.rotateImage(90)
            }
            dialog.show()
        }
    }

    fun rotate(bitmap: Bitmap, degrees: Float): Bitmap {
        val matrix = Matrix()
        matrix.postRotate(degrees);
        // Returns a new bitmap; with 90 degrees, width and height swap, so 400x300 becomes
        // 300x400.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height,
            matrix, true);
    }

    fun flip(bitmap: Bitmap, horizontal: Boolean, vertical: Boolean): Bitmap {
        val matrix = Matrix()
        // A scale of -1 mirrors along that axis; passing false for both leaves the image unchanged
        // apart from the copy.
        matrix.preScale(if (horizontal) -1f else 1f, if (vertical) -1F else 1f)
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true);
    }

    fun openGallery(fragment: Fragment) {
        Do onIO {
            try {
                val activity = fragment.activity ?: return@onIO
                // Without the storage permission it only asks for it, so the caller has to call
                // openGallery again once it is granted.
                if (PermissionManager.isReadAndWriteStoragePermissionGranted()) {
                    val intent = Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                    // If no app handles ACTION_PICK, it falls back to a GET_CONTENT chooser that
                    // uses the same request code, so onActivityResult treats both in the same way.
                    if (intent.resolveActivity(activity.packageManager) != null) {
                        fragment.startActivityForResult(intent, GALLERY_REQUEST_CODE)
                    } else {
                        val getContentIntent = Intent()
                        getContentIntent.type = "image/*"
                        getContentIntent.action = Intent.ACTION_GET_CONTENT
                        fragment.startActivityForResult(
                            Intent.createChooser(getContentIntent, "Select Picture"),
                            GALLERY_REQUEST_CODE
                        )
                    }
                } else {
                    PermissionManager.requestReadAndWriteStoragePermissions(activity)
                }
            } catch (e: Exception) {
                Logger.error(e)
            }
        }
    }

    /**
     * Does nothing unless buildCamera has set the camera; any exception is only printed.
     */
    fun openCamera() {
        Do onIO {
            try {
                camera?.takePicture()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Asks the camera to delete its stored photo; does nothing when camera is null.
     */
    fun deleteImage() {
        camera?.deleteImage()
    }
}
