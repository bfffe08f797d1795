/*
 * Records one event of a given type and message passed between two users within a circle.
 */
package net.obvolio.familytracker.app.data.database.entity

data class ReceivedEvent(var senderUserId: String,
                         var receiverUserId: String,
                         var circleId: String,
                         var eventType: String,
                         var message: String,
                         var time: Long)
