/*
 * Builds one row of the circle-switching dropdown for a circle other than the current one: it
 * inflates a menu item, colors it for the theme, gives it the theme's selectable background and
 * the caller's layout params, tags it with its Circle, wires the click listener and appends it to
 * the container. After that, the circle's subscription state picks the extra visuals. A premium
 * circle shows the subscription icon, an only-freemium circle hides both icon and state label, and
 * a locked circle shows a bordered "activate" label. A circle matching none of these keeps the
 * layout's default visibility.
 */
package net.obvolio.familytracker.view.fragment

import android.util.TypedValue
import android.widget.LinearLayout

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.CirclesMenuItemBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show

internal suspend fun MainFragment.addCircleToDropDownMenu(
    circle: Circle,
    circleItemLayoutParams: LinearLayout.LayoutParams,
    circleItemsLayout: LinearLayout,
) {
    // The circle already selected is never offered as a switch target; the check uses Circle's
    // equality, not identity.
    if (circle == currentCircle) return

    val circleItemBinding = CirclesMenuItemBinding.inflate(layoutInflater, null, false)
    if (isDarkMode()) {
        circleItemBinding.circleNameTextView.setTextColor(
            Resources.getColor(R.color.text_pointer)
        )
    }
    circleItemBinding.circleNameTextView.text = circle.name
    // With resolveRefs set to true, resolveAttribute leaves the drawable's resource id in
    // outValue.resourceId, which the row uses as its background so it shows touch feedback.
    val outValue = TypedValue()
    requireContext().theme
        .resolveAttribute(
            android.R.attr.selectableItemBackground,
            outValue,
            true
        )
    circleItemBinding.root.setBackgroundResource(outValue.resourceId)
    circleItemBinding.root.layoutParams = circleItemLayoutParams
    // The row carries its Circle as the view tag, so code that receives only the view can tell
    // which circle it belongs to.
    circleItemBinding.root.tag = circle
    setCircleMenuItemClickedListener(circleItemBinding.root)
    // The row is attached before its subscription styling is done; the later changes still show
    // because they act on the same view instance.
    circleItemsLayout.addView(circleItemBinding.root)

    // Circle subscription UI
    if (circle.isPremium()) {
        circleItemBinding.apply {
            circleItemSubscriptionImageView.show()
            circleStateTextView.hide()
        }
    } else if (circle.isOnlyFreemium()) {
        circleItemBinding.apply {
            circleItemSubscriptionImageView.hide()
            circleStateTextView.hide()
        }
    } else if (circle.isLocked()) {
        circleItemBinding.apply {
            circleItemSubscriptionImageView.hide()
            circleStateTextView.show()

            // Set the background and text color based on theme
            val background = if (isDarkMode()) {
                circleStateTextView.setTextColor(Resources.getColor(R.color.dark_mode_blue_color))
                circleNameTextView.setTextColor(Resources.getColor(R.color.gray_dark))
                Resources.getDrawableWithTint(
                    R.drawable.shape_border_1dp,
                    R.color.dark_mode_blue_color
                )
            } else {
                circleStateTextView.setTextColor(Resources.getColor(R.color.colorPrimary))
                circleNameTextView.setTextColor(Resources.getColor(R.color.gray))
                Resources.getDrawableWithTint(
                    R.drawable.shape_border_1dp,
                    R.color.colorPrimary
                )
            }

            circleStateTextView.background = background
            circleStateTextView.text = Resources.getString(R.string.activate)
        }
    }
}
