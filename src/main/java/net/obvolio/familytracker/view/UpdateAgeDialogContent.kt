package net.obvolio.familytracker.view

import android.text.Editable
import android.text.TextWatcher
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.databinding.UpdateAgeDialogLayoutBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.hideKeyboard
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.invisible
import net.obvolio.familytracker.extension.percentOf
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.MainActivity

/**
 * A function that shows the update age dialog.
 *
 * This function is used to show a
 * dialog that allows the user to
 * provide their age.
 *
 * @param onNegativeClick A lambda function that is called when the user clicks the negative button on the dialog.
 * @param onPositiveClick A lambda function that is called when the user clicks the positive button on the dialog.
 * The function takes the user's age as a parameter.
 */
suspend fun showUpdateAgeDialogContent(
    onNegativeClick: () -> Unit,
    onPositiveClick: suspend (Double) -> Unit
) {
    // Returns without calling either callback when the active activity isn't a MainActivity, so a
    // caller waiting on one hears nothing back.
    val mainActivity = app.activeActivity as? MainActivity ?: return
    val dialogView = mainActivity.dialogView

    // If the dialog is already visible, do nothing.
    if (dialogView.isVisible) return

    // Remove all views from the dialog.
    dialogView.removeAllViews()

    // Inflate the layout of the dialog.
    val dialogContentBinding = UpdateAgeDialogLayoutBinding.inflate(mainActivity.inflater, null, false)

    // Set the text of the EditText to the user's age, if it is available.
    val userAge: Double? = Preferences.userAge
    // The stored age is a Double but is shown truncated to a whole number, e.g. 34.9 shows as
    // "34"; with no stored age the field starts empty.
    dialogContentBinding.userAgeEditText.setText(userAge?.toInt()?.toString().orEmpty())

    // Request focus for the EditText.
    dialogContentBinding.userAgeEditText.requestFocus()

    // Disable the save button.
    dialogContentBinding.saveButton.isClickable = false

    // Bring the card RelativeView to the front of the dialog.
    dialogContentBinding.cardRelativeView.bringToFront()

    // Set the background color of the dialog based on the dark mode setting.
    if (mainActivity.isDarkMode) dialogContentBinding.cardRelativeView.setBackgroundResource(R.color.dark_mode_bg_color)

    // Show the dialog view.
    dialogView.show()

    // Make the dialog view invisible.
    dialogView.invisible()

    // Add the content view to the dialog.
    dialogView.addView(dialogContentBinding.root)

    // Get the real screen size.
    val screenSize = DisplayUtils.getRealScreenSize(mainActivity)

    // Set the dimensions of the dialog.
    val contentView = dialogContentBinding.root.apply {
        // The root takes the full real screen size, so it covers the whole activity behind the
        // card.
        updateLayoutParams<ViewGroup.LayoutParams> {
            height = screenSize.height
            width = screenSize.width
        }
    }
    dialogContentBinding.cardRelativeView.apply {
        // Set the width of the card view to be either 95% or 90% of the screen width.
        val width = (if (screenSize.width < 300.0) 95.percentOf(screenSize.width.toDouble())
        else 90.percentOf(screenSize.width.toDouble()))
            .toInt()

        // Set the width of the card view.
        updateLayoutParams<ViewGroup.LayoutParams> { this.width = width }
    }

    contentView.apply {
        dialogContentBinding.userAgeEditText.addTextChangedListener(UpdateAgeTextWatcher(dialogContentBinding))

        // Set the click listener for the cancel button.
        dialogContentBinding.cancelButton.setOnClick {

            // Call the onNegativeClick callback.
            onNegativeClick()

            // This is the same teardown as after a save: clear the content first, then hide. The
            // next call then finds the dialog not visible and builds it again.
            dialogView.removeAllViews()
            dialogView.hide()

            // Log the event.
            Logger.debug("Admob", "user says they're below thirteen")
        }

        // Set the click listener for the save button.
        dialogContentBinding.saveButton.setOnClick {
            app.launch(Dispatchers.Main) {
                UpdateAgeSubmitAction(dialogContentBinding, onPositiveClick, dialogView)()
            }
        }

        dialogContentBinding.apply {
            saveButton.setClipToOutline(true)
            cancelButton.setClipToOutline(true)
        }

        dialogView.hideKeyboard()

        // Bring the root of the dialog to the front.
        dialogContentBinding.root.bringToFront()

        // Show the dialog view.
        dialogView.show()
    }
}

/**
 * This changes only clickability and colour: gray when false, blue when true. Clipping to outline
 * is reapplied on both buttons each time.
 */
internal fun setButtonContinueClickableOrNot(
    dialogContentBinding: UpdateAgeDialogLayoutBinding,
    clickable: Boolean
) {
    dialogContentBinding.saveButton.apply {
        this.isClickable = clickable
        this.setClipToOutline(true)
        dialogContentBinding.cancelButton.setClipToOutline(true)
    }
    if (!clickable) {
        dialogContentBinding.saveButton.setBackgroundResource(R.drawable.shape_fill_gray)
    } else {
        dialogContentBinding.saveButton.setBackgroundResource(R.drawable.shape_fill_blue)
    }
}
