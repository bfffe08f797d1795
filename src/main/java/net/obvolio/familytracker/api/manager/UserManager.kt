/*
 * Holds the process-wide current user and current circle, plus the operations that sign users in,
 * create, update, restore and sign them out. Assigning currentCircle stores it at once, then in a
 * coroutine persists its id, moves the data-stream subscription, caches the member id, and on the
 * main thread clears map markers and publishes to currentCircleLiveData before notifying the
 * listener and logging analytics. UserManager.signIn routes each login type to FirebaseManager.
 * getUserTask then fetches or creates the server user and reports through a Callback. Local reads
 * go through AppDatabase DAOs and remote changes through UserApiClient, with published tokens
 * recorded in Preferences. initializeCurrentUserAndCircle restores state at launch, and
 * initializeUserTask fills it after a login.
 */
package net.obvolio.familytracker.api.manager

import android.net.Uri
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.client.UserApiClient
import net.obvolio.familytracker.api.core.NotFoundException
import net.obvolio.familytracker.app.Constants
import net.obvolio.familytracker.app.Device
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.authentication.FirebaseManager
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.data.database.entity.UserConfig
import net.obvolio.familytracker.app.data.database.entity.UserHealthProfile
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.enums.LoginType
import net.obvolio.familytracker.app.enums.MapType
import net.obvolio.familytracker.app.enums.Role
import net.obvolio.familytracker.app.manager.HealthManager
import net.obvolio.familytracker.app.manager.SignInStateManager
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.broadcastreceiver.DataStreamReceiver
import net.obvolio.familytracker.callback.Callback
import net.obvolio.familytracker.callback.ValueChangedCallback
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager.AppEvent
import net.obvolio.familytracker.service.FirebaseAppEventsManager.UserProperty
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.CreateUserListener
import net.obvolio.familytracker.view.manager.MapManager

/**
 * The currently selected [Circle]; changes are reported to [currentCircleChangedListener].
 */
