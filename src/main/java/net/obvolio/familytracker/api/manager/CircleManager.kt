/*
 * Gives the rest of the app one place to read and change the current user's circles: reads come
 * from the local AppDatabase circle DAO, while create, update, delete, invitation and membership
 * calls go to the API clients. Remote refreshes and joinCircle first pull members, circles or
 * places through other managers and then read or return local state. Most methods depend on
 * getCurrentUser(), and each one handles a missing user in its own way: an empty list, null, an
 * exception or a silent return. The executeOn helpers run a block over the circles one after
 * another.
 */
package net.obvolio.familytracker.api.manager

import androidx.lifecycle.LiveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.client.CircleApiClient
import net.obvolio.familytracker.api.client.CircleMemberApiClient
import net.obvolio.familytracker.api.client.InviteApiClient
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.manager.SignInStateManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger

object CircleManager {

    /**
     * can be very long because it retrieves all members of all circles as well
     */
    suspend fun getAllRemoteCircles(): List<Circle> = coroutineScope {
        CircleMemberManager.getRemoteCirclesMembers()
        // The double-bang throws a NullPointerException when no user is signed in, unlike
        // getAllCirclesImmediately, which returns an empty list instead.
        return@coroutineScope AppDatabase.getInstance().circleDao().getUserCirclesImmediately(getCurrentUser()!!.id)
    }

    suspend fun getAllCirclesImmediately() = coroutineScope {
        if (getCurrentUser() == null) {
            Logger.error("Current user is null!")
            return@coroutineScope listOf<Circle>()
        }

        // If the DAO returns null, the run block still gives callers an empty list, so the result
        // is never null.
        return@coroutineScope AppDatabase.getInstance().circleDao().getUserCirclesImmediately(getCurrentUser()!!.id) ?: run {
            Logger.error("Current user is null!")
            listOf<Circle>()
        }
    }

    /**
     * Returns null when there is no current user; otherwise returns the DAO's LiveData, which
     * callers observe rather than reading once.
     */
    fun getAllCircles(): LiveData<List<Circle>>? {
        if (getCurrentUser() == null) {
            Logger.error("Current user is null!")
            return null
        }

        return AppDatabase.getInstance().circleDao().getUserCircles(getCurrentUser()!!.id)
    }

    suspend fun getRemoteCircle(circleId: String): Circle {
        return CircleApiClient.getCircle(circleId)
    }

    suspend fun getCircle(circleId: String): Circle? {
        return AppDatabase.getInstance().circleDao().getImmediately(circleId)
    }

    /**
     * return circles with ACTIVE status
     */
    private suspend fun getActiveCircles(): List<Circle> {
        val currentUser = getCurrentUser()
        if (currentUser != null) {
            // Only circles active on the date held by TimelineManager are returned; with no user
            // or no date the result is an empty list.
            val date = TimelineManager.getDate()
            if (date != null)
                return AppDatabase.getInstance().circleDao().getUserActiveCirclesImmediately(currentUser.id, date)
        }
        return listOf()
    }

    suspend fun createCircle(name: String, avatarUrl: String? = null): Circle {
        return CircleApiClient.createCircle(name, avatarUrl)
    }

    suspend fun updateCircle(circle: Circle, newName: String? = null, newAvatar: String?): Circle {
        return CircleApiClient.updateCircle(circle, newName, newAvatar)
    }

    // The current picture is passed on unchanged, so a rename keeps it
    suspend fun updateCircleName(circle: Circle, newName: String): Circle = updateCircle(circle, newName, circle.picture)


    suspend fun deleteCircle(circle: Circle): Boolean {
        return CircleApiClient.deleteCircle(circle)
    }

    suspend fun generateInvitationCode(circle: Circle): String = InviteApiClient.createInvitation(circle)


    suspend fun getCircleInfoByInvitationCode(invitationCode: String): Pair<Circle, List<User>> {
        return InviteApiClient.previewInvitationDetails(invitationCode)
    }

    suspend fun joinCircle(invitationCode: String): CircleMember {
        val circleMember = CircleMemberApiClient.createCircleMember(invitationCode)
        // A member config is created only when none is stored for this member id, so an existing
        // config is left untouched.
        if ((AppDatabase.getInstance().memberConfigDao().getByCircleMemberIdImmediately(circleMember.id) == null)) {
            CircleMemberManager.updateCircleMemberConfig(circleMember, true)
        }
        // The circle, its members and its places are fetched before the sign-in event is
        // published.
        val circle = getRemoteCircle(circleMember.circleId)
        CircleMemberManager.getRemoteCircleMembers(circle)
        PlacesManager.getRemoteCirclePlaces(circle)

        SignInStateManager.publishSignInEvent()

        return circleMember
    }

    suspend fun getCurrentCircleFromDatabase(): Circle? = coroutineScope {
        // When no current circle id is stored, let is skipped and the coroutineScope result is
        // null.
        Preferences.currentCircleId?.let {
            return@coroutineScope AppDatabase.getInstance().circleDao().getImmediately(it)
        }
    }

    suspend fun leaveCircle(circle: Circle) {
        if (getCurrentUser() == null) throw RuntimeException("current user is null")
        // Returns quietly when the user has no membership in this circle; the remote member is
        // removed before the local circle row is deleted.
        val circleMember = CircleMemberManager.getCircleMember(getCurrentUser()!!, circle) ?: return
        CircleMemberManager.removeCircleMember(circleMember)
        AppDatabase.getInstance().circleDao().delete(circle)
    }

    /**
     * execute specific function on all current user's circles (no limit)
     */
    suspend fun executeOnAllCircles(block: suspend (circle: Circle) -> Unit) {
        coroutineScope {
            // With no user, or no circles from getCircles, the block is never called.
            val circles = getCurrentUser()?.getCircles() ?: return@coroutineScope

            circles.forEach {
                // An exception from one circle is logged and swallowed, so the remaining circles
                // are still processed.
                try {
                    block(it)
                } catch (exception: Exception) {
                    Logger.error(exception)
                }
            }
        }
    }

    /**
     * execute specific function on all current user's active circles (no limit)
     */
    suspend fun executeOnAllActiveCircles(block: suspend (circle: Circle) -> Unit) {
        coroutineScope {
            // run only serves as a non-null check on the user, because getActiveCircles looks up
            // the current user again by itself.
            val circles = getCurrentUser()?.run { getActiveCircles() } ?: return@coroutineScope

            circles.forEach {
                try {
                    block(it)
                } catch (exception: Exception) {
                    Logger.error(exception)
                }
            }
        }
    }

    //todo remove from here
    suspend fun createStartingCircle() {
        // The order of the steps is create, fetch members, freemium subscription, set as current,
        // record the tutorial stage, log analytics, then update the user config.
        val circle = createCircle(Resources.getString(R.string.family))
        CircleMemberManager.getRemoteCircleMembers(circle)

        // we handle freemium at creating starting circle
        SubscriptionManager.purchaseFreemiumSubscription(circle)

        setCurrentCircle(circle)

        // save user's step: first circle created with success !
        RewardingTutorialManager.saveCurrentStage(RewardingTutorialStage.CIRCLE_CREATED)

        // Firebase Analytics
        FirebaseAppEventsManager.AppEvent.logTutorialBegin()

        // The config update runs on the app scope in the background, so this function returns
        // before it finishes, and a failure there is only logged.
        app.launch(Dispatchers.Default) {
            try {
                UserManager.updateUserConfig(null, null, 1)
            } catch (exception: Exception) {
                Logger.error(exception)
            }
        }
    }
}
