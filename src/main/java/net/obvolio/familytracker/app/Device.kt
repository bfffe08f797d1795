/*
 * Gives the device id stored in Preferences, or, when none is stored, a newly generated random
 * UUID string that is logged at debug level.
 */
package net.obvolio.familytracker.app

import java.util.UUID

import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.util.Logger

object Device {
  val deviceId: String
    get() {
      var deviceId = Preferences.deviceId
      if (deviceId == null) {
        deviceId = UUID.randomUUID().toString()
        Logger.debug("deviceId = $deviceId")
      }

      return deviceId
    }
}
