/*
 * Cancels a Timer and purges its queue, logging any failure instead of throwing it.
 */
package net.obvolio.familytracker.extension

import java.util.Timer
import net.obvolio.familytracker.util.Logger

fun Timer.cancelThenPurge() {
    try {
        cancel()
        purge()
    } catch (e: Exception) {
        Logger.error(e)
    }
}
