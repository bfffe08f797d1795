/*
 * Attaches the colour-choice click listener for one member row in the fragment's list.
 */
package net.obvolio.familytracker.view.fragment

import android.view.View
import android.widget.RelativeLayout

import net.obvolio.familytracker.util.Logger

internal class SetMemberColorListenerCoroutine(private val fragment: EditMatesFragment,
                                              private val position: Int,
                                              private val itemView: View) {
    companion object {
        suspend fun run(fragment: EditMatesFragment, position: Int, itemView: View) {
            SetMemberColorListenerCoroutine(fragment, position, itemView).run()
        }
    }

    suspend fun run() {
        try {
            val user = fragment.users[position]
            // A missing circle member ends quietly. A null circle or current member, or an
            // itemView that is not a RelativeLayout, throws and is only logged below, so the row
            // gets no listener.
            val circleMember = user.getCircleMember(fragment.circle!!) ?: return
            fragment.setCircleMemberColorLayoutClickedListener(itemView as RelativeLayout, circleMember, fragment.currentUserCircleMember!!)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }
}
