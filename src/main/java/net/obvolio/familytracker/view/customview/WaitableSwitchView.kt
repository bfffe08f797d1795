/*
 * Wraps a material switch with a progress bar so that a user toggle runs a suspend action supplied
 * by the caller, then settles the switch on the value that action returns. Changes made from code
 * are marked with a tag keyed by R.integer.triggeredByDeveloper, so the checked-change listener
 * can tell them from user input. While the action runs, the progress bar takes the switch's place.
 * Without a connection, on a null result, or on an exception, the switch goes back to its value
 * from before the tap. The two color methods are independent of this flow and only tint the track
 * and thumb when called.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.google.android.material.switchmaterial.SwitchMaterial
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.CustomWaitableSwitchBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.tint
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.manager.DarkModeManager

class WaitableSwitchView @JvmOverloads constructor(
    context: Context,
    attributes: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attributes, defStyleAttr) {

    val binding = CustomWaitableSwitchBinding
        .inflate(context.inflater, this, true)

    val materialSwitch = binding.switchView

    private val progressBar = binding.progressBarView

    /**
     * The value from before the current user toggle, shared between the listener and its
     * coroutine. It is the fallback for the offline, null-result and failure paths.
     */
    private var originalSwitchValue = false

    init {
        if (DarkModeManager.isDarkMode()) {
            progressBar.tint(R.color.dark_mode_blue_color)
        } else {
            progressBar.tint(R.color.colorPrimary)
        }
    }

    /**
     * Installs the listener. performSwitch gets the switch and its value from before the tap, and
     * returns the value to show, or null to revert.
     */
    fun attemptToSwitch(performSwitch: suspend (switchView: SwitchMaterial, originalSwitchValue: Boolean) -> Boolean?) {
        materialSwitch.setOnCheckedChangeListener { switchView, newValue ->
            val materialSwitchView = switchView as SwitchMaterial

            // Changes made from code set this tag so the listener skips them once
            val triggeredByDeveloper = materialSwitchView.getTag(R.integer.triggeredByDeveloper) as Boolean?
            if (triggeredByDeveloper == true) {
                // Clearing the tag makes the skip apply to this one change only, so the next user
                // toggle is handled normally.
                materialSwitchView.setTag(R.integer.triggeredByDeveloper, null)
                return@setOnCheckedChangeListener
            }
            // A checked change always flips the value, so the value before the tap is the
            // negation: newValue true gives originalSwitchValue false.
            originalSwitchValue = !newValue
            app.launch(Dispatchers.Main) {
                context ?: return@launch

                if (DialogManager.showNoInternetConnection(context)) {
                    // The tag is set before reverting so the callback this revert triggers is
                    // swallowed by the check above instead of starting another attempt.
                    materialSwitchView.setTag(R.integer.triggeredByDeveloper, true)
                    materialSwitchView.isChecked = originalSwitchValue
                    return@launch
                }

                showProgress()

                try {
                    // The marker is cleared before the action runs, so a leftover true tag cannot
                    // make the next change be skipped.
                    materialSwitchView.setTag(R.integer.triggeredByDeveloper, null)
                    val resultChecked = performSwitch(materialSwitchView, originalSwitchValue)
                    // A null result falls back to the value from before the tap: a tap from off to
                    // on that returns null puts the switch back to off.
                    setValue(resultChecked ?: originalSwitchValue)
                } catch (e: Exception) {
                    // On failure the switch goes back to its original value and the progress
                    // state is restored.
                    Logger.error(e)
                    setValue(originalSwitchValue)
                } finally {
                    hideProgress()
                }
            }
        }
    }

    /**
     * Changes the checked state without starting a new attempt. CompoundButton calls the listener
     * synchronously inside isChecked, and only when the value changes. That call sees the true
     * tag, clears it and returns.
     */
    private fun setValue(isChecked: Boolean) {
        materialSwitch.setTag(R.integer.triggeredByDeveloper, true)

        materialSwitch.isChecked = isChecked

        // Also clears the tag when the value was unchanged and no callback ran, which otherwise
        // would leave the next user toggle skipped.
        materialSwitch.setTag(R.integer.triggeredByDeveloper, null)
    }

    private fun showProgress() {
        materialSwitch.hide()
        progressBar.show()
    }

    private fun hideProgress() {
        progressBar.hide()
        materialSwitch.show()
    }

    /**
     * Picks track and thumb colors from the checked state and dark mode: violet when checked in
     * dark mode, gray_dark1 track when unchecked in dark mode, and the enable or disable colors in
     * light mode.
     */
    fun updateSwitchColor(isChecked: Boolean) {
        val isDarkMode = DarkModeManager.isDarkMode()
        if (isChecked) {
            val trackColorFilter: PorterDuffColorFilter
            val thumbColorFilter: PorterDuffColorFilter
            if (isDarkMode) {
                trackColorFilter = PorterDuffColorFilter(
                    Resources.getColor(R.color.dark_mode_switch_track_violet_color),
                    PorterDuff.Mode.SRC_IN
                )
                thumbColorFilter = PorterDuffColorFilter(
                    Resources.getColor(R.color.violet_dark_mode_color),
                    PorterDuff.Mode.SRC_IN
                )
            } else {
                trackColorFilter = PorterDuffColorFilter(
                    Resources.getColor(R.color.switch_track_enable_color),
                    PorterDuff.Mode.SRC_IN
                )
                thumbColorFilter = PorterDuffColorFilter(
                    Resources.getColor(R.color.switch_thumb_enable_color),
                    PorterDuff.Mode.SRC_IN
                )
            }
            // SRC_IN replaces the drawable's colors while keeping its alpha, so the switch shape
            // stays and only the tint changes.
            materialSwitch.trackDrawable.setColorFilter(
                trackColorFilter
            )
            materialSwitch.thumbDrawable.setColorFilter(
                thumbColorFilter
            )
        } else {
            if (isDarkMode) {
                val darkModeColorFilter = PorterDuffColorFilter(
                    Resources.getColor(R.color.gray_dark1),
                    PorterDuff.Mode.SRC_IN
                )
                materialSwitch.trackDrawable.setColorFilter(
                    darkModeColorFilter
                )
                materialSwitch.thumbDrawable.setColorFilter(
                    PorterDuffColorFilter(
                        Resources.getColor(R.color.switch_thumb_disable_color), PorterDuff.Mode.SRC_IN
                    )
                )
            } else {
                materialSwitch.trackDrawable.setColorFilter(
                    PorterDuffColorFilter(
                        Resources.getColor(R.color.switch_track_disable_color), PorterDuff.Mode.SRC_IN
                    )
                )
                materialSwitch.thumbDrawable.setColorFilter(
                    PorterDuffColorFilter(
                        Resources.getColor(R.color.switch_thumb_disable_color), PorterDuff.Mode.SRC_IN
                    )
                )
            }
        }
    }

    /**
     * A blue variant that acts only in dark mode; in light mode it returns without touching the
     * drawables, so any earlier tint stays.
     */
    fun updateSwitchColorBlueStyleForDarkMode(isChecked: Boolean) {
        val isDarkMode = DarkModeManager.isDarkMode()
        if (isDarkMode) {
            if (isChecked) {
                val trackColorFilter = PorterDuffColorFilter(
                    Resources.getColor(R.color.dark_mode_switch_track_blue_color), PorterDuff.Mode.SRC_IN
                )
                val thumbColorFilter = PorterDuffColorFilter(
                    Resources.getColor(R.color.dark_mode_blue_color), PorterDuff.Mode.SRC_IN
                )
                materialSwitch.trackDrawable.setColorFilter(
                    trackColorFilter
                )
                materialSwitch.thumbDrawable.setColorFilter(
                    thumbColorFilter
                )
            } else {
                // Unchecked in dark mode uses the same gray track and disabled thumb as
                // updateSwitchColor, so only the checked colors differ between the two styles.
                val trackColorFilter = PorterDuffColorFilter(
                    Resources.getColor(R.color.gray_dark1), PorterDuff.Mode.SRC_IN
                )
                val thumbColorFilter = PorterDuffColorFilter(
                    Resources.getColor(R.color.switch_thumb_disable_color), PorterDuff.Mode.SRC_IN
                )
                materialSwitch.trackDrawable.setColorFilter(
                    trackColorFilter
                )
                materialSwitch.thumbDrawable.setColorFilter(
                    thumbColorFilter
                )
            }
        }
    }
}
