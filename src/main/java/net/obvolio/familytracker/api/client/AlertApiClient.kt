/*
 * Sends help alerts and manages a circle's external alert contacts through the remote API, keeping
 * the contacts stored in AppDatabase in step with the server. Each public suspend function builds
 * a parameter map, logs its start with the current user's id to CrashlyticsManager, calls the
 * inherited call method and then applies the result to the external alert contact DAO. Create and
 * fetch both parse contacts through getExternalContactFromResponse, which also upserts each parsed
 * contact. An ApiError from the request is rethrown wrapped in a RuntimeException.
 */
package net.obvolio.familytracker.api.client

import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.core.ApiClient
import net.obvolio.familytracker.api.core.ApiError
import net.obvolio.familytracker.api.core.HttpMethod
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.ExternalAlertContact
import net.obvolio.familytracker.extension.getBoolean
import net.obvolio.familytracker.extension.getNonNullJsonArray
import net.obvolio.familytracker.extension.getNonNullString
import net.obvolio.familytracker.extension.string
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DataParser
import net.obvolio.familytracker.util.Logger

object AlertApiClient : ApiClient() {
    private const val KEY_COORDINATES = "coordinates"
    private const val KEY_CIRCLE_ID = "circleId"
    private const val KEY_CONTACTS_ITEMS = "items"
    private const val KEY_CONTACT_ID = "id"
    private const val KEY_CIRCLE = "circle"

    /**
     * Each entry in a delete request carries this operation value under the op key.
     */
    private const val KEY_OPERATIONS = "op"
    private const val OPERATIONS_VALUE = "delete"
    private const val KEY_SELECTOR = "selector"
    private const val KEY_DATA = "data"
    private const val KEY_CONTACT_NAME = "name"
    private const val KEY_PHONE_NUMBER = "phoneNumber"
    private const val KEY_APPROVED = "approved"

    private const val POST_BROADCAST_API = "api/alert-broadcasts"
    /**
     * Posts the circle id and the coordinates, formatted by the string extension, and returns true
     * once the call returns without throwing; only ApiError is wrapped, so any other exception
     * reaches the caller unchanged.
     */
    suspend fun broadcastAlert(circle: Circle, coordinates: LatLng) = withContext(Dispatchers.Default) {
        val parameters = hashMapOf<String, Any>()
        parameters[KEY_CIRCLE_ID] = circle.id
        parameters[KEY_COORDINATES] = coordinates.string()

        try {
            val user = getCurrentUser()
            CrashlyticsManager.log("Broadcast alert started, user id:${user?.id}, circle id:${circle.id}, coordinates:$coordinates")
            // The response is ignored, so success means only that call did not throw.
            call(POST_BROADCAST_API, parameters, httpMethod = HttpMethod.POST)
            CrashlyticsManager.log("Broadcast alert is successful")
            return@withContext true
        }
        catch (e: ApiError) {
            throw RuntimeException("Could not broadcast help alert, cause: ", e)
        }
    }

    private const val POST_CREATE_API = "api/external-alert-contacts"
    /**
     * Returns the contact the server sends back, parsed and upserted locally, rather than one
     * built from the arguments.
     */
    suspend fun createExternalAlertContact(circleId: String, contactName: String, phoneNumber: String) = withContext(Dispatchers.IO) {
        val parameters = hashMapOf<String, Any>()
        parameters[KEY_CIRCLE_ID] = circleId
        parameters[KEY_CONTACT_NAME] = contactName
        parameters[KEY_PHONE_NUMBER] = phoneNumber

        try {
            val user = getCurrentUser()
            CrashlyticsManager.log("Create external alert contact started, userId:${user?.id}, contact name:$contactName, phone number:$phoneNumber, circle id:$circleId")
            val callResult = call(POST_CREATE_API, parameters, httpMethod = HttpMethod.POST)
            val externalContact = getExternalContactFromResponse(callResult.asJsonObject)
            CrashlyticsManager.log("Create external contact is successful")
            return@withContext externalContact
        }
        catch (e: ApiError) {
            throw RuntimeException("Error when create alert contact, cause: ", e)
        }
    }

