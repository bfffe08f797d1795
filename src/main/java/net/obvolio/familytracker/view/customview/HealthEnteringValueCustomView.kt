package net.obvolio.familytracker.view.customview

import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import androidx.core.view.updateLayoutParams
import net.obvolio.familytracker.app.data.database.entity.HealthGoal
import net.obvolio.familytracker.app.enums.HealthDataType
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.HealthDataPickerLayoutBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.roundToNearestTenth
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Logger

/**
 * Entry view for one health value: up to two numeric pickers and a unit picker, plus a save button
 * that reports the selected entries.
 */
class HealthEnteringValueCustomView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

	/**
	 * Inflated with attachToRoot true, so the layout's views become children of this LinearLayout.
	 */
	private val _binding = HealthDataPickerLayoutBinding.inflate(context.inflater, this, true)
	private val firstValuePicker: NumberPicker = _binding.firstValuePicker
	private val secondValuePicker: NumberPicker = _binding.secondValuePicker
	private val unitValuePicker: NumberPicker = _binding.unitPicker

	/**
	 * Runs after the property initializers above, so the pickers already exist; placed before them
	 * it would read uninitialized properties.
	 */
	init {
		preventKeyboardFromOpening()
	}

	fun initView(
		healthGoal: HealthGoal?,
		isGoal: Boolean,
		healthDataType: HealthDataType,
		saveAction: (firstValue: Double, secondValue: Double?, unit: String?) -> Unit
	) {
		_binding.apply {
			titleTextView.text = Resources.getString(healthDataType.title)
			detailsTextView.text = Resources.getString(
				if (isGoal) healthDataType.goalDetailsTextRes
				else healthDataType.detailsTextRes
			)
		}

		updatePickerParentView(healthDataType)

		// Passed through roundToNearestTenth because the decimal picker finds the default by exact
		// text among entries spaced in tenths.
		val goalValue = healthGoal?.dailyGoalValue?.roundToNearestTenth()
		// These types get decimal pickers stepped in tenths; all other types get integer pickers.
		when (healthDataType) {

			HealthDataType.BODY_FAT,
			HealthDataType.SLEEP_SESSION,
			HealthDataType.WEIGHT,
			HealthDataType.DISTANCE,
			HealthDataType.BLOOD_GLUCOSE -> {

				// Configure for first value
				healthDataType.defaultValues.firstOrNull()?.let {
					configurePicker(
						picker = firstValuePicker,
						startValue = healthDataType.getMinValue(isGoal) ?: healthDataType.minValue,
						endValue = healthDataType.getMaxValue(isGoal) ?: healthDataType.maxValue,
						stepValue = (healthDataType.getStep(isGoal) ?: healthDataType.step).toDouble(),
						defaultValue = goalValue ?: it
					)
				}

				// Configure for second value
				if (healthDataType.defaultValues.size > 1) {
					// A second picker appears only with two or more defaults; it starts from the
					// last default but shares the first picker's range, step and goal value.
					healthDataType.defaultValues.lastOrNull()?.let {
						configurePicker(
							picker = secondValuePicker,
							startValue = healthDataType.getMinValue(isGoal) ?: healthDataType.minValue,
							endValue = healthDataType.getMaxValue(isGoal) ?: healthDataType.maxValue,
							stepValue = (healthDataType.getStep(isGoal) ?: healthDataType.step).toDouble(),
							defaultValue = goalValue ?: it
						)
					}
				}

				// Configure unit value
				if (healthDataType.units.isNotEmpty()) {
					configurePicker(
						picker = unitValuePicker,
						displayedValues = healthDataType.units,
						defaultValue = healthDataType.units.first()
					)
				}

			}

			else -> {

				// Configure for first value
				healthDataType.defaultValues.firstOrNull()?.let {
					// toInt truncates toward zero, so a goal of 72.9 preselects 72.
					configurePicker(
						picker = firstValuePicker,
						startValue = (healthDataType.getMinValue(isGoal) ?: healthDataType.minValue).toInt(),
						endValue = (healthDataType.getMaxValue(isGoal) ?: healthDataType.maxValue).toInt(),
						stepValue = (healthDataType.getStep(isGoal) ?: healthDataType.step).toInt(),
						defaultValue = (healthGoal?.dailyGoalValue ?: it).toInt()
					)
				}

				// Configure for second value
				if (healthDataType.defaultValues.size > 1) {
					healthDataType.defaultValues.lastOrNull()?.let {
						configurePicker(
							picker = secondValuePicker,
							startValue = (healthDataType.getMinValue(isGoal) ?: healthDataType.minValue).toInt(),
							endValue = (healthDataType.getMaxValue(isGoal) ?: healthDataType.maxValue).toInt(),
							stepValue = (healthDataType.getStep(isGoal) ?: healthDataType.step).toInt(),
							defaultValue = (healthGoal?.dailyGoalValue ?: it).toInt()
						)
					}
				}

				// Configure unit value
				if (healthDataType.units.isNotEmpty()) {
					configurePicker(
						picker = unitValuePicker,
						displayedValues = healthDataType.units,
						defaultValue = healthDataType.units.first()
					)
				}

			}
		}

		// Each value is the text shown at the picker's index, read only from VISIBLE pickers;
		// saveAction is not called unless the first picker is visible.
		_binding.saveButton.setOnClick {
			val firstValue = if (firstValuePicker.visibility == View.VISIBLE) {
				// Entries were built from numbers, so "70" parses to 70.0 and "72.5" to 72.5.
				firstValuePicker.displayedValues[firstValuePicker.value].toDouble()
			}
			else null
			val secondValue = if (secondValuePicker.visibility == View.VISIBLE) {
				secondValuePicker.displayedValues[secondValuePicker.value].toDouble()
			}
			else null
			val unit = if (unitValuePicker.visibility == View.VISIBLE) {
				unitValuePicker.displayedValues[unitValuePicker.value]
			}
			else null
			if (firstValue != null) saveAction(firstValue, secondValue, unit)
		}
	}

	// Disables the text input inside each picker so it can't take focus and open the keyboard.
	private fun preventKeyboardFromOpening() {
		// Only the first EditText child of each picker is changed, then the loop stops.
		for (i in 0 until firstValuePicker.childCount) {
			val child = firstValuePicker.getChildAt(i)
			if (child is EditText) {
				child.apply {
					isFocusable = false
					inputType = InputType.TYPE_NULL
					keyListener = null
				}
				break
			}
		}
		for (i in 0 until secondValuePicker.childCount) {
			val child = secondValuePicker.getChildAt(i)
			if (child is EditText) {
				child.apply {
					isFocusable = false
					inputType = InputType.TYPE_NULL
					keyListener = null
				}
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
	 * Configures a number picker with integer values within a specified range and step size.
	 *
	 * @param picker The number picker to configure.
	 * @param startValue The starting value of the range (inclusive).
	 * @param endValue The ending value of the range (inclusive).
	 * @param stepValue The increment value between numbers in the range.
	 * @param defaultValue The initially selected value.
	 */
	private fun configurePicker(
		picker: NumberPicker,
		startValue: Int,
		endValue: Int,
		stepValue: Int,
		defaultValue: Int
	) {
		// The range includes endValue only when it is a whole number of steps from startValue,
		// e.g. 0..10 step 3 gives 0, 3, 6, 9; Kotlin's step throws IllegalArgumentException for a
		// step of zero or less.
		val values = mutableListOf<String>()
		(startValue..endValue step stepValue).forEach { number ->
			values.add(number.toString())
		}

		picker.apply {
			minValue = 0
			// Indices 0..count-1 address displayedValues; save reads the shown text, not the
			// index.
			maxValue = values.count() - 1
			displayedValues = values.toTypedArray()
			// indexOf matches exact text and gives -1 when defaultValue is not an entry.
			value = values.indexOf(defaultValue.toString())
		}.show()
	}

	/**
	 * Configures a number picker with decimal values within a specified range and step size.
	 *
	 * @param picker The number picker to configure.
	 * @param startValue The starting value of the range (inclusive).
	 * @param endValue The ending value of the range (inclusive).
	 * @param stepValue The increment value between numbers in the range.
	 * @param defaultValue The initially selected value.
	 */
	private fun configurePicker(
		picker: NumberPicker,
		startValue: Double,
		endValue: Double,
		stepValue: Double,
		defaultValue: Double
	) {
		// Any failure is logged, and this call does not show the picker.
		try {
			val values = mutableListOf<String>()

			// Work in tenths so the range can be stepped with integers
			val multiplier = 10.0
			// toInt truncates toward zero; e.g. 30.0, 200.0 and 0.1 become 300, 2000 and 1, giving
			// entries "30.0", "30.1" … "200.0".
			val start = (startValue * multiplier).toInt()
			val end = (endValue * multiplier).toInt()
			val step = (stepValue * multiplier).toInt()

			(start..end step step).forEach {
				// Double.toString keeps a decimal, so whole numbers appear as "72.0" and
				// defaultValue must print the same way to be found.
				values.add((it / multiplier).toString())
			}

			picker.apply {
				minValue = 0
				maxValue = values.count() - 1
				displayedValues = values.toTypedArray()
				value = values.indexOf(defaultValue.toString())
			}.show()
		} catch (exception: Exception) {
			Logger.error(exception)
		}
	}

	/**
	 * Expects a non-empty list, since its size sets maxValue; indexOf gives -1 when defaultValue
	 * is absent.
	 */
	private fun configurePicker(
		picker: NumberPicker,
		displayedValues: List<String>,
		defaultValue: String?
	) {
		picker.apply {
			minValue = 0
			maxValue = displayedValues.count() - 1
			this.displayedValues = displayedValues.toTypedArray()
			value = displayedValues.indexOf(defaultValue)
		}.show()
	}

	/**
	 * Updates the margins of the picker parent view based on the provided [HealthDataType].
	 *
	 * The margins will be adjusted depending on whether the default values and units are present.
	 *
	 * @param healthDataType The type of health data that affects the margin calculation.
	 */
	private fun updatePickerParentView(healthDataType: HealthDataType) {
		try {
			// More pickers get narrower margins: two values with units 32dp, one value without
			// units 96dp, anything else 64dp.
			val margin = when {
				// If more than one default value exists and units are present
				healthDataType.defaultValues.size > 1 && healthDataType.units.isNotEmpty() -> {
					32.dpToPixels().toInt()
				}
				// If there is a single default value and no units
				healthDataType.defaultValues.size <= 1 && healthDataType.units.isEmpty() -> {
					3 * 32.dpToPixels().toInt()
				}
				// For all other cases
				else -> {
					2 * 32.dpToPixels().toInt()
				}
			}

			// Apply calculated margin to both the start and end of the pickerParentView
			_binding.pickerParentView.apply {
				// The cast to LinearLayout.LayoutParams needs the parent to be a LinearLayout; a
				// failed cast is caught and logged below.
				updateLayoutParams<LinearLayout.LayoutParams> {
					marginStart = margin
					marginEnd = margin
				}
			}
		} catch (exception: Exception) {
			Logger.error(exception)
		}
	}

}
