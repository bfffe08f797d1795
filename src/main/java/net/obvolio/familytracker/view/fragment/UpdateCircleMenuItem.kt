/*
 * Builds one row view per circle and appends it to the given layout. It then sets the row's icon
 * and text color from the premium, freemium-only and locked checks, tested in that order.
 */
package net.obvolio.familytracker.view.fragment

import android.util.TypedValue
import android.widget.LinearLayout
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.CirclesMenuItemBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show

// Adds a drop-down entry for the circle, then styles it by the circle's subscription state.
internal suspend fun SettingsFragment.updateCircleMenuItem(
    circle: Circle,
    circles: List<Circle>,
    params: LinearLayout.LayoutParams,
    layout: LinearLayout,
) {
    val binding =
        CirclesMenuItemBinding.inflate(layoutInflater, null, false)
    // The divider is hidden only on the row whose circle equals the list's final element, so the
    // last row has no trailing line.
    if (circle == circles.last()) binding.circleLineView.hide()
    if (isDarkMode()) binding.circleNameTextView.setTextColor(Resources.getColor(R.color.text_pointer))
    binding.circleNameTextView.text = circle.name
    val value = TypedValue()
    // With no context this lookup is skipped and resourceId stays 0, so the next line clears the
    // background.
    context?.theme?.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
    binding.root.setBackgroundResource(value.resourceId)
    binding.root.layoutParams = params
    // The row's tag holds the circle, so code reading the tag can recover it.
    binding.root.tag = circle
    setCircleMenuItemClickedListener((binding.root))
    layout.addView(binding.root)

    // The first matching state wins; a circle matching none keeps the layout's default visibility.
    if (circle.isPremium()) {
        binding.circleItemSubscriptionImageView.show()
        binding.circleStateTextView.hide()
    } else if (circle.isOnlyFreemium()) {
        binding.circleItemSubscriptionImageView.hide()
        binding.circleStateTextView.hide()
    } else if (circle.isLocked()) {
        binding.circleItemSubscriptionImageView.hide()
        binding.circleStateTextView.hide()
        // Locked rows turn gray, replacing any dark-mode color set earlier.
        if (isDarkMode())
            binding.circleNameTextView.setTextColor(Resources.getColor(R.color.gray_dark))
        else binding.circleNameTextView.setTextColor(Resources.getColor(R.color.gray))
    }
}
