/*
 * Shows the generic error message as a long toast centred on screen, using the application
 * context.
 */
package net.obvolio.familytracker.app.manager

import android.view.Gravity
import android.widget.Toast

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app

internal fun showGeneralErrorToast() {
    val toast = Toast.makeText(app, R.string.general_error_message, Toast.LENGTH_LONG)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}
