/*
 * Forwards a notification to NotificationsManager's direct-reply display, suspending until it
 * returns.
 */
package net.obvolio.familytracker.service

import net.obvolio.familytracker.app.manager.NotificationsManager

suspend fun showDirectReply(notification: NotificationsManager.Notification) =
        NotificationsManager.showDirectReplyNotification(notification)
