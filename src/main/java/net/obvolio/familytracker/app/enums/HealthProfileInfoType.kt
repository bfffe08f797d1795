/*
 * Lists the profile fields a user can pick from, each with a display title, the full list of
 * selectable text values, a default and an optional unit label. Titles, unit labels and the HEIGHT
 * and WEIGHT value lists are getters, so they are rebuilt from Resources and the unit preferences
 * on every read.
 */
package net.obvolio.familytracker.app.enums

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences

enum class HealthProfileInfoType {
    HEIGHT {
        override val title
            get() = Resources.getString(R.string.height)
        // Converts each whole base value from 100 to 220 through the preferred height unit and
        // keeps only the first occurrence of each resulting text. Values that convert to the same
        // text therefore appear once, the order follows the base values, and there are at most 121
        // entries.
        override val values: List<String>
            get() {
                val heightUnit = Preferences.heightUnit
                val newList = mutableListOf<String>()
                (100..220 step 1).toList()
                        .map { it.toString() }
                        .forEach {
                            val showingValue = heightUnit.getShowingValue(it.toInt())
                            if (!newList.contains(showingValue)) newList.add(showingValue)
                        }
                return newList
            }
        override val defaultValue
            get() = Preferences.heightUnit.getShowingValue(170)
        override val unit
            get() = Preferences.heightUnit.unitText
    },
    WEIGHT {
        override val title
            get() = Resources.getString(R.string.weight)
        // Walks 150 to 2200 in steps of 5 and divides by 10, giving base values 15.0 to 220.0 in
        // steps of 0.5 (411 entries). Each value is converted and kept, with no duplicate removal.
        override val values: List<String>
            get() {
                val weightUnit = Preferences.weightUnit
                val newList = mutableListOf<String>()

                (150..2200 step 5).toList()
                        .map { (it.toDouble() / 10).toString() }
                        .forEach {
                            newList.add(weightUnit.getShowingValue(it.toDouble()).toString())
                        }
                return newList
            }
        override val defaultValue
            get() = Preferences.weightUnit.getShowingValue(70.0).toString()
        override val unit
            get() = Preferences.weightUnit.unitText
    },
    AGE {
        override val title
            get() = Resources.getString(R.string.age)
        override val values: List<String>
            get() = (7..125 step 1).toList().map { it.toString() }
        override val defaultValue = "25"
        override val unit
            get() = Resources.getString(R.string.years)
    },
    BLOOD_TYPE {
        override val title
            get() = Resources.getString(R.string.blood_type)
        override val values = listOf("A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-")
        override val defaultValue = "A+"
        // BLOOD_TYPE has no unit, so unit is null here and consumers must allow for that.
        override val unit: String? = null
    };

    abstract val title: String
    abstract val values: List<String>
    abstract val defaultValue: String
    abstract val unit: String?
}
