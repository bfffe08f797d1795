/*
 * Shows the Play in-app review prompt for an activity: it asks the review manager for a review
 * flow, and only when that request succeeds does it launch the flow, logging whether the request
 * worked.
 */
package net.obvolio.familytracker.view.manager

import android.app.Activity
import com.google.android.play.core.review.ReviewManagerFactory
import net.obvolio.familytracker.util.Logger

object InAppReviewManager {
    fun showInAppReview(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        // The request is asynchronous, so launching must wait for its ReviewInfo inside the
        // completion listener below.
        val request = manager.requestReviewFlow()
        request.addOnCompleteListener { task ->
            if (task.isSuccessful) {
                Logger.debug("request was successful")
                // We got the ReviewInfo object
                val reviewInfo = task.result
                val flow = manager.launchReviewFlow(activity, reviewInfo)
                flow.addOnCompleteListener {
                    Logger.debug("completed the flow (don't know the result tho)")
                    // The flow has finished; its outcome is not inspected here.
                }
            } else {
                Logger.debug("request was not successful")
            }
        }
    }
}
