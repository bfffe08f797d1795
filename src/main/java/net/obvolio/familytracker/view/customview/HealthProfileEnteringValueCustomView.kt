/*
 * Shows a value picker and a unit picker, both filled from a HealthProfileInfoType, and hands the
 * chosen strings to a save callback. The init block blocks keyboard input first, and initView then
 * sets the margins and the contents of each picker. When the save button is clicked, the current
 * selections are read back from each picker's displayedValues. initView must run before that
 * click, because the listener and the picker contents are only set there.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.core.view.updateLayoutParams
import net.obvolio.familytracker.app.enums.HealthProfileInfoType
import net.obvolio.familytracker.databinding.HealthProfileInfoPickerLayoutBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show

class HealthProfileEnteringValueCustomView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Inflated with attachToParent set to true, so the layout's views become children of this
     * LinearLayout.
     */
    private val _binding = HealthProfileInfoPickerLayoutBinding.inflate(context.inflater, this, true)
    private val valuePicker: NumberPicker = _binding.valuePicker
    private val unitValuePicker: NumberPicker = _binding.unitPicker

    init {
        preventKeyboardFromOpening()
    }

    /**
     * The unit picker is configured only when the type has a unit. Without one, it keeps whatever
     * content and visibility the layout gave it.
     */
    fun initView(
        value: String?,
        healthProfileInfoType: HealthProfileInfoType,
        saveAction: (firstValue: String, unit: String?) -> Unit
    ) {
        _binding.titleTextView.text = healthProfileInfoType.title
        updatePickerParentView(healthProfileInfoType)

        // Configure value
        configurePicker(
            picker = valuePicker,
            displayedValues = healthProfileInfoType.values,
            defaultValue = value ?: healthProfileInfoType.defaultValue
        )

        // Configure unit value
        healthProfileInfoType.unit?.let { unit ->
            configurePicker(
                picker = unitValuePicker,
                displayedValues = listOf(unit),
                defaultValue = unit
            )
        }

        _binding.saveButton.setOnClick {
            val firstValue = if (valuePicker.visibility == View.VISIBLE) {
                // The picker's value is an index from 0, so the selected text is looked up in
                // displayedValues rather than taken from value directly.
                valuePicker.displayedValues[valuePicker.value]
            }
			else null
            val unit = if (unitValuePicker.visibility == View.VISIBLE) {
                unitValuePicker.displayedValues[unitValuePicker.value]
            }
			else null
            // Saving happens only when the value picker is visible. The unit may be null if its
            // picker is hidden.
            if (firstValue != null) saveAction(firstValue, unit)
        }
    }

    // Disables the text input inside each picker so it can't take focus and open the keyboard.
    private fun preventKeyboardFromOpening() {
        for (i in 0 until valuePicker.childCount) {
            val child = valuePicker.getChildAt(i)
            if (child is EditText) {
                child.apply {
                    isFocusable = false
                    inputType = InputType.TYPE_NULL
                    keyListener = null
                }
                // Only the first EditText child is changed; any later children are not checked.
                break
            }
        }
        for (i in 0 until unitValuePicker.childCount) {
            val child = unitValuePicker.getChildAt(i)
            if (child is EditText) {
                child.apply {
                    isFocusable = false
                    inputType = InputType.TYPE_NULL
                    keyListener = null
                }
                break
            }
        }
    }

    /**
     * Updates the margins of the picker parent view based on the provided [HealthProfileInfoType].
     *
     * The margins will be adjusted depending on whether a unit is present.
     *
     * @param healthProfileInfoType The type of health profile info that affects the margin calculation.
     */
    private fun updatePickerParentView(healthProfileInfoType: HealthProfileInfoType) {
        // One step is 32dp, so with no unit the margin is 96dp on each side, and with a unit it is
        // 64dp.
        val margin = when {
            // If there is no unit
            healthProfileInfoType.unit == null -> {
                3 * 32.dpToPixels().toInt()
            }
            // For all other cases
            else -> {
                2 * 32.dpToPixels().toInt()
            }
        }

        // Apply calculated margin to both the start and end of the pickerParentView
        _binding.pickerParentView.apply {
            updateLayoutParams<LinearLayout.LayoutParams> {
                marginStart = margin
                marginEnd = margin
            }
        }
    }

    private fun configurePicker(
        picker: NumberPicker,
        displayedValues: List<String>,
        defaultValue: String?
    ) {
        picker.apply {
            minValue = 0
            // The range 0 to count minus 1 gives one index per entry, so three entries map to
            // indices 0, 1 and 2.
            maxValue = displayedValues.count() - 1
            this.displayedValues = displayedValues.toTypedArray()
            // The default is chosen by matching its exact string in the list.
            value = displayedValues.indexOf(defaultValue)
        }.show()
    }

}