    /**
     * Reads the id, circle id, name and phone number with getNonNullString, and passes false as
     * the fallback for approved. Every contact parsed here is upserted before it is returned,
     * including those parsed while fetching a list.
     */
    private suspend fun getExternalContactFromResponse(externalContactJsonObject: JsonObject) = withContext(Dispatchers.IO) {
        try {
            val externalContact = ExternalAlertContact(
                    externalContactJsonObject.getNonNullString(KEY_CONTACT_ID),
                    externalContactJsonObject.getNonNullString(KEY_CIRCLE_ID),
                    externalContactJsonObject.getNonNullString(KEY_CONTACT_NAME),
                    externalContactJsonObject.getNonNullString(KEY_PHONE_NUMBER),
                    externalContactJsonObject.getBoolean(KEY_APPROVED, false))

            AppDatabase.getInstance().externalAlertContactDao().upsert(externalContact)
            return@withContext externalContact
        }
        catch (e: ApiError) {
            throw RuntimeException("Could not parse externalAlertContact from JsonObject, cause: ", e)
        }
    }

    private const val GET_API = "api/external-alert-contacts"
    /**
     * The circle id goes in the query string under the circle key, not under circleId as in the
     * create body.
     */
    suspend fun getExternalAlertContacts(circleId: String) = withContext(Dispatchers.IO) {
        val parameters = hashMapOf<String, Any>()
        parameters[KEY_CIRCLE] = circleId

        try {
            val user = getCurrentUser()
            CrashlyticsManager.log("Get external alert contacts started,user id:${user?.id}, circle id:$circleId")
            val callResult = call(GET_API, queryParameters = parameters, httpMethod = HttpMethod.GET)
            val externalContacts = getExternalContactsFromResponse(callResult.asJsonObject)
            val contactDao = AppDatabase.getInstance().externalAlertContactDao()
            // This runs after parsing has already upserted each contact, and then the whole parsed
            // list is upserted again. Stored contacts missing from this response are not written
            // back by this method.
            contactDao.deleteAllExternalAlertContact()
            contactDao.upsert(externalContacts)
            CrashlyticsManager.log("Get external alert contacts is successful")
            return@withContext externalContacts
        }
        catch (e: Exception) {
            throw RuntimeException("Error when get external alert contacts, cause: ", e)
        }
    }

    /**
     * A bad entry in the items array, including one that is not a JsonObject and fails the cast,
     * is logged and skipped. For example, three items with one malformed entry yield a list of two
     * contacts.
     */
    private suspend fun getExternalContactsFromResponse(externalContactJsonObject: JsonObject): List<ExternalAlertContact> = withContext(Dispatchers.IO) {
        val externalContactList = arrayListOf<ExternalAlertContact>()
        val externalContactJsonArray = externalContactJsonObject.getNonNullJsonArray(KEY_CONTACTS_ITEMS)
        externalContactJsonArray.forEach {
            try {
                externalContactList.add(getExternalContactFromResponse(it as JsonObject))
            }
            catch (e: Exception) {
                Logger.error(e)
                CrashlyticsManager.logException(e)
            }
        }
        return@withContext externalContactList
    }

    private const val PATCH_API = "api/external-alert-contacts"
    /**
     * Builds one operation per contact: op set to delete, a selector holding the contact id, and
     * an empty data object. Both maps are converted with DataParser.fromMapToObject. An empty
     * input list sends an empty operation list.
     */
    suspend fun deleteExternalAlertContacts(externalAlertContacts: List<ExternalAlertContact>) = withContext(Dispatchers.IO) {
        val parameters = hashMapOf<String, Any>()
        val listOfMap = arrayListOf<Map<String, Any>>()
        externalAlertContacts.forEach {
            val externalAlertContact = hashMapOf<String, Any>()
            val selector = hashMapOf<String, Any>()
            val externalAlertContactData = hashMapOf<String, Any>()
            selector[KEY_CONTACT_ID] = it.id
            externalAlertContact[KEY_OPERATIONS] = OPERATIONS_VALUE
            externalAlertContact[KEY_SELECTOR] = DataParser.fromMapToObject(selector)
            externalAlertContact[KEY_DATA] = DataParser.fromMapToObject(externalAlertContactData)
            listOfMap.add(externalAlertContact)
        }
        parameters["listOfMap"] = listOfMap


        try {
            val user = getCurrentUser()
            CrashlyticsManager.log("Delete external alert contacts started,user id:${user?.id}")
            // asJsonObject requires the response to be a JSON object, and its value is discarded.
            call(PATCH_API, parameters, httpMethod = HttpMethod.PATCH).asJsonObject
            // Local rows are removed only after the PATCH call returns, so a failed request leaves
            // the stored contacts untouched.
            AppDatabase.getInstance().externalAlertContactDao().delete(externalAlertContacts)
            CrashlyticsManager.log("Delete external alert contacts is successful")
            return@withContext true
        }
        catch (e: ApiError) {
            throw RuntimeException("Error when delete external alert contacts, cause: ", e)
        }
    }
}
