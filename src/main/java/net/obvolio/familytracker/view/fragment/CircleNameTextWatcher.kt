/*
 * Clears the error message on the fragment's circle-name field as soon as the typed text becomes
 * non-blank; the other two callbacks do nothing.
 */
package net.obvolio.familytracker.view.fragment

import android.text.Editable
import android.text.TextWatcher

class CircleNameTextWatcher(private val fragment: CreateOrJoinCircleFragment)
    : TextWatcher {

    override fun afterTextChanged(s: Editable?) {
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {

        if (charSequence == null) return

        // Whitespace-only text leaves any error that is already shown in place.
        if (charSequence.isNotBlank()) {

            with(fragment) {

                _binding.circleNameLayout.error = null
            }
        }
    }
}
