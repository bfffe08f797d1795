/*
 * Suspending pass-through that returns whatever remote circle list CircleManager supplies.
 */
package net.obvolio.familytracker.view.activity

import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.app.data.database.entity.Circle

internal suspend fun fetchAllRemoteCircles(): List<Circle> = CircleManager.getAllRemoteCircles()
