/*
 * Fills one emergency-contact row by finding the member's user in the fragment's users list. It
 * shows the "you" string for the signed-in user and the full name for anyone else. The avatar
 * loads in a coroutine launched on the receiver scope, and a member with no matching user leaves
 * the row untouched.
 */
package net.obvolio.familytracker.view.fragment

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.EmergencyContactsItemBinding

internal fun CoroutineScope.showEmergencyCircleMember(
    fragment: EmergencyContactsFragment,
    circleMember: CircleMember,
    binding: EmergencyContactsItemBinding
) {
    val user = fragment.users.firstOrNull { it.id == circleMember.userId }
    user?.let {
        if (it.id == currentUser?.id) binding.contactNameTextView.text = Resources.getString(R.string.you)
        else binding.contactNameTextView.text = it.fullName

        launch {
            // The tag records which user this image view belongs to and is set before the avatar
            // load suspends.
            binding.contactImageView.tag = it.id
            binding.contactImageView.setImageBitmap(MediaManager.getUserAvatar(currentCircle, it))
        }
    }
}
