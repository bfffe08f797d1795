/*
 * Room entity storing a named phone contact tied to a circle by circleId, with an approved flag.
 */
package net.obvolio.familytracker.app.data.database.entity

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity
data class ExternalAlertContact(
    @PrimaryKey var id: String,
    var circleId: String,
    var name: String,
    var phoneNumber: String,
    var approved: Boolean
)
