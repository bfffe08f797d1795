/*
 * Refreshes the focused circle member's last state. It logs the click, swaps the refresh icon for
 * a progress view, loads the member from the local database and asks CircleMemberManager for its
 * last state. The finally block restores the icon on every exit.
 */
package net.obvolio.familytracker.view.fragment

import android.view.View
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.delay

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.view.DialogManager

internal class RefreshLastStateHandler(private val fragment: MainFragment) {

    suspend fun run() {
        // log refresh user data button clicked
        FirebaseAppEventsManager.AppEvent.logRefreshUserDataButtonClicked()
        // INVISIBLE keeps the icon's layout space while the progress view shows in its place.
        fragment._binding.contentView.focusedUserLayout.refreshLastStateImageView.visibility = View.INVISIBLE
        fragment._binding.contentView.focusedUserLayout.refreshProgressView.show()
        try {
            val member = AppDatabase.getInstance().circleMemberDao().getImmediately(
                fragment.focusedUserState?.circleMemberId ?: return
            ) ?:
            return
            try {
                CircleMemberManager.requestLastState(member)
                // This holds the spinner for ten seconds (10 × 1000 ms) after the request. No
                // result is read here.
                delay(10 * 1000)
            } catch (e: CancellationException) {
                throw e
            } catch (e: Exception) {
                // A detached fragment skips the error dialog, and the finally block still restores
                // the icon.
                val activity = fragment.activity ?: return
                DialogManager.show(
                    context = activity,
                    contentResId = R.string.failed_refresh_state,
                    cancelOnTouchOutside = true
                )
                e.printStackTrace()
            }
        } finally {
            fragment._binding.contentView.focusedUserLayout.refreshProgressView.hide()
            fragment._binding.contentView.focusedUserLayout.refreshLastStateImageView.show()
        }
    }

}
