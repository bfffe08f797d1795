/*
 * Hands circle ownership to the chosen user, removes the current user from the circle, then
 * restarts at the intro screen. A missing activity, circle or membership aborts before anything
 * changes, and exceptions are logged and shown as a general error.
 */
package net.obvolio.familytracker.view.fragment

import android.content.Intent
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.Role
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.IntroActivity

internal suspend fun CircleManagementFragment.leaveCircleAsOwner(user: User) {
    try {
        activity ?: return
        // Returns early, before any server call, when the connectivity check returns true.
        if (DialogManager.showNoInternetConnection(activity!!)) return
        circle ?: return
        val member = getCurrentUser()!!.getCircleMember(circle!!)
        member ?: return
        val newOwner = user.getCircleMember(circle!!)

        newOwner ?: return
        ownerLeaveDialog.dismiss()
        DialogManager.showProgress(activity!!, R.string.leaving)
        // Hand ownership to the chosen member before removing the current user
        CircleMemberManager.updateCircleMemberRole(newOwner, Role.OWNER, isAlertContact = true)
        // If the role update throws, this removal never runs and the user stays a member.
        CircleMemberManager.removeCircleMember(member)
        DialogManager.hideProgress()
        activity?.finish()
        startActivity(Intent(activity, IntroActivity::class.java))
    } catch (e: Exception) {
        Logger.error(e)
        DialogManager.hideProgress()
        // If the activity is already gone, no error dialog is shown.
        DialogManager.show(activity ?: return, R.string.general_error_message, R.string.close)
    }
}
