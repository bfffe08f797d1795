/*
 * Syncs health data with Health Connect; exceptions are not caught here.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.app.manager.HealthManager

suspend fun MainActivity.syncHealthData() {
    HealthManager.syncHealthDataWithHealthConnectApp()
}
