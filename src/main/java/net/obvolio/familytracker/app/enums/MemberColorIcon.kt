/*
 * Lists the member colours and resolves each one to an Android colour resource, choosing a light
 * or dark variant from a flag the caller supplies. It also gives the constant's name in camel
 * case.
 */
package net.obvolio.familytracker.app.enums

import net.obvolio.familytracker.R
import net.obvolio.familytracker.extension.toCamelCaseWithRootLocale

enum class MemberColorIcon {

    VIOLET,
    PURPLE,
    VINOUS,
    CYAN,
    GREENLIGHT,
    GREEN,
    BROWN,
    RED,
    GRAY;

    /**
     * The caller must pass the current theme, because this enum never reads it itself.
     */
    fun getColorResourceId(isDarkMode: Boolean): Int =
        if (isDarkMode) darkModeColorResourceId else lightModeColorResourceId

    private val lightModeColorResourceId: Int
        get() = when (this) {
            VIOLET -> R.color.violet_color
            PURPLE -> R.color.purple_color
            VINOUS -> R.color.vinous_color
            RED -> R.color.red_color
            GREEN -> R.color.green_dark_color
            GREENLIGHT -> R.color.green_light_color
            CYAN -> R.color.cyan_color
            BROWN -> R.color.brown_color
            GRAY -> R.color.gray_color
        }

    private val darkModeColorResourceId: Int
        get() = when (this) {
            VIOLET -> R.color.violet_dark_mode_color
            PURPLE -> R.color.purple_dark_mode_color
            VINOUS -> R.color.vinous_dark_mode_color
            RED -> R.color.red_member_color_dark_mode_color
            // GREEN has no dark variant: it returns the same resource as in light mode.
            GREEN -> R.color.green_dark_color
            GREENLIGHT -> R.color.green_light_dark_mode_color
            CYAN -> R.color.cyan_dark_mode_color
            BROWN -> R.color.brown_dark_mode_color
            GRAY -> R.color.gray_dark_mode_color
        }

    /**
     * The case conversion is done by the shared string extension on the constant name, not on the
     * colour resource.
     */
    fun nameToCamelCase(): String = name.toCamelCaseWithRootLocale()

}
