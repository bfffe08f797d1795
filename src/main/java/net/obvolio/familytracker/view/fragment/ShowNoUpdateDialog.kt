/*
 * With an attached activity, stops intro splash progress and shows the no-update dialog; returns
 * the activity or null.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.IntroActivity

internal fun showNoUpdateDialog(fragment: SplashFragment) = fragment.activity?.also {
    (fragment.activity as? IntroActivity)?.finishSplashProgress()

    DialogManager.showNoUpdateAvailableOnPlayStoreDialog(it)
}
