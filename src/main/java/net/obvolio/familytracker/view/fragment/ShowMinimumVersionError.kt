/*
 * Stops the intro splash progress and shows an error dialog with the given message; its close
 * button finishes the activity.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.R
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.IntroActivity

internal fun showMinimumVersionError(fragment: SplashFragment, localizedMinimumVersionMessage: String) {
    (fragment.activity as? IntroActivity)?.finishSplashProgress()
    // With no context no dialog appears, though the progress has already stopped.
    val context = fragment.context ?: return
    DialogManager.show(
    context,
    R.string.error,
    localizedMinimumVersionMessage,
    R.string.close,
    { fragment.activity?.finish() })
}
