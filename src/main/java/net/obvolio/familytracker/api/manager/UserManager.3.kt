package net.obvolio.familytracker.api.manager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.broadcastreceiver.DataStreamReceiver
import net.obvolio.familytracker.callback.ValueChangedCallback
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.MapManager

/**
 * The currently selected [Circle]; changes are reported to [currentCircleChangedListener].
 */
var currentCircle: Circle? = null
    set(value) {
        // log for crashlytics
        CrashlyticsManager.logCurrentCircle(value)

        // Captured before the assignment at the end of the setter, which runs synchronously and
        // would otherwise overwrite the previous circle before the coroutine reads it.
        val previousCircle = field
        // Reassigning a circle with the same id skips unsubscribing, subscribing, member caching
        // and notification.
        if (previousCircle == null || previousCircle.id != value?.id) {
            app.launch {
                try {
                    Preferences.currentCircleId = value?.id

                    // Subscription and member caching run only when a current user is set.
                    currentUser?.also { user ->
                        // unsubscribe from old circle's and subscribe to new circle's topic, if needed
                        app.launch {
                            try {
                                if (previousCircle != null && previousCircle.id != value?.id) {
                                    DataStreamReceiver.unsubscribe(currentUser!!, previousCircle)
                                }
                            } catch (e: Exception) {
                                Logger.error(e)
                                // A failed unsubscribe also skips subscribing to the new circle.
                                return@launch
                            }

                            try {
                                // Topics are subscribed only while the app is in the foreground.
                                if (value == null || !app.isForegrounded) {
                                    return@launch
                                }

                                Logger.debug("Calling subscribe to mqtt topics when changing the current circle from ${previousCircle?.id} to ${value.id}!")

                                DataStreamReceiver.subscribe(currentUser!!, value)
                            } catch (e: Exception) {
                                Logger.error(e)
                            }
                        }

                        // fetch and cache current member for this circle
                        app.launch {
                            try {
                                if (value == null) {
                                    Preferences.currentCircleMemberId = null
                                    return@launch
                                }

                                val currentMember = AppDatabase.instance.circleMemberDao()
                                    .getByUserAndCircleId(user.id, value.id) ?: return@launch
                                Preferences.currentCircleMemberId = currentMember.id
                            } catch (e: Exception) {
                                Logger.error(e)
                            }
                        }
                    }

                    if (value == null) {
                        return@launch
                    }

                    // post to main thread
                    withContext(Dispatchers.Main) {
                        // clear marker's data
                        MapManager.clearMarkersData()

                        field = value

                        UserManager.currentCircleLiveData.value = value
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                    // If clearing markers or updating live data fails, the listener and analytics
                    // are skipped.
                    return@launch
                }

                try {
                    currentCircleChangedListener?.onValueChanged(value)

                    // set circle properties for firebase
                    app.launch {
                        try {
                            // The value is non-null here, since a null circle returned earlier.
                            val members = value.getMembers()
                            FirebaseAppEventsManager.UserProperty.logCurrentCircleMembersCount(
                                members.size.toString()
                            )

                            val places = value.getPlacesImmediately()
                            FirebaseAppEventsManager.UserProperty.logCurrentCirclePlaceCount(
                                places.size.toString()
                            )
                        } catch (e: Exception) {
                            Logger.error(e)
                        }
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }

        // Set at once so readers see the new circle before the coroutine finishes. A null value is
        // applied only here, with no live data update or listener call.
        field = value
    }

/**
 * listener that listens to current circle change events
 */
var currentCircleChangedListener: ValueChangedCallback<Circle?>? = null

var currentUser: User? = null
    set(value) {
        // if not null, store the user id and log it for crashlytics and analytics
        value?.also {
            Preferences.currentUserId = it.id

            // The user id is stored regardless, but it is sent to Crashlytics and analytics only
            // for a known age above 13.
            Preferences.userAge?.also { userAge ->
                if (userAge > 13) {
                    // log user id
                    CrashlyticsManager.logCurrentUserId(it.id)

                    // log user id for firebase analytics
                    FirebaseAppEventsManager.setUserId(it.id)
                }
            }
        }

        field = value
    }
