/*
 * Room entity logging one event's timing, foreground and network state, and its acknowledgement
 * and receipt outcome; nullable delays stay null until set.
 */
package net.obvolio.familytracker.app.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class DebugEvent (
    @PrimaryKey val id: String,
    var generatedInForeground: Boolean,
    var connectedToInternet: Boolean = true,
    var time: Long,
    var ackState: String = STATUS_FAILED,
    var ackDelay: Long? = null,
    var ackMsgGeneratedInForeground: Boolean? = null,
    var ackMsgSent: Boolean = false,
    var receivingMsgSent: Boolean = false,
    var receivedDelay: Long? = null
){
    /**
     * ackState holds one of these; new rows start as STATUS_FAILED.
     */
    companion object {
        val STATUS_SUCCESS = "success"
        val STATUS_FAILED = "failed"
    }
}
