package net.obvolio.familytracker.app.models

import java.io.Serializable

/**
 * Country class
 * ^^^^^^^^^^^^^
 * This class contains information about a single country in the world.
 * Data: [phoneCode], [iso], [name]
 *
 */
class Country(
    var iso: String,
    var phoneCode: String,
    var name: String
) : Serializable {

    /**
     * Case-insensitive substring match on name, phoneCode or iso; an empty query matches every
     * country.
     */
    fun isEligibleForQuery(query: String): Boolean {
        val q = query.lowercase()

        if (name.lowercase().contains(q))
            return true

        if (phoneCode.lowercase().contains(q))
            return true

        if (iso.lowercase().contains(q))
            return true

        return false
    }

}
