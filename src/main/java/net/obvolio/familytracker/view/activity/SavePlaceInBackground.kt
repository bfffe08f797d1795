/*
 * Runs savePlace for the given name and logs any exception instead of throwing.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.util.Logger

suspend fun AddPlaceActivity.savePlaceInBackground(placeName: String) {
    try {
        savePlace(placeName)
    } catch (ex: Exception) {
        Logger.error(ex)
    }
}
