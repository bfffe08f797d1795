/*
 * Checks the age typed into the update-age dialog and either shows an error or passes the age to
 * the callback and closes the dialog. Empty text shows the invalid-age message. Values below 6 or
 * above 150 also show a message and disable the continue button. Only values inside that range
 * reach onPositiveClick.
 */
package net.obvolio.familytracker.view

import android.widget.RelativeLayout

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.UpdateAgeDialogLayoutBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.isNotNullNorEmpty
import net.obvolio.familytracker.extension.show

internal class UpdateAgeSubmitAction(
    val binding: UpdateAgeDialogLayoutBinding,
    val onPositiveClick: suspend (age: Double) -> Unit,
    val parentView: RelativeLayout
) {

    suspend operator fun invoke() {

        // Empty input shows the message but leaves the continue button's state as it is.
        if (!binding.userAgeEditText.text.toString().isNotNullNorEmpty()) {
            binding.wrongAgeTextView.show()
            binding.wrongAgeTextView.text = Resources.getString(R.string.not_valid_age)

        } else {
            // Parsed as a Double, so a decimal such as 12.5 is accepted.
            val parsedUserAge = binding.userAgeEditText.text.toString().toDouble()
            when {
                // For example, 5.9 is rejected here while 6 passes, and 150 passes while 150.1
                // fails below.
                parsedUserAge < 6 -> {
                    binding.wrongAgeTextView.show()
                    binding.wrongAgeTextView.text =
                        String.format(Resources.getString(R.string.small_age), "6")
                    setButtonContinueClickableOrNot(
                        binding,
                        clickable = false
                    )

                }
                parsedUserAge > 150 -> {
                    binding.wrongAgeTextView.show()
                    binding.wrongAgeTextView.text = Resources.getString(R.string.not_valid_age)
                    setButtonContinueClickableOrNot(
                        binding,
                        clickable = false
                    )

                }

                else -> {
                    // The callback is awaited before the container is cleared, so the dialog stays
                    // on screen until it returns.
                    onPositiveClick(parsedUserAge)
                    parentView.removeAllViews()
                    parentView.hide()
                }
            }
        }
    }
}
