package net.obvolio.familytracker.view.fragment

import android.os.Bundle
import android.view.View
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.app.data.database.entity.UserConfig
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import net.obvolio.familytracker.view.DialogManager

class SubscriptionFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    // region VARIABLES
    private var userConfig: UserConfig? = null
    // endregion

    // region FRAGMENT FUNCTIONS
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        launch {
            try {
                // Showing the dialog does not stop this coroutine, so the config is still read and
                // the visit still counted while offline.
                if (!NetworkUtils.isNetworkAvailable) {
                    DialogManager.show(
                        requireContext(),
                        null,
                        R.string.no_internet_connection,
                        R.string.back,
                        { dialog ->
                            activity?.onBackPressedDispatcher?.onBackPressed()
                            dialog.hide()
                        }
                    )
                }
                userConfig = UserManager.getUserConfigImmediately()
                // Without a stored config, nothing is counted or logged.
                val config = userConfig ?: return@launch

                // Count this visit of the subscription screen and report it
                1.plus(config.subscriptionScreenViewCount).also { it ->
                    UserManager.updateUserConfig(
                        subscriptionScreenViewCount = it
                    )
                    // The logged value is the new count as text, the same number just stored: a
                    // stored count of 2 writes and logs "3".
                    FirebaseAppEventsManager.UserProperty.logSubscriptionScreenViewCount(it.toString())
                }
            } catch (exception: Exception){
                // Any failure here, including requireContext on a detached fragment, is only
                // logged, so the screen stays open.
                Logger.error(exception)
            }
        }
    }
    // endregion

    companion object {}
}
