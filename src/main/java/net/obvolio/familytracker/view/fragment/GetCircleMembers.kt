/*
 * Returns whatever CircleManager.getAllRemoteCircles() yields, as a suspend call.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.api.manager.CircleManager

suspend fun getCircleMembers() = CircleManager.getAllRemoteCircles()
