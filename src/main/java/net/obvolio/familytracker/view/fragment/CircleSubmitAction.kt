package net.obvolio.familytracker.view.fragment

import android.widget.Toast
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.RewardingTutorialManager
import net.obvolio.familytracker.api.manager.RewardingTutorialStage
import net.obvolio.familytracker.api.manager.SubscriptionManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.AppRatingLaunchScenario
import net.obvolio.familytracker.app.manager.AppRatingManager
import net.obvolio.familytracker.app.manager.NotificationsManager
import net.obvolio.familytracker.app.manager.SignInStateManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.app.storage.Preferences
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.IntroActivity

/**
 * Returns without a circle when there is no current user, and shows the limit dialog instead of
 * creating one when the user already has the maximum number of circles.
 */
internal suspend fun CreateCircleFragment.circleSubmitAction() {
    try {
        // Validate current circle count
        val circleCount = currentUser?.getCircles()?.size ?: return
        // Reaching the limit is reported to Crashlytics as a non-fatal exception, and no circle is
        // created.
        if (circleCount >= Preferences.maximumNumberOfCircles) {
            CrashlyticsManager.logException(Exception("A user reached the circle limit!"))
            val targetContext = context ?: return
            DialogManager.show(targetContext, R.string.limits_create_circle_message, R.string.close)
            DialogManager.hideProgress()
            return
        }

        // Validate name text
        val circleName = parentView.findViewById<TextInputEditText>(R.id.circleNameEditText).text.toString().trim()
        if (circleName.isBlank()) {
            parentView.findViewById<TextInputLayout>(R.id.circleNameLayout).error = getString(R.string.empty_name_error)
            DialogManager.hideProgress()
            return
        }

        // Create and store a circle
        circle = circle ?: CircleManager.createCircle(circleName)
        circle?.let { targetCircle ->
            // Fetch the circle members from the server
            CircleMemberManager.getRemoteCircleMembers(targetCircle)

            // Make it the current circle if there is none yet or the user has no circles
            if (currentCircle == null || currentUser!!.hasNoCircles()) {
                currentCircle = targetCircle
            }

            // Purchase freemium subscription when applicable
            if (!currentUser!!.hasUnlimitedFreemiumSubscription()) {
                // After the freemium purchase, the new circle becomes current even if the check
                // above left an existing current circle in place.
                SubscriptionManager.purchaseFreemiumSubscription(targetCircle)

                // Set current circle
                currentCircle = targetCircle

                // The rating prompt runs in the app's scope, so this function does not wait for
                // it.
                app.launch {
                    AppRatingManager.launch(AppRatingLaunchScenario.CIRCLE_CREATED)
                }
            }

            // Link a pending purchase with the new circle
            try {
                // Failures here are only logged and never reach the outer error dialog. Circle
                // creation still counts as successful.
                val purchase = SubscriptionManager.getPurchaseNotLinkedWithCircle()
                if (purchase != null) {
                    SubscriptionManager.linkPurchaseWithCircle(purchase, targetCircle)
                    // The pending flag is cleared only after the link call returns without
                    // throwing.
                    Preferences.purchaseIsNotLinked = null
                    if (targetCircle.isPremium()) {
                        currentCircle = targetCircle
                    }
                }
            } catch (e: Exception) {
                Logger.error(e)
            }

            val splashActivity = activity
            // The tutorial stage is saved only in the splash flow entered from the login screen.
            if (splashActivity is IntroActivity && previousFragmentTag == "logInFragment") {
                // Save current tutorial stage
                RewardingTutorialManager.saveCurrentStage(RewardingTutorialStage.CIRCLE_CREATED)

                // Log tutorial begin event
                FirebaseAppEventsManager.AppEvent.logTutorialBegin()
            }

            // Publish sign-in event
            SignInStateManager.publishSignInEvent()

            // Upload circle avatar when applicable
            // Then, start the target fragment if the upload went through
            if (tryToUploadCircleAvatar())
                // If the upload returns false, the target fragment is not started, but the toast
                // and progress hiding below still run.
                startTargetFragmentAfterCreateCircle()

        }

        // Show success toast message to the user
        if (activity != null) Toast.makeText(app, Resources.getString(R.string.create_circle_successfuly), Toast.LENGTH_LONG).show()

        // Hide progress indicator
        DialogManager.hideProgress()

        // Cancel the pending notification
        NotificationsManager.cancelNotification(NotificationsManager.CREATE_CIRCLE_ENGAGE_NOTIFICATION_ID)
    } catch (e: Exception) {
        // Log the error
        Logger.error(e)

        // Hide progress indicator
        DialogManager.hideProgress()

        // Display error message for user
        context?.let { targetContext ->
            DialogManager.show(targetContext, R.string.general_error_message, R.string.close)
        }
    }
}
