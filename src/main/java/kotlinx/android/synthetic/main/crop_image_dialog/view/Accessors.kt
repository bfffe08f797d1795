// View accessors that the removed Kotlin Android Extensions plugin generated for layout crop_image_dialog
// (kotlinx.android.synthetic.main.crop_image_dialog.view): each finds its view by id in the given view.
package kotlinx.android.synthetic.main.crop_image_dialog.view

import android.view.View
import net.obvolio.familytracker.R

val View.cancelCroppedImageButton: com.google.android.material.button.MaterialButton get() = findViewById(R.id.cancelCroppedImageButton)
val View.flipImageView: androidx.appcompat.widget.AppCompatImageView get() = findViewById(R.id.flipImageView)
val View.imageView: com.canhub.cropper.CropImageView get() = findViewById(R.id.imageView)
val View.rotateImageView: androidx.appcompat.widget.AppCompatImageView get() = findViewById(R.id.rotateImageView)
val View.saveCroppedImageButton: com.google.android.material.button.MaterialButton get() = findViewById(R.id.saveCroppedImageButton)
