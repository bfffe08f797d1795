package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.app.manager.UserMovementManager

/**
 * Callback that gets executed when the permission [Manifest.permission.ACTIVITY_RECOGNITION] is granted.
 */
internal suspend fun activityRecognitionPermissionGranted() = UserMovementManager.startTrackingUserActivityTransitions()
