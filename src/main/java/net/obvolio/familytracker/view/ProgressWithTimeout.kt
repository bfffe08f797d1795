/*
 * Shows a progress dialog with the given title through DialogManager.showProgress.
 */
package net.obvolio.familytracker.view

import android.content.Context
import androidx.annotation.StringRes

internal suspend fun showProgressWithTimeout(context: Context, @StringRes titleResId: Int) {
    DialogManager.showProgress(context, titleResId)
}
