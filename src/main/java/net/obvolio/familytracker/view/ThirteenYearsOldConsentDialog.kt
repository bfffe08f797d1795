/*
 * Shows an age-gate dialog inside the main activity's shared dialog container and sends the user's
 * answer to one of two suspend callbacks. invoke does nothing unless the active activity is a
 * MainActivity and its container is not already visible. It then inflates the layout, fills in the
 * texts, applies dark-mode colours, sizes the views from the real screen size and wires both
 * buttons. Each button launches its callback through a consent action on the main dispatcher and
 * clears and hides the container straight away, without waiting for that callback to finish.
 */
package net.obvolio.familytracker.view

import android.view.View
import androidx.core.view.updateLayoutParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.AboveAgeDialogLayoutBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.hideKeyboard
import net.obvolio.familytracker.extension.invisible
import net.obvolio.familytracker.extension.percentOf
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.MainActivity

internal class ThirteenYearsOldConsentDialog(
    val onNegativeClick: suspend () -> Unit,
    val onPositiveClick: suspend () -> Unit
) {

    suspend operator fun invoke() {
        val mainActivity = app.activeActivity as? MainActivity ?: return

        val dialogContainer = mainActivity.dialogView
        // A visible container is treated as taken, so a second call returns and leaves whatever is
        // showing in place.
        if (dialogContainer.visibility == View.VISIBLE) {
            return
        }

        // Clears views left from an earlier dialog, so only this layout sits in the container.
        dialogContainer.removeAllViews()
        val binding = AboveAgeDialogLayoutBinding.inflate(mainActivity.inflater)

        binding.ageDialogTitleTextView.text =
            Resources.getString(R.string.above_thirteen_dialog_title)
        binding.ageDialogBodyTextView.text =
            Resources.getString(R.string.above_thirteen_dialog_body)

        // Draws the card above its siblings in the inflated root.
        binding.cardRelativeView.bringToFront()

        if (mainActivity.isDarkMode) {
            binding.cardRelativeView.setBackgroundResource(R.color.dark_mode_bg_color)
            binding.ageDialogTitleTextView.setTextColor(Resources.getColor(R.color.white))
            binding.ageDialogBodyTextView.setTextColor(Resources.getColor(R.color.white))
        }

        dialogContainer.show()
        // Kept out of sight while the layout is added and sized, and revealed by the final show
        // call below.
        dialogContainer.invisible()

        dialogContainer.addView(binding.root)

        // Stretch the dialog root over the whole screen and size the card relative to the screen width
        val screenSize = DisplayUtils.getRealScreenSize(mainActivity)
        binding.root.updateLayoutParams {
            height = screenSize.height
            width = screenSize.width
        }

        binding.cardRelativeView.updateLayoutParams {
            // Screens narrower than 300 take the 85 branch and all others take 75, and the result
            // is truncated by toInt. For example, a width of 1080 uses the 75 branch.
            width = when {
                screenSize.width < 300 -> 85.percentOf(screenSize.width.toDouble())
                else -> 75.percentOf(screenSize.width.toDouble())
            }.toInt()
        }


        binding.isBelowAgeButton.setOnClick {
            // The launch is not awaited, so the container below is emptied and hidden before the
            // callback runs.
            app.launch(Dispatchers.Main) { ConsentNegativeClickAction(onNegativeClick).execute() }
            dialogContainer.removeAllViews()
            dialogContainer.hide()
            Logger.debug("Admob", "user says they're below thirteen")
        }

        binding.isAboveAgeButton.setOnClick {
            app.launch(Dispatchers.Main) { ConsentPositiveClickAction(onPositiveClick).execute() }
            dialogContainer.removeAllViews()
            dialogContainer.hide()
            Logger.debug("Admob", "user says they're above thirteen")
        }


        // Dismisses any open soft keyboard before the dialog appears.
        dialogContainer.hideKeyboard()

        binding.root.bringToFront()
        dialogContainer.show()

    }
}
