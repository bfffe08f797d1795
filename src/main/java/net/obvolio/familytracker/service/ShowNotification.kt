/*
 * Forwards a notification to NotificationsManager.showNotification, suspending until it returns.
 */
package net.obvolio.familytracker.service

import net.obvolio.familytracker.app.manager.NotificationsManager

suspend fun showFcmNotification(notification: NotificationsManager.Notification) =
        NotificationsManager.showNotification(notification)
