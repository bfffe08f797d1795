/*
 * Shows the general error text as a long toast, using the application object as context, so no
 * fragment is needed.
 */
package net.obvolio.familytracker.view.fragment

import android.widget.Toast
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app

fun showGeneralError() = Toast.makeText(app, R.string.general_error_message, Toast.LENGTH_LONG).show()
