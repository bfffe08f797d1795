/*
 * Click handler that mirrors the crop dialog's image horizontally. It ignores the clicked view and
 * uses only the binding.
 */
package net.obvolio.familytracker.view

import androidx.appcompat.widget.AppCompatImageView
import net.obvolio.familytracker.databinding.CropImageDialogBinding

class CropImageFlipClick(private val binding: CropImageDialogBinding) : (AppCompatImageView) -> Unit {
    override fun invoke(it: AppCompatImageView) {
        binding.imageView.flipImageHorizontally()
    }
}
