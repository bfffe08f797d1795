/*
 * Closes the hosting activity and the activities below it in its task; does nothing once the
 * fragment is detached.
 */
package net.obvolio.familytracker.view.fragment

internal class SplashShowRetryDialogConnectionExit(
    private val fragment: SplashFragment
) : () -> Unit {

    override fun invoke() {
        fragment.activity?.finishAffinity()
    }
}
