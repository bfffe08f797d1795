/*
 * Runs a hidden developer menu and handles developer deep links for the app, reading and writing
 * shared settings in Preferences. showDeveloperOptions builds a popup with two items: a
 * travel-history-engine toggle and an info item. The toggle asks for confirmation, then wipes
 * history data and flips the stored engine flag on the app coroutine scope. The info item opens a
 * status dialog that can hand off to an email share. handleDevDeepLink checks that a link targets
 * the configured domain and the developer path, stores the requested developer-options flag, and
 * confirms it with a toast.
 */
package net.obvolio.familytracker.api.manager

import android.app.Activity
import android.net.Uri
import android.view.View
import android.widget.PopupMenu
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.ShareManager
import net.obvolio.familytracker.service.mqtt.MqttManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager

object DeveloperOptionsManager {

    private const val DEEP_LINK_PREFIX_DEVELOP_OPTIONS = "https://tracker-app.example/?edo="
    private const val DEEP_LINK_PREFIX_HISTORY_ENGINE = "https://tracker-app.example/?tranvel-history-engine="

    /**
     * The toggle label is chosen from the preference at the moment the menu opens, so it describes
     * the action the toggle will take.
     */
    fun showDeveloperOptions(activity: Activity, view: View) {
        PopupMenu(activity, view).also { popupMenu ->
            val toggleNewHistoryEngineMenuItemDescription = if (Preferences.shouldUseNewTravelHistoryEngine()) {
                "Disable new travel history engine"
            } else {
                "Enable new travel history engine"
            }
            // Both items use group 0, and their order values of 1 and 2 place the toggle above
            // Info.
            popupMenu.menu.add(
                0,
                ENABLE_DISABLE_NEW_HISTORY_ENGINE_ITEM_ID,
                1,
                toggleNewHistoryEngineMenuItemDescription
            )
            popupMenu.menu.add(0, INFO_ITEM_ID, 2, "Info")
            popupMenu.show()
            // Returning true tells PopupMenu that the click was handled, and false leaves it
            // unhandled.
            popupMenu.setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    ENABLE_DISABLE_NEW_HISTORY_ENGINE_ITEM_ID -> {
                        // The dialog is declared before it is assigned so the positive-button
                        // lambda can refer to it. That lambda runs only after a tap, by which time
                        // DialogManager.show has returned and the variable is set.
                        var dialog: MaterialDialog? = null
                        dialog = DialogManager.show(
                            context = activity,
                            titleResId = null,
                            contentResId = R.string.ask_for_switching_to_new_travel_history_engine,
                            positiveButtonTextResId = R.string.ok,
                            positiveButtonAction = {
                                app.launch {
                                    // History is deleted before the flag changes, so no records
                                    // kept under the previous engine remain once the other engine
                                    // is active.
                                    HistoryManager.deleteAllHistoryData()
                                    // The new value comes from the stored flag when the user
                                    // confirms, not from the label shown earlier. For example, a
                                    // stored false becomes true.
                                    val newEngineSetting = !Preferences.shouldUseNewTravelHistoryEngine()
                                    Preferences.setUseNewTravelHistoryEngine(newEngineSetting)
                                    Logger.debug("Travel history engine switched!")
                                    // Dismissing touches views, so the call switches to the main
                                    // dispatcher.
                                    withContext(Dispatchers.Main) {
                                        dialog?.dismiss()
                                    }
                                }
                            },
                            negativeButtonTextResId = R.string.cancel
                        )
                        // The click counts as handled whether or not the user later confirms.
                        true
                    }
                    TEST_ITEM_ID -> false
                    INFO_ITEM_ID -> {
                        showAppDevState(activity)
                        true
                    }
                    else -> false
                }
            }
        }
    }

    private fun showAppDevState(activity: Activity) {
        // Every value is read once when the dialog opens, so the text is a snapshot and does not
        // update while the dialog is open.
        val serverName = if (app.shouldUseServerDevelopEnvironment()) "develop" else "production"
        val engineName = if (Preferences.shouldUseNewTravelHistoryEngine()) "new (kayicorrect)" else "old (embedded)"
        val connectionState = if (MqttManager.isConnected(currentUser!!)) "connected" else "disconnected!"
        val circleName = currentCircle?.name
        // With no current circle, the lookup uses a null key. Both a missing entry and false fail
        // the == true check and show "No!".
        val isSubscribedToMqtt = if (MqttManager.subscribedToTopicStateMap[currentCircle?.id] == true) "Yes" else "No!"
        // If there is no last known location, both the coordinates and the date show as "null" in
        // the text.
        val lastLocationLatLng = Preferences.lastKnownLocation?.latLng
        val lastLocationDate = Preferences.lastKnownLocation?.date
        val appDetails =
            "\uD83D\uDD35 App version name: 1.10.3\n" +
            "\uD83D\uDD35 App version code: 171\n" +
            "\uD83D\uDD35 DB version: 24\n" +
            "\uD83D\uDD35 Build mode: release\n" +
            "\uD83D\uDD35 Remote server: $serverName\n" +
            "\uD83D\uDD35 Travel history engine: $engineName\n" +
            "\uD83D\uDD35 MQTT connection: $connectionState\n" +
            "\uD83D\uDD35 Subscribed to MQTT for current circle `$circleName`: $isSubscribedToMqtt\n" +
            "\uD83D\uDD35 Last received location from the system: $lastLocationLatLng at $lastLocationDate"

        // Share builds the support email text on the app scope and opens the email on the main
        // dispatcher. The dialog is dismissed at once, without waiting for that coroutine.
        DialogManager.show(
            context = activity,
            titleResId = R.string.connected_app_name,
            contentText = appDetails,
            negativeButtonTextResId = R.string.close,
            negativeButtonAction = {
                it.dismiss()
            },
            positiveButtonTextResId = R.string.share,
            positiveButtonAction = {
                app.launch {
                    // A failure while building or sending the email is only logged, and the user
                    // is not notified.
                    try {
                        val supportEmailText = ShareManager.getDefaultSupportEmailText()
                        withContext(Dispatchers.Main) {
                            ShareManager.sendEmail(activity, supportEmailText)
                        }
                    } catch (e: Exception) {
                        Logger.error(e)
                    }
                }
                it.dismiss()
            },
            cancelOnTouchOutside = true,
            isDarkMode = false
        )
    }

    /**
     * Returns null when the link is not meant for this handler. Otherwise it returns true only
     * when the parameter is exactly "kayicorrect". For example, "?tranvel-history-engine=old" or a
     * missing parameter gives false.
     */
    private fun shouldUseNewTravelHistoryEngine(uri: Uri): Boolean? {
        try {
            val host = uri.host
            val path = uri.path
            if (host != Resources.getString(R.string.dynalinks_domain_name) || path != "/tranvel-history")
                return null
            val newHistoryEngineState = uri.getQueryParameter("tranvel-history-engine")
            return newHistoryEngineState == "kayicorrect"
        } catch (e: Exception) {
            Logger.error(e)
            return null
        }
    }

    /**
     * Entry point for developer links. Any exception is logged and never reaches the caller.
     */
    fun handleDevDeepLink(uri: Uri) {
        try {
            handleEnablingDeveloperOptions(uri)
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    /**
     * A null result does nothing. Otherwise history is wiped, the flag is stored, and a toast
     * reports the outcome, in that order.
     */
    private fun handleUsingTravelHistoryEngine(uri: Uri) {
        shouldUseNewTravelHistoryEngine(uri)?.also { useNewEngine ->
            app.launch {
                try {
                    HistoryManager.deleteAllHistoryData()
                    Preferences.setUseNewTravelHistoryEngine(useNewEngine)
                    withContext(Dispatchers.Main) {
                        try {
                            when (useNewEngine) {
                                // The toast uses the application context because this path has no
                                // activity.
                                true -> Toast.makeText(app, "Switched to the new travel history engine!", Toast.LENGTH_LONG).show()
                                false -> Toast.makeText(app, "Switched to the old travel history engine!", Toast.LENGTH_LONG).show()
                            }
                        } catch (e: Exception) {
                            Logger.error(e)
                        }
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }
    }

    /**
     * String.toBoolean returns true only for "true" in any case. So "enable=yes" gives false, and
     * a missing parameter gives null, which leaves the setting unchanged.
     */
    private fun shouldEnableDeveloperOptions(uri: Uri): Boolean? {
        try {
            val host = uri.host
            val path = uri.path
            if (host != Resources.getString(R.string.dynalinks_domain_name) || path != "/developer")
                return null
            return uri.getQueryParameter("enable")?.toBoolean()
        } catch (e: Exception) {
            Logger.error(e)
            return null
        }
    }

    private fun handleEnablingDeveloperOptions(uri: Uri) {
        shouldEnableDeveloperOptions(uri)?.also { enableDevOptions ->
            app.launch {
                try {
                    // The flag is saved on the app scope first, and the confirmation toast is
                    // shown afterwards on the main dispatcher.
                    Preferences.sentEnableDeveloperOptions(enableDevOptions)
                    withContext(Dispatchers.Main) {
                        try {
                            when (enableDevOptions) {
                                true -> Toast.makeText(app, "Developer options enabled!", Toast.LENGTH_LONG).show()
                                false -> Toast.makeText(app, "Developer options disabled!", Toast.LENGTH_LONG).show()
                            }
                        } catch (e: Exception) {
                            Logger.error(e)
                        }
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                }
            }
        }
    }

    /**
     * These IDs are passed to menu.add as item IDs and matched against item.itemId in the click
     * listener.
     */
    private const val ENABLE_DISABLE_NEW_HISTORY_ENGINE_ITEM_ID = 1
    private const val TEST_ITEM_ID = 2
    private const val INFO_ITEM_ID = 3
}
