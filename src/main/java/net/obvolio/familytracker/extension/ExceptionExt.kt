/*
 * Renders an exception's full stack trace as text through Android's Log.
 */
package net.obvolio.familytracker.extension

import android.util.Log

fun Exception.toStackTrance(): String {
    return Log.getStackTraceString(this)
}
