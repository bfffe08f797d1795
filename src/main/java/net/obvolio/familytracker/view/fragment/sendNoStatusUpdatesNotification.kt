/*
 * Sends a location-accuracy notification to the circle member of the fragment's currently focused
 * user state, after closing the activity's dialog view. It shows progress while sending, then a
 * confirmation dialog. A missing focused state or member throws, and the catch hides progress,
 * logs and shows a general error. Unlike notifyUserAndSaveState, it records no notified time.
 */
package net.obvolio.familytracker.view.fragment

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.MainActivity

internal fun MainFragment.sendNoStatusUpdatesNotification(mainActivity: MainActivity) =
    lifecycleScope.launch(Dispatchers.Main) {
        try {
            mainActivity.hideDialogView()
            // Without a context at the start, nothing is sent and no error is shown, though the
            // dialog view has already been hidden.
            context?.let { context ->
                DialogManager.showProgress(context, R.string.sending)
                // Copying the property into a local fixes its value for the rest of the block,
                // even if the fragment changes focus while sending.
                val focusedUserState =
                    focusedUserState
                        ?: throw RuntimeException("Focused user state is null")
                val focusedCircleMember =
                    CircleMemberManager.getCircleMember(focusedUserState.circleMemberId)
                        ?: throw RuntimeException("Focused circle member is null")
                CircleMemberManager.notifyMemberForLocationAccuracy(focusedCircleMember)
                DialogManager.hideProgress()
                // The fragment may have been detached while the notification was being sent
                this@sendNoStatusUpdatesNotification.context?.let { currentContext ->
                    DialogManager.show(
                        currentContext,
                        R.string.notification_sent_dialog_title,
                        R.string.notification_sent_dialog_content_text,
                        R.string.dismiss,
                        { it.dismiss() }
                    )
                }
            }
        } catch (exception: Exception) {
            DialogManager.hideProgress()
            Logger.error(exception)
            context?.let { DialogManager.show(it, R.string.general_error_message) }
        }
    }
