/*
 * Turns the continue button on only while the age field holds non-blank text and hides any error
 * message on every edit. This re-enables the button after UpdateAgeSubmitAction has disabled it
 * for an out-of-range age.
 */
package net.obvolio.familytracker.view

import android.text.Editable
import android.text.TextWatcher

import net.obvolio.familytracker.databinding.UpdateAgeDialogLayoutBinding
import net.obvolio.familytracker.extension.hide

class UpdateAgeTextWatcher(val binding: UpdateAgeDialogLayoutBinding) : TextWatcher {
    override fun afterTextChanged(s: Editable?) {
        binding.wrongAgeTextView.hide()

        // Text made only of whitespace counts as blank and keeps the button disabled.
        if (s.isNullOrBlank()) {
            setButtonContinueClickableOrNot(binding, clickable = false)
        } else {
            setButtonContinueClickableOrNot(binding, clickable = true)
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        //left intentionally empty to satisfy interface
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        //left intentionally empty to satisfy interface
    }

}
