/*
 * Creates a circle from the name typed into the fragment, makes it the current circle, and then
 * runs follow-up steps: a freemium subscription purchase, linking of a pending purchase, a
 * tutorial stage record, a sign-in event and navigation. The fragment's stored circle property is
 * read and written, and it is reused on later calls. Errors are caught at two levels, so a failure
 * in purchase linking does not stop creation.
 */
package net.obvolio.familytracker.view.fragment

import android.widget.Toast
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

internal suspend fun CreateOrJoinCircleFragment.createCircleFromInput() {
    try {

        // Returns without any message when there is no signed-in user or the circle list comes
        // back null.
        val user = currentUser ?: return

        val circles = user.getCircles() ?: return

        // With a limit of 5, a user who already has 5 circles stops here and no further circle is
        // created.
        if (circles.size >= Preferences.maximumNumberOfCircles) {

            CrashlyticsManager.logException(Exception("A user reached the circle limit!"))

            DialogManager.show(
                    context ?: return,
                    R.string.limits_create_circle_message,
                    R.string.close
            )

            DialogManager.hideProgress()

            return
        }

        // Trimming makes input such as "   " count as blank, so the empty-name error is shown.
        val circleName = _binding.circleNameEditText.text.toString().trim()

        if (circleName.isBlank()) {

            _binding.circleNameLayout.error = getString(R.string.empty_name_error)

            DialogManager.hideProgress()

            return
        }

        // A circle already stored on the fragment is reused, so calling this again after a later
        // step failed does not create a second circle.
        if (circle == null) {

            circle = CircleManager.createCircle(circleName)
        }

        circle?.let { circle ->

            CircleMemberManager.getRemoteCircleMembers(circle)

            if (currentCircle == null || currentUser!!.hasNoCircles()) {

                currentCircle = circle
            }

            // Users without the unlimited freemium subscription get a freemium subscription
            // purchased for this circle.
            if (!currentUser!!.hasUnlimitedFreemiumSubscription()) {

                SubscriptionManager.purchaseFreemiumSubscription(circle)
            }

            currentCircle = circle

            // Launched in the app scope and not awaited, so the rating prompt does not delay the
            // rest of this flow.
            app.launch { currentCircle?.let { AppRatingManager.launch(AppRatingLaunchScenario.CIRCLE_CREATED) } }

            // Try to link a pending purchase with the circle
            try {

                // A purchase that has no circle yet is attached to this one, and the preference is
                // cleared. Exceptions here are only logged, so creation still continues.
                val purchaseNotLinkedWithCircle = SubscriptionManager.getPurchaseNotLinkedWithCircle()
                if (purchaseNotLinkedWithCircle != null) {
                    SubscriptionManager.linkPurchaseWithCircle(purchaseNotLinkedWithCircle, circle)

                    Preferences.purchaseIsNotLinked = null

                    if (circle.isPremium()) {
                        currentCircle = circle
                    }
                }

            } catch (e: Exception) {
                Logger.error(e)
            }

            // The tutorial stage and the tutorial-begin event are recorded only in the intro flow
            // that comes from the log-in screen.
            if (activity is IntroActivity && previousFragmentTag == "logInFragment") {

                RewardingTutorialManager.saveCurrentStage(RewardingTutorialStage.CIRCLE_CREATED)

                FirebaseAppEventsManager.AppEvent.logTutorialBegin()
            }

            SignInStateManager.publishSignInEvent()

            // Navigation happens only when the avatar upload attempt returns true.
            if (tryToUploadCircleAvatar()) {
                startTargetFragmentAfterCreateCircle()
            }
        }

        // The toast uses the application context, but it is shown only while the fragment is still
        // attached to an activity.
        if (activity != null) {
            Toast.makeText(app, Resources.getString(R.string.create_circle_successfuly), Toast.LENGTH_LONG).show()
        }

        DialogManager.hideProgress()

        NotificationsManager.cancelNotification(NotificationsManager.CREATE_CIRCLE_ENGAGE_NOTIFICATION_ID)

    } catch (e: Exception) {

        // Any exception from the steps above is logged, and the progress dialog is hidden. A
        // general error dialog appears only if a context is still available.
        Logger.error(e)

        DialogManager.hideProgress()

        context?.let {
            DialogManager.show(
                    it,
                    R.string.general_error_message,
                    R.string.close
            )
        }
    }
}
