/*
 * Describes each tracked health metric for display and data entry: its icon, title, colour and
 * text resources, unit labels, chart style, default entries, axis label count, and the step,
 * minimum and maximum used when entering a reading or a goal. Members written as plain assignments
 * are fixed once when the enum is initialised. Members written as getters re-read
 * UserManager.currentUserConfig or Preferences on every access, so a change of unit setting shows
 * up the next time a value is read. Callers choose between reading and goal ranges through
 * getStep, getMinValue and getMaxValue, which return null for goal ranges on types that have no
 * goals.
 */
package net.obvolio.familytracker.app.enums

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.extension.roundToNearestTenth

enum class HealthDataType {
    STEPS {
        override val icon = R.drawable.ic_steps
        override val title = R.string.steps
        // An empty list means step counts carry no unit label.
        override val units = emptyList<String>()
        override val chartType = ChartType.BAR
        override val defaultValues = listOf(5000.0)
        override val labelCount = 3
        override val step = 50f
        override val minValue = 100.0
        override val maxValue = 50000.0
        override val goalMinValue = 500.0
        override val goalMaxValue = 50000.0
        override val goalStepValue = 500f
        override val color = R.color.steps_color
        override val detailsTextRes = R.string.steps_details_text
        override val goalDetailsTextRes = R.string.steps_goal_details_text
    },
    DISTANCE {
        override val icon = R.drawable.ic_distance
        override val title = R.string.distance
        // Recomputed on each read: the imperial flag on the current user config selects the mi
        // label, and a missing config falls back to km. Every DISTANCE getter below uses the same
        // fallback to its metric value.
        override val units
            get() = UserManager.currentUserConfig?.run {
                if (isImperialUnit) listOf(Resources.getString(R.string.mi))
                else listOf(Resources.getString(R.string.km))
            }
                    ?: listOf(Resources.getString(R.string.km))

        override val chartType = ChartType.BAR
        override val labelCount = 3
        // Imperial values pair with the mi label above. For example, with isImperialUnit true this
        // yields [3.1]; with it false, or with no config, it yields [5.0].
        override val defaultValues
            get() = UserManager.currentUserConfig?.run {
                if (isImperialUnit) listOf(3.1)
                else listOf(5.0)
            }
                    ?: listOf(5.0)

        // The step stays at 0.1 for both unit systems, unlike the bounds, which switch with the
        // imperial flag.
        override val step = 0.1f
        override val minValue
            get() = UserManager.currentUserConfig?.run {
                if (isImperialUnit) 0.2
                else 0.4
            }
                    ?: 0.4
        override val maxValue
            get() = UserManager.currentUserConfig?.run {
                if (isImperialUnit) 31.0
                else 50.0
            }
                    ?: 50.0

        override val goalMinValue
            get() = UserManager.currentUserConfig?.run {
                if (isImperialUnit) 1.2
                else 2.0
            }
                    ?: 2.0

        override val goalMaxValue
            get() = UserManager.currentUserConfig?.run {
                if (isImperialUnit) 31.0
                else 50.0
            }
                    ?: 50.0

        override val goalStepValue = 0.1f
        override val color = R.color.distance_color
        override val detailsTextRes = R.string.distance_details_text
        override val goalDetailsTextRes = R.string.distance_goal_details_text
    },
    BURNED_CALORIES {
        override val icon = R.drawable.ic_calories
        override val title = R.string.burned_calories
        override val units
            get() = listOf(Resources.getString(R.string.kcal))
        override val chartType = ChartType.BAR
        override val defaultValues = listOf(200.0)
        override val labelCount = 3
        override val step = 10f
        override val minValue = 10.0
        override val maxValue = 10000.0
        override val goalMinValue = 50.0
        override val goalMaxValue = 10000.0
        override val goalStepValue = 50f
        override val color = R.color.calories_color
        override val detailsTextRes = R.string.burned_calories_details_text
        override val goalDetailsTextRes = R.string.burned_calories_goal_details_text
    },
    WEIGHT {
        override val icon = R.drawable.ic_weight
        override val title = R.string.weight
        // Weight bounds and defaults are written as base numbers passed through the preferred
        // weight unit's getShowingValue on each access, so they follow a unit change in
        // Preferences. The step stays fixed at 0.1 whatever the unit.
        override val units
            get() = listOf(Preferences.weightUnit.unitText)

        override val chartType = ChartType.BAR
        override val defaultValues
            get() = listOf(Preferences.weightUnit.getShowingValue(60.0))

        override val labelCount = 3
        override val step = 0.1f
        override val minValue
            get() = Preferences.weightUnit.getShowingValue(15.0)

        override val maxValue
            get() = Preferences.weightUnit.getShowingValue(250.0)

        // The goal range shares the base minimum of 15.0 with readings but caps at a base 125.0
        // instead of 250.0.
        override val goalMinValue
            get() = Preferences.weightUnit.getShowingValue(15.0)
        override val goalMaxValue
            get() = Preferences.weightUnit.getShowingValue(125.0)

        override val goalStepValue = 0.1f
        override val color = R.color.weight_color
        override val detailsTextRes = R.string.weight_details_text
        override val goalDetailsTextRes = R.string.weight_goal_details_text
    },
    HEART_RATE {
        override val icon = R.drawable.ic_heart_rate
        override val title = R.string.heart_rate
        override val units
            get() = listOf(Resources.getString(R.string.bpm))
        override val chartType = ChartType.LINE
        override val defaultValues = listOf(70.0)
        override val labelCount = 2
        override val step = 1f
        override val minValue = 30.0
        override val maxValue = 225.0
        override val color = R.color.heart_rate_color
        override val detailsTextRes = R.string.heart_rate_details_text
        override val goalDetailsTextRes = R.string.heart_goal_rate_details_text
        // Heart rate has no goal. These nulls are what getStep, getMinValue and getMaxValue return
        // when asked for goal values.
        override val goalMinValue: Double? = null
        override val goalMaxValue: Double? = null
        override val goalStepValue: Float? = null
    },
    BLOOD_PRESSURE {
        override val icon = R.drawable.ic_blood_pressure
        override val title = R.string.blood_pressure
        override val units
            get() = listOf(Resources.getString(R.string.mmhg))
        // LINES goes with two default values; this is the only type here with more than one entry
        // in defaultValues.
        override val chartType = ChartType.LINES
        override val defaultValues = listOf(110.0, 70.0)
        override val labelCount = 2
        override val step = 2f
        override val minValue = 40.0
        override val maxValue = 200.0
        override val color = R.color.blood_pressure_color
        override val detailsTextRes = R.string.blood_pressure_details_text
        override val goalDetailsTextRes = R.string.blood_pressure_goal_details_text
        override val goalMinValue: Double? = null
        override val goalMaxValue: Double? = null
        override val goalStepValue: Float? = null
    },
    BLOOD_GLUCOSE {
        override val icon = R.drawable.ic_blood_glucose
        override val title = R.string.blood_glucose
        override val units
            get() = listOf(Preferences.bloodGlucoseUnit.getUnitText())

        override val chartType = ChartType.LINE
        // Glucose base values are whole numbers (90, 36, 425 and 1) passed to the preferred
        // glucose unit's getShowingValue on each access.
        override val defaultValues
            get() = listOf(Preferences.bloodGlucoseUnit.getShowingValue(90))

        override val labelCount = 2
        // The step is the converted value of one base unit, rounded by roundToNearestTenth and
        // narrowed to Float, so it changes with the preferred glucose unit.
        override val step
            get() = Preferences.bloodGlucoseUnit.getShowingValue(1).roundToNearestTenth().toFloat()

        override val minValue
            get() = Preferences.bloodGlucoseUnit.getShowingValue(36)

        override val maxValue
            get() = Preferences.bloodGlucoseUnit.getShowingValue(425)

        override val color = R.color.blood_glucose_color
        override val detailsTextRes = R.string.blood_glucose_details_text
        override val goalDetailsTextRes = R.string.blood_glucose_goal_details_text
        override val goalMinValue: Double? = null
        override val goalMaxValue: Double? = null
        override val goalStepValue: Float? = null
    },
    BODY_FAT {
        override val icon = R.drawable.ic_body_fat
        override val title = R.string.body_fat
        override val units = emptyList<String>()
        override val chartType = ChartType.BAR
        override val defaultValues = listOf(23.0)
        override val labelCount = 3
        override val step = 0.5f
        override val minValue = 5.0
        override val maxValue = 50.0
        override val goalMinValue = 5.0
        override val goalMaxValue = 35.0
        override val goalStepValue = 1f
        override val color = R.color.body_fat_color
        override val detailsTextRes = R.string.body_fat_details_text
        override val goalDetailsTextRes = R.string.body_fat_goal_details_text
    },
    SLEEP_SESSION {
        override val icon = R.drawable.ic_sleep_session
        override val title = R.string.sleep_session
        override val units
            get() = listOf(Resources.getString(R.string.hour))
        override val chartType = ChartType.BAR
        override val defaultValues = listOf(8.0)
        override val labelCount = 3
        override val step = 0.5f
        override val minValue = 1.0
        override val maxValue = 16.0
        override val goalMinValue = 5.0
        override val goalMaxValue = 10.9
        override val goalStepValue = 0.5f
        override val color = R.color.sleep_session_color
        override val detailsTextRes = R.string.sleep_session_details_text
        override val goalDetailsTextRes = R.string.sleep_session_goal_details_text
    };

