/*
 * Alert features, split between local storage and the remote AlertApiClient. Contact lists are
 * read from AppDatabase DAOs, either as LiveData or as one-shot suspend queries. Creating and
 * deleting contacts, fetching the server's contact list and broadcasting an alert go to
 * AlertApiClient. No state is kept here: each call fetches AppDatabase.getInstance() or calls the
 * client again.
 */
package net.obvolio.familytracker.api.manager

import androidx.lifecycle.LiveData
import com.google.android.gms.maps.model.LatLng
import net.obvolio.familytracker.api.client.AlertApiClient
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.ExternalAlertContact

object AlertManager {

    fun getExternalContacts(circleId: String): LiveData<List<ExternalAlertContact>> {
        return AppDatabase.getInstance().externalAlertContactDao().getByCircleId(circleId)
    }

    /**
     * One-shot read of the same local contacts that getExternalContacts exposes as LiveData, for
     * callers that need the list at once.
     */
    suspend fun getAllExternalContactsImmediately(circleId: String): List<ExternalAlertContact> {
        return AppDatabase.getInstance().externalAlertContactDao().getByCircleIdImmediately(circleId)
    }

    fun getCircleMemberContacts(circleId: String): LiveData<List<CircleMember>> {
        // Circle members are read from the local member table with the alert-contact argument set
        // to true, not from external contacts.
        return AppDatabase.getInstance().circleMemberDao().getByAlertContact(circleId, true)
    }

    suspend fun createExternalAlertContact(circleId: String, contactName: String, phoneNumber: String): ExternalAlertContact? {
        return AlertApiClient.createExternalAlertContact(circleId, contactName, phoneNumber)
    }

    suspend fun broadcastAlert(circle: Circle, coordinates: LatLng): Boolean {
        return AlertApiClient.broadcastAlert(circle, coordinates)
    }

    /**
     * Server-side list, unlike the two local reads above.
     */
    suspend fun getRemoteExternalAlertContacts(circleId: String): List<ExternalAlertContact> {
        return AlertApiClient.getExternalAlertContacts(circleId)
    }

    /**
     * The whole list goes to the client in one call, and a single Boolean comes back for the
     * batch.
     */
    suspend fun deleteExternalAlertContact(externalAlertContacts: List<ExternalAlertContact>): Boolean {
        return AlertApiClient.deleteExternalAlertContacts(externalAlertContacts)
    }
}
