/*
 * Dialog callback for the circle-creation screen that restores the default group avatar, then
 * dismisses the dialog.
 */
package net.obvolio.familytracker.view.fragment

import com.afollestad.materialdialogs.MaterialDialog
import de.hdodenhof.circleimageview.CircleImageView
import net.obvolio.familytracker.R
import net.obvolio.familytracker.extension.overlayWithLightBlack
import net.obvolio.familytracker.util.Bitmaps

internal class DefaultGroupAvatarAction(private val fragment: CreateCircleFragment) : (MaterialDialog) -> Unit {
    override fun invoke(dialog: MaterialDialog) {

        // Clearing the fragment's bitmap leaves no picture picked, while the view shows the group
        // drawable with overlayWithLightBlack applied.
        fragment.circlePictureBitmap = null
        fragment.parentView.findViewById<CircleImageView>(R.id.avatarImageView).setImageBitmap(
                Bitmaps.fromVectorDrawable(R.drawable.mostly_female_group)
                        .overlayWithLightBlack())

        dialog.dismiss()
    }
}
