/*
 * Connects and then subscribes to a circle's topics, unless subscribedToTopicStateMap already
 * marks the circle as subscribed. An empty topicList still connects but skips subscribing.
 * Cancellation is rethrown unchanged; any other exception is logged and rethrown wrapped in
 * MQTTSubscribeException.
 */
package net.obvolio.familytracker.service.mqtt

import android.content.Context
import kotlinx.coroutines.CancellationException
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.service.CrashlyticsManager

internal suspend fun subscribeCircleWithTimeout(
        circle: Circle,
        context: Context,
        currentUser: User,
        topicList: List<String>
) {
    try {
        if (MqttManager.subscribedToTopicStateMap[circle.id] == true) return
        MqttManager.connect(context, currentUser)
        if (topicList.isEmpty()) return
        MqttManager.subscribe(topicList, circle)
    } catch (exception: CancellationException) {
        throw exception
    } catch (exception: Exception) {
        CrashlyticsManager.logException(exception)
        throw MqttManager.MQTTSubscribeException(exception)
    }
}
