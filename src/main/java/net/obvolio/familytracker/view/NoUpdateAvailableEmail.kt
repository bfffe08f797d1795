/*
 * Sends an email prefilled with the given default text by passing everything to ShareManager.
 */
package net.obvolio.familytracker.view

import android.app.Activity
import net.obvolio.familytracker.service.ShareManager

fun sendNoUpdateAvailableEmail(activity: Activity, defaultText: String) {
    ShareManager.sendEmail(activity, defaultText);
}
