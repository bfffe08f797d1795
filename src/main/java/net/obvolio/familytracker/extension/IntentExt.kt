/*
 * Flattens an intent's extras into a string-keyed map, or null without extras.
 */
package net.obvolio.familytracker.extension

import android.content.Intent

fun Intent.extrasToMap(): Map<String, String>? {
    val extras = extras
    return extras?.keySet()?.associateWith {
        extras.getString(it) ?: (extras.get(it)?.toString() ?: "")
    }
}
