/*
 * Compares the expiryTimeMillis field of a purchase's original JSON with TimelineManager's current
 * time, or with the device clock when that is null.
 */
package net.obvolio.familytracker.extension

import com.android.billingclient.api.Purchase
import java.util.Date
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.util.DataParser

const val EXPIRY_TIME_MILLIS = "expiryTimeMillis"

fun Purchase.isExpired(): Boolean {
    val map = DataParser.fromJsonStringToMap(originalJson)
    val expiryTimeMillis = map[EXPIRY_TIME_MILLIS] as Long

    return expiryTimeMillis > (TimelineManager.getDate() ?: Date()).time
}
