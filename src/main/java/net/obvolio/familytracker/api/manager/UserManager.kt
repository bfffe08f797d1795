package net.obvolio.familytracker.api.manager

import androidx.fragment.app.Fragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.api.client.UserApiClient
import net.obvolio.familytracker.api.core.NotFoundException
import net.obvolio.familytracker.app.Device
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.enums.LoginType
import net.obvolio.familytracker.app.manager.HealthManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.callback.Callback
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager.AppEvent
import net.obvolio.familytracker.service.FirebaseAppEventsManager.UserProperty
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.CreateUserListener

object UserManager {

    private var _createUserListener: CreateUserListener? = null

    suspend fun getUser(loginType: LoginType, callback: Callback<User, Exception>, fragment: Fragment) {
        withContext(Dispatchers.IO) {
            try {
                val serverUser = getUserFromServer()
                val lastFBToken: String? = Preferences.lastReceivedFBTokenFromFB
                val birthDate: String? = TimelineManager.getDate()?.let { birthDate -> DateUtils.utcDateToISO8601(birthDate) }
                // Name and picture come from the server copy so the update keeps them; the device,
                // FCM and Firebase token fields come from local state.
                val user = updateUser(
                    androidDeviceFcm = Preferences.fcmToken,
                    picture = serverUser.picture,
                    androidDeviceId = Device.deviceId,
                    androidDeviceModel = android.os.Build.BRAND + android.os.Build.MODEL,
                    firebaseToken = lastFBToken,
                    name = serverUser.fullName,
                    birthDate = birthDate,
                    birthDatePrivacy = false)

                Logger.debug("signing is success with: ${loginType.name.lowercase()} provider")
                AppEvent.logLoginSuccessEvent(loginType.name.lowercase())
                callback.onSuccess(user)

            } catch (e: Exception) {
                // Only a 404 leads to sign-up; every other error counts as a failed login.
                if (e is NotFoundException) {
                    Logger.debug("Error 404: User Not Found! need to create one...")
                    // Holds this call's callback so that onUserCreated passes a user created later
                    // to it; each 404 replaces any listener left by an earlier call.
                    _createUserListener = object : CreateUserListener {
                        override fun onUserCreated(user: User) {
                            callback.onSuccess(user)
                        }
                    }
                    val firebaseUser = FirebaseManager.getFirebaseUser()
                    if (firebaseUser == null) {
                        callback.onError(e)
                        CrashlyticsManager.logException(Exception("There is not Firebase user after getting user from the server!"))
                        return@withContext
                    }
                    // A stored name takes precedence over the Firebase display name; a display
                    // name that is blank after trimming leads to the name screen.
                    val userName = Preferences.userName ?: firebaseUser.displayName?.trim()
                    // Uses the navigation host's first child fragment, not the fragment passed in;
                    // it is null when the activity or the host is gone.
                    val fragment = fragment.activity?.supportFragmentManager?.findFragmentById(net.obvolio.familytracker.R.id.navigationHostFragment)?.childFragmentManager?.fragments?.get(0)
                    // This runs on IO, so navigation is posted to Main, and the callback is not
                    // called here; the result comes only through the listener.
                    if (userName == null || userName.isEmpty()) app.launch(Dispatchers.Main) { navigateToUserName(fragment) }
                    else {
                        try {
                            val user = createUser(userName)
                            // Set before the callback so the token check at the end of the catch
                            // block sees a known user.
                            currentUser = user
                            AppEvent.logSignUpSuccessEvent(loginType.name.lowercase())
                            Logger.debug("sign up is success with: ${loginType.name.lowercase()} provider")
                            callback.onSuccess(user)
                        } catch (e: Exception) {
                            Logger.debug("sign up is failed with: ${loginType.name.lowercase()} provider")
                            AppEvent.logSignUpFailedEvent(loginType.name.lowercase())
                            Logger.error(e)
                            callback.onError(e)
                        }
                    }
                } else {
                    Logger.debug("signing is failed with: ${loginType.name.lowercase()} provider")
                    AppEvent.logLoginFailedEvent(loginType.name.lowercase())
                    callback.onError(e)
                }

                // remember the received Firebase token as published once a user is known
                if (currentUser != null && Preferences.lastReceivedFBTokenFromFB != null && Preferences.lastPublishedFirebaseAuthenticationToken == null) {
                    Preferences.lastReceivedFBTokenFromFB?.let { Preferences.lastPublishedFirebaseAuthenticationToken = it }
                }
            }
        }
    }

    suspend fun getUserFromServer(): User = withContext(Dispatchers.IO) { UserApiClient.getUser() }

    suspend fun initializeUser(user: User) {
        withContext(Dispatchers.IO) {
            try {
                currentUser = user
                UserProperty.logIsSignedIn(true)

                /** get all user's Circles (groups) **/
                val circles = CircleManager.getAllRemoteCircles()
                // With no circles, subscriptions, the current circle and places are not loaded.
                if (circles.isEmpty()) return@withContext

                /** get Subscriptions **/
                SubscriptionManager.getRemoteSubscriptions()

                // A failure to load health goals is logged and does not stop initialization.
                try {
                    /** get health goals **/
                    HealthManager.getCircleMembersGoals()
                } catch (e: Exception) {
                    Logger.error(e)
                }

                /** choose the current Circle (group) **/
                currentCircle = currentUser!!.chooseCirclePremiumOrFreemium(circles) ?: circles.firstOrNull() ?: return@withContext
                if (currentCircle == null) return@withContext

                PlacesManager.refreshPlacesAndGeofences()

                /** refresh who entered which places at the moment **/
                PlacesManager.refreshEnteredPlacesList()
            } catch (e: Exception) {
                // Logs a new exception that carries the user id, then rethrows the original so the
                // caller still sees it.
                CrashlyticsManager.logException(Exception("login is failed, user id:${user.id}"))
                throw e
            }
        }
    }

}
