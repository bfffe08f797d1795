/*
 * Suspending wrapper that asks DialogManager to hide the progress indicator.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.view.DialogManager

suspend fun hideProgressDialog() {
    DialogManager.hideProgress()
}