var currentCircle: Circle? = null
    set(value) {
        // log for crashlytics
        CrashlyticsManager.logCurrentCircle(value)

        // Captured before the synchronous assignment at the end of the setter, so the coroutine
        // can still tell which circle is being left.
        val previousCircle = field
        // Work runs only on the first assignment or when the id changes; assigning a circle with
        // the same id just replaces the stored object. Assigning null over null still launches,
        // which clears the stored circle and member ids.
        if (previousCircle == null || previousCircle.id != value?.id) {
            app.launch {
                try {
                    // Persisted inside the coroutine, so Preferences.currentCircleId can briefly
                    // lag the in-memory value set below.
                    Preferences.currentCircleId = value?.id

                    // Subscription and member caching happen only when a user is already set; with
                    // no user they are skipped entirely.
                    currentUser?.also { user ->
                        // unsubscribe from old circle's and subscribe to new circle's topic, if needed
                        app.launch {
                            // Unsubscribe and subscribe run in their own coroutine so a slow
                            // broker call does not hold up the LiveData update below.
                            try {
                                if (previousCircle != null && previousCircle.id != value?.id) {
                                    // Unsubscribes only when the id really changed; on the first
                                    // assignment there is nothing to leave.
                                    DataStreamReceiver.unsubscribe(currentUser!!, previousCircle)
                                }
                            } catch (e: Exception) {
                                Logger.error(e)
                                // A failed unsubscribe ends this coroutine, so the new circle is
                                // not subscribed either.
                                return@launch
                            }

                            try {
                                // Topics are subscribed only while the app is foregrounded; a null
                                // circle has nothing to subscribe to.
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
                            // Member caching runs in parallel with the subscription coroutine;
                            // neither waits for the other.
                            try {
                                if (value == null) {
                                    // Clearing the circle also clears the cached member id so no
                                    // stale member is kept.
                                    Preferences.currentCircleMemberId = null
                                    return@launch
                                }

                                // Looks up the member row for this user and circle; if none
                                // exists, the coroutine ends and the stored member id is left
                                // unchanged.
                                val currentMember = AppDatabase.instance.circleMemberDao()
                                    .getByUserAndCircleId(user.id, value.id) ?: return@launch
                                Preferences.currentCircleMemberId = currentMember.id
                            } catch (e: Exception) {
                                Logger.error(e)
                            }
                        }
                    }

                    // A null circle stops here, so the LiveData and currentCircleChangedListener
                    // never receive null from this path.
                    if (value == null) {
                        return@launch
                    }

                    // post to main thread
                    val stillCurrent = withContext(Dispatchers.Main) {
                        // a newer circle was set meanwhile; leave its state in place
                        if (field?.id != value.id) return@withContext false

                        // clear marker's data
                        MapManager.clearMarkersData()

                        // Reassigns the same circle already stored synchronously below; the id
                        // check above keeps a newer assignment from being overwritten.
                        field = value

                        // LiveData.value may only be set on the main thread, which is why this
                        // runs inside withContext(Dispatchers.Main).
                        UserManager.currentCircleLiveData.value = value
                        true
                    }
                    // When superseded, the listener and analytics are skipped; the newer
                    // assignment's coroutine handles them.
                    if (!stillCurrent) return@launch
                } catch (e: Exception) {
                    // Errors up to the main-thread publish are logged and end the update without
                    // notifying the listener.
                    Logger.error(e)
                    return@launch
                }

                try {
                    // The listener is called only after the LiveData holds the new circle, so
                    // observers and the listener agree.
                    currentCircleChangedListener?.onValueChanged(value)

                    // set circle properties for firebase
                    app.launch {
                        try {
                            // Counts are sent as strings, for example three members become "3".
                            val members = value.getMembers()
                            FirebaseAppEventsManager.UserProperty.logCurrentCircleMembersCount(
                                members.size.toString()
                            )

                            // Place count is read with the immediate accessor and logged the same
                            // way as the member count.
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

        // The field is set synchronously, so getters return the new circle at once while the side
        // effects above run later.
        field = value
    }

/**
 * listener that listens to current circle change events
 */
var currentCircleChangedListener: ValueChangedCallback<Circle?>? = null

/**
 * Current signed-in user; assigning a non-null user persists its id, and assigning null leaves
 * Preferences.currentUserId untouched.
 */
var currentUser: User? = null
    set(value) {
        // if not null, store the user id and log it for crashlytics and analytics
        value?.also {
            Preferences.currentUserId = it.id

            // Ids go to crash and analytics logging only when a stored age exists and is above 13;
            // an age of 13 or none skips logging, while 14 is logged.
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

// The callers' Java-form names of the properties above
@JvmName("currentUserOrNull") fun getCurrentUser() = currentUser
/**
 * Java-callable accessors for the top-level properties, named so they do not clash with the
 * generated getters and setters.
 */
@JvmName("currentCircleOrNull") fun getCurrentCircle() = currentCircle
@JvmName("changeCurrentCircle") fun setCurrentCircle(circle: Circle?) { currentCircle = circle }
/**
 * Extension form, so circle.setCurrentCircle() runs the full setter; a null receiver clears the
 * current circle.
 */
@JvmName("makeCurrentCircle") fun Circle?.setCurrentCircle() { currentCircle = this }

object UserManager {
    /**
     * String.format templates that each take one id for the %s slot.
     */
    const val USERS_DOWNLOAD_URL = "users/%s/"
    const val CIRCLES_DOWNLOAD_URL = "circles/%s/"

    /**
     * Written only from the currentCircle setter on the main thread; observers never see a null
     * pushed from there.
     */
    val currentCircleLiveData = MutableLiveData<Circle?>()

    /**
     * Target that createUserListener forwards to; getUserTask replaces it with a
     * GetUserCreateUserListener before user creation. While it is null, events are dropped.
     */
    private var _createUserListener: CreateUserListener? = null
    /**
     * A stable object that callers can hold, while the real target behind it is swapped.
     */
    val createUserListener: CreateUserListener = object : CreateUserListener {
        override fun onSuccess(user: User?) {
            _createUserListener?.onSuccess(user)
        }

        override fun onError(error: Exception?) {
            _createUserListener?.onError(error)
        }
    }

    /**
     * Plain holder with no side effects; callers set and read it directly or through the
     * Java-named accessors below.
     */
    var currentUserConfig: UserConfig? = null
    @JvmName("currentUserConfigOrNull") fun getCurrentUserConfig() = currentUserConfig
    @JvmName("changeCurrentUserConfig") fun setCurrentUserConfig(userConfig: UserConfig?) { currentUserConfig = userConfig }
    @JvmName("currentCircleLiveDataOf") fun getCurrentCircleLiveData() = currentCircleLiveData

    /**
     * Wraps the caller's callback in one SignInListener and starts the provider-specific flow;
     * results arrive asynchronously through that listener. coroutineScope is only used by the
     * Facebook flow.
     */
    fun signIn(
        email: String? = null,
        password: String? = null,
        isNewUser: Boolean? = null,
        loginType: LoginType,
        fragment: Fragment,
        coroutineScope: CoroutineScope,
        userSignInListener: Callback<User, Exception>
    ) {
        val signInListener =
            SignInListener(fragment = fragment, loginType = loginType, userSignInListener = userSignInListener)

        when (loginType) {
            LoginType.FACEBOOK -> {
                FirebaseManager.signInWithFacebook(
                    activity = fragment.requireActivity(),
                    coroutineScope = coroutineScope,
                    signInListener = signInListener
                )
            }

            LoginType.GOOGLE -> {
                app.launch {
                    // The Google flow runs in the app-wide scope, so it outlives the fragment's
                    // own scope.
                    signInTask(fragment = fragment, signInListener = signInListener)
                }
            }

            LoginType.PHONE_NUMBER -> {
                FirebaseManager.signInWithPhoneNumber(
                    fragment = fragment,
                    signInListener = signInListener
                )
            }

            LoginType.EMAIL -> {
                // Email sign-in needs the email, the password and the new-user flag; if any is
                // missing, the error goes to the callback instead of being thrown.
                if (email != null && password != null && isNewUser != null) {
                    FirebaseManager.signInOrSignUpWithEmail(
                        email = email,
                        password = password,
                        isNewUser = isNewUser,
                        callback = signInListener
                    )
                } else {
                    userSignInListener.onError(Exception("Password or Email is null"))
                }
            }

            else -> {
                // Any other login type throws synchronously to the caller rather than reaching the
                // callback.
                throw RuntimeException("The login method isn't supported")
            }
        }
    }

    /**
     * Anonymous sign-up stores the returned token as the last received one. It then creates a user
     * named from Preferences.userName, or a random name such as "User 42", and makes it current,
     * which also persists its id.
     */
    suspend fun signUpByAnonymous() {
        val token = FirebaseManager.signInAnonymously()
        Preferences.lastReceivedFBTokenFromFB = token
        val userName = Preferences.userName ?: generateRandomUserName()
        currentUser = createUser(userName)
    }

    /**
     * Fire-and-forget in the app scope; success or failure arrives only through the callback.
     */
    fun getUser(
        fragment: Fragment, loginType: LoginType, callback: Callback<User, Exception>
    ) {
        app.launch {
            getUserTask(loginType, callback, fragment)
        }
    }

    private suspend fun getCurrentUserFromDatabase(): User? {
        // Without a stored user id the database is not queried.
        val currentUserId = Preferences.currentUserId ?: return null
        return AppDatabase.instance.userDao().get(currentUserId)
    }

    suspend fun getAllUsersFromDatabase(): List<User> {
        return AppDatabase.instance.userDao().all()
    }

    /**
     * Throws when the member's user row is missing instead of returning null.
     */
    suspend fun getUserOfCircleMember(circleMember: CircleMember): User {
        return AppDatabase.instance.userDao().get(circleMember.userId)
            ?: throw NullPointerException("User object of ${circleMember.id} is null")
    }

    fun getCircleUsers(circle: Circle): LiveData<List<User>> {
        return CircleMemberManager.getCircleUsers(circle)
    }

    suspend fun getCircleUsersImmediately(circle: Circle): List<User?>? {
        return CircleMemberManager.getCircleUsersImmediately(circle)
    }

    /**
     * Requires currentUser to be set. It throws when the config row for that user does not exist.
     */
    suspend fun getUserConfigImmediately(): UserConfig {
        val dao = AppDatabase.instance.userConfigDao()
        return dao.getByUserIdImmediately(currentUser!!.id)
            ?: throw NullPointerException("No user config found for the current user")
    }

    /**
     * The LiveData is bound to the user id at call time and does not follow a later change of
     * currentUser.
     */
    fun getUserConfigLiveData(): LiveData<UserConfig> {
        val userConfigDao = AppDatabase.instance.userConfigDao()
        return userConfigDao.getByUserId(currentUser!!.id)
    }

    suspend fun getRemoteUserConfig(): UserConfig {
        return UserApiClient.getUserConfig()
    }

    suspend fun getUser(userId: String?): User? {
        // A null id returns null without querying the database; the health profile lookup below
        // behaves the same way.
        return AppDatabase.instance.userDao().get(userId ?: return null)
    }

    suspend fun getUserHealthProfile(userId: String?): UserHealthProfile? {
        return AppDatabase.instance.userHealthProfileDao().getByUserIdImmediately(userId ?: return null)
    }

    suspend fun createUser(fullName: String, avatarUrl: String? = null, gender: String? = null): User {
        // coroutineScope makes the call wait for any children of createUserTask and pass on their
        // failures.
        return coroutineScope {
            createUserTask(fullName, avatarUrl, gender)
        }
    }


    /**
     * Sends every field to the server first; the token bookkeeping below runs only after that call
     * succeeds, so a thrown error leaves Preferences unchanged.
     */
    suspend fun updateUser(
        fcmToken: String?,
        avatarUrl: String?,
        deviceId: String? = null,
        deviceName: String? = null,
        firebaseAuthToken: String? = null,
        name: String? = null,
        gender: String? = null,
        lastSignInTimestamp: String? = null,
        checkAuthTokenValidity: Boolean = true
    ): User {
        Logger.debug("Calling update user...")
        val user = UserApiClient.updateUser(
            fcmToken = fcmToken,
            avatarUrl = avatarUrl,
            deviceId = deviceId,
            deviceName = deviceName,
            firebaseAuthToken = firebaseAuthToken,
            name = name,
            gender = gender,
            lastSignInTimestamp = lastSignInTimestamp,
            checkAuthTokenValidity = checkAuthTokenValidity
        )
        // Recording the auth token as published lets later checks skip sending it again.
        if (firebaseAuthToken != null) {
            Preferences.lastPublishedFirebaseAuthenticationToken = firebaseAuthToken
            Logger.debug("Finished calling update user & saved to preferences")
        }
        if (fcmToken != null) {
            Preferences.publishedFCMToken = fcmToken
            // The publish time is stored only when TimelineManager has a date; without one,
            // isFcmTokenExpired keeps treating the token as expired.
            TimelineManager.getDate()?.let { date ->
                Preferences.lastPublishedFCMTokenTime = date.time
            }
        }
        return user
    }

    suspend fun updateAvatar(newAvatarUrl: String?): User {
        // Calls the API client directly, so unlike updateUser it records no published tokens.
        return UserApiClient.updateUser(
            fcmToken = Preferences.fcmToken, avatarUrl = newAvatarUrl
        )
    }

    suspend fun updateFcmToken(fcmToken: String?): User {
        return updateUser(
            fcmToken = fcmToken,
            avatarUrl = currentUser?.picture
        )
    }

    suspend fun updateFcmTokenIfNeeded() {
        try {
            val currentPublishedToken = Preferences.publishedFCMToken
            val currentFCMToken = Preferences.fcmToken

            // Publishes only a token that exists and differs; for example a stored "a" already
            // published as "a" sends nothing, and a null token never sends.
            val shouldUpdateFCMToken = currentFCMToken != null && currentFCMToken != currentPublishedToken
            if (shouldUpdateFCMToken) {
                this.updateFcmToken(fcmToken = currentFCMToken)
            }
        } catch (e: Exception) {
            // Failures are logged and swallowed so callers are not interrupted.
            Logger.error(e)
        }
    }

    fun isFcmTokenExpired(): Boolean {
        try {
            // Prefers the timeline's date and falls back to the device clock.
            val currentDate = TimelineManager.getDate() ?: Date()
            // A token with no recorded publish time counts as expired.
            val lastPublishedFCMTokenTime = Preferences.lastPublishedFCMTokenTime ?: return true

            val publishedTokenDate = Date(lastPublishedFCMTokenTime)

            // A published token counts as expired after 30 days
            val diffInDays = DateUtils.getDateDiff(
                date1 = publishedTokenDate,
                date2 = currentDate,
                timeUnit = TimeUnit.DAYS
            )
            // Strictly greater is required, so a difference equal to FCM_EXPIRED_DAYS is not yet
            // expired.
            return diffInDays > Constants.FCM_EXPIRED_DAYS
        } catch (e: Exception) {
            Logger.error(e)
            // Any error is treated as expired.
            return true
        }
    }

    @Suppress("unused")
    suspend fun updateUserConfig(
        dataSharingEnabled: Boolean? = null,
        isImperialUnit: Boolean? = null,
        freemiumCircleCount: Int? = null,
        appVersion: String? = null,
        appLaunchCount: Int? = null,
        appLanguage: String? = null,
        isAboveSixteen: Boolean? = null,
        isAboveThirteen: Boolean? = null,
        preferredMapType: MapType? = null,
        os: String? = null,
        osVersion: String? = null,
        subscriptionScreenViewCount: Int? = null,
        consentMap: HashMap<String, Boolean?>? = null,
        darkModeEnabled: Boolean? = null,
        locationAccuracyStickyNotificationEnabled: Boolean? = null,
        locallyCanceledSubscriptionsIds: List<String>? = null,
        appOpenPassword: String? = null,
        adsEnabled: Boolean? = null,
    ): User {

        // A missing user or config row becomes null instead of failing, and is handed to the API
        // client as is.
        val currentUserConfig = try {
            this.getUserConfigImmediately()
        } catch (e: Exception) {
            null
        }

        // Each optional field is forwarded as given; how null fields are treated is decided inside
        // UserApiClient.
        return UserApiClient.updateUserConfig(
            userConfig = currentUserConfig,
            dataSharingEnabled = dataSharingEnabled,
            isImperialUnit = isImperialUnit,
            freemiumCircleCount = freemiumCircleCount,
            appVersion = appVersion,
            appLaunchCount = appLaunchCount,
            appLanguage = appLanguage,
            isAboveSixteen = isAboveSixteen,
            isAboveThirteen = isAboveThirteen,
            preferredMapType = preferredMapType,
            os = os,
            osVersion = osVersion,
            subscriptionScreenViewCount = subscriptionScreenViewCount,
            consentMap = consentMap,
            darkModeEnabled = darkModeEnabled,
            locationAccuracyStickyNotificationEnabled = locationAccuracyStickyNotificationEnabled,
            locallyCanceledSubscriptionsIds = locallyCanceledSubscriptionsIds,
            appOpenPassword = appOpenPassword,
            adsEnabled = adsEnabled
        )
    }

    suspend fun updateUserHealthProfile(
        newUserHealthProfile: UserHealthProfile
    ): UserHealthProfile? {
        return UserApiClient.updateUserHealthProfile(newUserHealthProfile)
    }

    suspend fun signOutCurrentUser(informServer: Boolean = true, signoutCause: SignInStateManager.SignOutCause) {
        // Sign-out work runs on the Default dispatcher regardless of the caller's thread.
        withContext(Dispatchers.Default) {
            signOutTask(informServer = informServer, signoutCause = signoutCause)
        }
    }

    suspend fun clearLocalUserData() {
        // Local data clearing runs on the IO dispatcher.
        withContext(Dispatchers.IO) {
            clearLocalDataTask()
        }
    }

    /**
     * Signs out and restarts only when a user and circle can first be restored; otherwise it
     * returns without signing out.
     */
    suspend fun signOutThenRestartIfNeeded(signoutCause: SignInStateManager.SignOutCause) {
        try {
            val readyForLaunch = initializeCurrentUserAndCircle()
            if (!readyForLaunch) {
                return
            }

            try {
                // The server is not informed here, and a sign-out failure is logged while the
                // restart still goes ahead.
                signOutCurrentUser(false, signoutCause)
            } catch (e: Exception) {
                Logger.error("Error when signing out", e)
            }

            // Restarts only in the foreground and always on the main thread.
            if (!app.isForegrounded) {
                return
            }
            withContext(Dispatchers.Main) {
                restartTask()
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    suspend fun deleteAccount() {
        withContext(Dispatchers.Default) {
            deleteAccountTask()
        }
    }

    /**
     * Restores the user first, then the circle, returning false at the first missing piece. For
     * example, with a stored user id but no matching row it returns false, and with no stored
     * circle and no circles at all it also returns false.
     */
    suspend fun initializeCurrentUserAndCircle(): Boolean {
        try {
            if (!Preferences.hasCurrentUser()) {
                Logger.debug("No current user data available locally, should open login screen")
                return false
            }

            // Reloads only when the in-memory user differs from the stored id; the assignment runs
            // the setter and stores the id again.
            if (currentUser?.id != Preferences.currentUserId) {
                currentUser = getCurrentUserFromDatabase() ?: return false
            }

            if (!Preferences.hasCurrentCircle()) {
                val allCircleAvailable = CircleManager.getAllCirclesImmediately()
                return if (allCircleAvailable.isNotEmpty()) {
                    // With no stored circle, the first available one is chosen; the setter then
                    // persists its id for the next launch.
                    currentCircle = allCircleAvailable.first()
                    true
                } else false
            }

            // Reloads when no circle is in memory or its id no longer matches the stored one.
            if (currentCircle == null || Preferences.currentCircleId != currentCircle!!.id) {
                currentCircle = CircleManager.getCurrentCircleFromDatabase() ?: return false
            }

            return true
        } catch (e: Exception) {
            // Any failure is reported and turned into false so launch code can fall back to the
            // login screen.
            CrashlyticsManager.logException(Exception("Can't initializeCurrentUserAndCircle", e))
            Logger.error(e)
            return false
        }
    }

    suspend fun updateAuthToken(authToken: String) {
        // Goes through updateUser so the token is recorded as the last published one; the validity
        // check is turned off for this call.
        updateUser(
            fcmToken = Preferences.fcmToken,
            avatarUrl = currentUser?.picture,
            firebaseAuthToken = authToken,
            checkAuthTokenValidity = false
        )
    }

    fun getUserState(userId: String, circleId: String): LiveData<UserState> {
        val dao = AppDatabase.instance.memberStateDao()
        return dao.getUserState(userId = userId, circleId = circleId)
    }

    suspend fun getUserStateImmediately(userId: String, circleId: String): UserState? {
        return AppDatabase.instance.memberStateDao()
            .getUserStateImmediately(userId = userId, circleId = circleId)
    }

    /**
     * True when the user's global sharing is off, or when every member config has sharing off;
     * with no member configs at all, all() also yields true. Throws when no user config exists.
     */
    suspend fun isDataSharingOffForAllCircles(user: User): Boolean {
        val userConfig = this.getUserConfigImmediately()
        if (!userConfig.dataSharingEnabled) {
            return true
        }

        val memberConfigs = CircleMemberManager.getMemberConfigs(user)
        return memberConfigs.all { memberConfig -> !memberConfig.dataSharingEnabled }
    }

    /**
     * For example, a current time of 1,000,000 ms and a last update at 900,000 ms give a gap of
     * 100,000 ms. That gap counts as delayed only if it exceeds
     * MAX_IDL_TIME_FOR_CURRENT_USER_MILLIS; a gap equal to the constant does not.
     */
    suspend fun currentUserIsDelayedSendingOfLocation(): Boolean? {
        val userPassed = currentUser ?: return null
        val userMemberState = userPassed.getUserStateImmediately() ?: return null
        val currentTime = TimelineManager.getDate()?.time ?: return null
        val lastLocationUpdateTime = userMemberState.lastLocationUpdateTime
        // Counts as delayed when no update time is stored or the last update is over 10 minutes
        // old. A missing user, state or timeline date returns null instead.
        return !(lastLocationUpdateTime != null && currentTime - lastLocationUpdateTime <= Constants.MAX_IDL_TIME_FOR_CURRENT_USER_MILLIS)
    }

    /**
     * Takes the current user's member rows with role OWNER. groupBy keys give the distinct circle
     * ids in first-seen order, and the circle of the first id is loaded. It returns null when the
     * user owns none.
     */
    suspend fun getCircleHasNotSubscriptionAddCurrentUserIsOwner(): Circle? {
        return AppDatabase.instance.circleMemberDao().getByUserId(currentUser!!.id).filter { member ->
            member.role == Role.OWNER
        }.groupBy { member ->
            member.circleId
        }.keys.firstOrNull()?.let { CircleManager.getCircle(it) }
    }

    fun generateRandomUserName(): String {
        // The range is inclusive, so the suffix is any number from 1 to 100.
        val randomNumber = (1..100).random()
        return Resources.getString(R.string.user) + " " + randomNumber
    }

    suspend fun initializeUser(user: User) {
        // coroutineScope waits for the initialization and passes its failure on to the caller.
        coroutineScope {
            initializeUserTask(user)
        }
    }

    suspend fun getCircles(user: User): List<Circle?> {
        return user.getCircles()
    }

    suspend fun sendSupportEmail(
        email: String, subject: String, description: String, images: List<Uri>
    ) {
        UserApiClient.sendSupportEmail(
            email, subject, description, images
        )
    }

    suspend fun requestNewFeature(description: String, email: String? = null) {
        // Only the description is forwarded to the API client.
        UserApiClient.requestNewFeature(description)
    }


    /**
     * On success, it updates the server user with this device's details and tokens, then reports
     * the result. A NotFoundException leads to sign-up, and any other error is reported as a login
     * failure.
     */
    private suspend fun getUserTask(loginType: LoginType, callback: Callback<User, Exception>, fragment: Fragment) {
        withContext(Dispatchers.IO) {
            try {
                val serverUser = getUserFromServer()
                val lastFBToken: String? = Preferences.lastReceivedFBTokenFromFB
                val lastSignInTimestamp: String? = TimelineManager.getDate()?.let { date -> DateUtils.utcDateToISO8601(date) }
                val user = updateUser(
                    fcmToken = Preferences.fcmToken,
                    avatarUrl = serverUser.picture,
                    deviceId = Device.deviceId,
                    deviceName = android.os.Build.BRAND + android.os.Build.MODEL,
                    firebaseAuthToken = lastFBToken,
                    name = serverUser.fullName,
                    lastSignInTimestamp = lastSignInTimestamp)

                Logger.debug("signing is success with: ${loginType.name.lowercase()} provider")
                AppEvent.logLoginSuccessEvent(loginType.name.lowercase())
                callback.onSuccess(user)

            } catch (e: Exception) {
                if (e is NotFoundException) {
                    Logger.debug("Error 404: User Not Found! need to create one...")
                    // Routes a later creation, for example from the user-name screen, back to this
                    // caller's callback through createUserListener.
                    _createUserListener = GetUserCreateUserListener(callback)
                    val firebaseUser = FirebaseManager.firebaseUser
                    // Creating a user needs the Firebase user's identity, so without one the error
                    // is reported and logged.
                    if (firebaseUser == null) {
                        callback.onError(e)
                        CrashlyticsManager.logException(Exception("There is not Firebase user after getting user from the server!"))
                        return@withContext
                    }
                    // The name comes from Preferences first, then the trimmed Firebase display
                    // name; if both are missing or empty, the user is sent to the name screen.
                    val userName = Preferences.userName ?: firebaseUser.displayName?.trim()
                    // The first child of the navigation host, which can be null if any step in the
                    // chain is missing.
                    val fragment = fragment.activity?.supportFragmentManager?.findFragmentById(net.obvolio.familytracker.R.id.navigationHostFragment)?.childFragmentManager?.fragments?.get(0)
                    if (userName == null || userName.isEmpty()) app.launch(Dispatchers.Main) { navigateToUserName(fragment) }
                    else {
                        try {
                            val user = createUser(userName)
                            // Set before the callback so the success handler already sees the new
                            // current user.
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

    /**
     * Runs the request on the IO dispatcher; a missing server user shows up as the
     * NotFoundException handled above.
     */
    suspend fun getUserFromServer(): User = withContext(Dispatchers.IO) { UserApiClient.getUser() }

    private suspend fun initializeUserTask(user: User) {
        // Order matters: the user is set, circles are fetched, then subscriptions, goals, the
        // current circle and places. If there are no circles, it stops with no current circle
        // chosen.
        withContext(Dispatchers.IO) {
            try {
                currentUser = user
                UserProperty.logIsSignedIn(true)

                /** get all user's Circles (groups) **/
                val circles = CircleManager.getAllRemoteCircles()
                if (circles.isEmpty()) return@withContext

                /** get Subscriptions **/
                SubscriptionManager.getRemoteSubscriptions()

                // Health goals are optional; their failure is logged and does not stop the login.
                try {
                    /** get health goals **/
                    HealthManager.getCircleMembersGoals()
                } catch (e: Exception) {
                    Logger.error(e)
                }

                /** choose the current Circle (group) **/
                currentCircle = currentUser!!.chooseCirclePremiumOrFreemium(circles) ?: circles.firstOrNull() ?: return@withContext
                if (currentCircle == null) return@withContext

                // Places and geofences are refreshed only after a current circle is set.
                PlacesManager.refreshPlacesAndGeofences()

                /** refresh who entered which places at the moment **/
                PlacesManager.refreshEnteredPlacesList()
            } catch (e: Exception) {
                // Any other failure is logged with the user id and rethrown to the caller of
                // initializeUser.
                CrashlyticsManager.logException(Exception("login is failed, user id:${user.id}"))
                throw e
            }
        }
    }
}
