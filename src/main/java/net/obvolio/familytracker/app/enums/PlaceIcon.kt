/*
 * Maps each kind of place to its localized label and to drawable resources for lists, the map and
 * history, with light and dark variants. Resource ids come from when expressions over this, so
 * adding a constant forces every getter to cover it. The bitmap getters then render those ids
 * through the shared Bitmaps helper. Only the map icon reads the dark-mode setting itself;
 * drawableForDarkMode is always the dark variant, whatever the current theme is.
 */
package net.obvolio.familytracker.app.enums

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.util.Bitmaps
import net.obvolio.familytracker.view.manager.DarkModeManager

enum class PlaceIcon {

    HOME,
    CAFE,
    HOTEL,
    SCHOOL,
    WORK,
    STORE;

    /**
     * Only HOME, SCHOOL and WORK have a label; CAFE, HOTEL and STORE return null, so callers need
     * their own fallback text.
     */
    fun getPlaceName(): String? {
        return when (this) {
            HOME -> Resources.getString(R.string.home)
            SCHOOL -> Resources.getString(R.string.school)
            WORK -> Resources.getString(R.string.work)
            CAFE, HOTEL, STORE -> null
        }
    }

    /**
     * This is the plain icon. drawableForDarkMode uses the same drawable ids, only tinted, so both
     * getters must change together.
     */
    val resource: Int
        get() {
            return when (this) {
                HOME -> net.obvolio.familytracker.R.drawable.places_home_icon
                SCHOOL -> net.obvolio.familytracker.R.drawable.places_school_icon
                WORK -> net.obvolio.familytracker.R.drawable.places_work_icon
                CAFE -> net.obvolio.familytracker.R.drawable.places_cafe_icon
                HOTEL -> net.obvolio.familytracker.R.drawable.places_hotel_icon
                STORE -> net.obvolio.familytracker.R.drawable.places_store_icon
            }
        }

    /**
     * On each read, tints the same icons as resource with white through the shared Resources
     * helper. It does not check the theme, so the caller decides when to use it.
     */
    val drawableForDarkMode: Drawable
        get() {
            return when (this) {
                HOME -> Resources.getDrawableWithTint(
                    net.obvolio.familytracker.R.drawable.places_home_icon,
                    net.obvolio.familytracker.R.color.white
                )

                SCHOOL -> Resources.getDrawableWithTint(
                    net.obvolio.familytracker.R.drawable.places_school_icon,
                    net.obvolio.familytracker.R.color.white
                )

                WORK -> Resources.getDrawableWithTint(
                    net.obvolio.familytracker.R.drawable.places_work_icon,
                    net.obvolio.familytracker.R.color.white
                )

                CAFE -> Resources.getDrawableWithTint(
                    net.obvolio.familytracker.R.drawable.places_cafe_icon,
                    net.obvolio.familytracker.R.color.white
                )

                HOTEL -> Resources.getDrawableWithTint(
                    net.obvolio.familytracker.R.drawable.places_hotel_icon,
                    net.obvolio.familytracker.R.color.white
                )

                STORE -> Resources.getDrawableWithTint(
                    net.obvolio.familytracker.R.drawable.places_store_icon,
                    net.obvolio.familytracker.R.color.white
                )
            }
        }

    /**
     * Renders on every read, since the getter keeps no cache; callers that draw often may want to
     * keep the result.
     */
    val bitmap: Bitmap
        get() = Bitmaps.fromVectorDrawable(resource)

    /**
     * Reads DarkModeManager on each access, so the id follows the theme at the moment of the call;
     * for example, in dark mode HOME gives ic_map_place_home_icon_dark_mode.
     */
    val onMapResource: Int
        get() = if (DarkModeManager.isDarkMode()) onMapResourceForDarkMode else onMapResourceForLightMode

    private val onMapResourceForLightMode: Int
        get() {
            return when (this) {
                HOME -> net.obvolio.familytracker.R.drawable.places_on_map_home
                SCHOOL -> net.obvolio.familytracker.R.drawable.places_on_map_school
                WORK -> net.obvolio.familytracker.R.drawable.places_on_map_work
                CAFE -> net.obvolio.familytracker.R.drawable.places_on_map_cafe
                HOTEL -> net.obvolio.familytracker.R.drawable.places_on_map_hotel
                STORE -> net.obvolio.familytracker.R.drawable.places_on_map_store
            }
        }

    /**
     * Dark map icons follow a different naming scheme from the light ones, and both lists must
     * cover the same six places.
     */
    private val onMapResourceForDarkMode: Int
        get() {
            return when (this) {
                HOME -> net.obvolio.familytracker.R.drawable.ic_map_place_home_icon_dark_mode
                SCHOOL -> net.obvolio.familytracker.R.drawable.ic_map_place_school_icon_dark_mode
                WORK -> net.obvolio.familytracker.R.drawable.ic_map_place_work_icon_dark_mode
                CAFE -> net.obvolio.familytracker.R.drawable.ic_map_place_cafe_icon_dark_mode
                HOTEL -> net.obvolio.familytracker.R.drawable.ic_map_place_hotel_icon_dark_mode
                STORE -> net.obvolio.familytracker.R.drawable.ic_map_place_store_icon_dark_mode
            }
        }

    /**
     * Goes through onMapResource, so it follows the theme as well.
     */
    val onMapBitmap: Bitmap
        get() = Bitmaps.fromVectorDrawable(onMapResource)

    /**
     * History icons have a single variant and ignore dark mode.
     */
    val historyResource: Int
        get() {
            return when (this) {
                HOME -> net.obvolio.familytracker.R.drawable.places_home_history
                SCHOOL -> net.obvolio.familytracker.R.drawable.places_school_history
                WORK -> net.obvolio.familytracker.R.drawable.places_work_history
                CAFE -> net.obvolio.familytracker.R.drawable.places_cafe_history
                HOTEL -> net.obvolio.familytracker.R.drawable.places_hotel_history
                STORE -> net.obvolio.familytracker.R.drawable.places_store_history
            }
        }

    val historyBitmap: Bitmap
        get() = Bitmaps.fromVectorDrawable(historyResource)
}