    /**
     * Resource references are stored as Int ids. title, detailsTextRes and goalDetailsTextRes are
     * string ids, not resolved text.
     */
    abstract val icon: Int
    abstract val title: Int
    abstract val units: List<String>
    abstract val chartType: ChartType
    /**
     * Every type supplies at least one entry, so callers can read the first element without an
     * emptiness check.
     */
    abstract val defaultValues: List<Double>
    abstract val labelCount: Int
    abstract val step: Float
    abstract val minValue: Double
    abstract val maxValue: Double
    abstract val color: Int
    abstract val detailsTextRes: Int
    abstract val goalDetailsTextRes: Int

    /**
     * Goal fields are nullable. HEART_RATE, BLOOD_PRESSURE and BLOOD_GLUCOSE set all three to
     * null, and every other type gives non-null numbers.
     */
    abstract val goalMinValue: Double?
    abstract val goalMaxValue: Double?
    abstract val goalStepValue: Float?

    fun getStep(isGoal: Boolean): Float? = if (isGoal) goalStepValue else step
    /**
     * With isGoal false these return the non-null reading fields, widened to nullable types. With
     * isGoal true they return the goal fields, so for a type without goals such as HEART_RATE the
     * caller gets null and must handle it; getStep behaves the same way for goalStepValue.
     */
    fun getMinValue(isGoal: Boolean): Double? = if (isGoal) goalMinValue else minValue
    fun getMaxValue(isGoal: Boolean): Double? = if (isGoal) goalMaxValue else maxValue
}
