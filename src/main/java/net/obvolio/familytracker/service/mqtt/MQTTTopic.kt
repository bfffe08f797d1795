/*
 * Represents an MQTT topic for one user and namespace, optionally scoped to a circle, and converts
 * between that object and its slash-separated string. path formats one of two patterns, chosen by
 * whether the namespace is circle-related. parse splits a string under the timeline/ prefix back
 * into its parts and returns null on anything it cannot read.
 */
package net.obvolio.familytracker.service.mqtt

import java.util.Locale
import net.obvolio.familytracker.extension.toLowerUnderScoreWithRootLocale
import net.obvolio.familytracker.util.Logger

class MQTTTopic(val userId: String, val circleId: String? , val namespace: MQTTTopicNamespace) {

    /**
     * For a circle-related namespace, user u1 and circle c1 give timeline/circles/c1/users/u1/
     * followed by the namespace string; a null circleId is formatted as the text null.
     */
    val path: String
        get() = if (namespace.isRelatedToCircle()) {
            String.format(Locale.ENGLISH, TOPIC_FULL_PATH_PATTERN_CIRCLE_RELATED, circleId, userId, namespace.topicNamespace())
        } else {
            String.format(Locale.ENGLISH, TOPIC_FULL_PATH_PATTERN_NON_CIRCLE_RELATED, userId, namespace.topicNamespace())
        }

    companion object {

        fun parse(topic: String): MQTTTopic? {
            try {

                if (topic.startsWith(TOPIC_PREFIX)) {
                    val topicRaw = topic.removePrefix(TOPIC_PREFIX).split("/")

                    // Only the segment count picks the layout. Three segments, such as
                    // users/u1/ns, put the user at 1 and the namespace at 2. Any other count, such
                    // as circles/c1/users/u1/ns, puts the circle at 1, the user at 3 and the
                    // namespace at 4. The literal users and circles segments are not checked.
                    val circleIndex = if (topicRaw.size == 3) null else 1
                    val userIndex = if (topicRaw.size == 3) 1 else 3
                    val namespaceIndex = if (topicRaw.size == 3) 2 else 4

                    val circleId = circleIndex?.let {
                        topicRaw[it]
                    }

                    val userId = topicRaw[userIndex]
                    // After conversion and uppercasing, the namespace segment must match an enum
                    // constant name, or valueOf throws.
                    val namespace = MQTTTopicNamespace.valueOf(topicRaw[namespaceIndex].toLowerUnderScoreWithRootLocale()
                        .uppercase())

                    return MQTTTopic(userId, circleId, namespace)

                }

                Logger.error("Error while parsing MQTT topic!")
            } catch(e: Exception) {
                Logger.error(e)
            }

            return null
        }

        private const val TOPIC_PREFIX = "timeline/"
        const val TOPIC_FULL_PATH_PATTERN_CIRCLE_RELATED = "timeline/circles/%s/users/%s/%s"
        const val TOPIC_FULL_PATH_PATTERN_NON_CIRCLE_RELATED = "timeline/users/%s/%s"
    }
}
