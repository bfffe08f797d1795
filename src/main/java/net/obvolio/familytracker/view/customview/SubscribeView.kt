/*
 * On construction it inflates the subscribe button layout into itself and exposes the binding
 * through a read-only property. In dark mode it also clears the card's background right after
 * inflation.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout

import net.obvolio.familytracker.databinding.SubscribeButtonLayoutBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.view.manager.DarkModeManager

class SubscribeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val _binding: SubscribeButtonLayoutBinding

    val binding: SubscribeButtonLayoutBinding
        get() = _binding

    init {
        _binding = SubscribeButtonLayoutBinding.inflate(context.inflater, this, true)
        // Dark mode is checked only once, at construction, so a later change of mode does not
        // reach a view that already exists.
        if (DarkModeManager.isDarkMode()) {
            _binding.subscribeCardView.background = null
        }
    }
}
