/*
 * Click handler that turns the crop dialog's image by 90 degrees per click, so four clicks bring
 * it back to the start.
 */
package net.obvolio.familytracker.view

import androidx.appcompat.widget.AppCompatImageView
import net.obvolio.familytracker.databinding.CropImageDialogBinding

internal class CropImageRotateClick(private val binding: CropImageDialogBinding) : (AppCompatImageView) -> Unit {
    override fun invoke(it: AppCompatImageView) {
        binding.imageView.rotateImage(90)
    }
}
