package net.obvolio.familytracker.view.fragment

import android.view.View
import android.widget.LinearLayout
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentMainBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.DialogManager
import net.obvolio.familytracker.view.activity.MainActivity

class MainFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    /*Companion methods*/
    companion object {
        /**
         * Stored in the companion, so it is shared by all instances of this fragment.
         */
        private var mainFragmentTag: String? = ""
        fun getMainFragmentTag(): String? = mainFragmentTag
        fun setMainFragmentTag(tag: String?) {
            mainFragmentTag = tag
        }
    }

    /*Instance variables*/
    private lateinit var _binding: FragmentMainBinding
    private var isPremium = false
    private var navigateFromSettings = false
    private var newSelectedCircle: Circle? = null

    /**
     * Rebuilds the circle drop-down menu with the latest circles.
     */
    suspend fun updateCirclesDropDownMenu() {

        // View changes must run on the main thread.
        withContext(Dispatchers.Main) {

            /** Show the current circle name inside the circle menu */
            _binding.circleMenuLayout.circleNameSelectedTextView.text =
                currentCircle?.name

            /**
             * Nothing else to update when there is no current circle
             */
            currentCircle?.let {

                // isPremium starts false and is updated only on a circle change.
                if (isPremium) {
                    //Hide subscription button on map, show subscription icon in circle menu
                    _binding.mapSubscriptionButtonParent.hide()
                    _binding.circleMenuLayout.subscriptionImageView.show()
                } else {
                    //Remove subscription imageview from circle menu
                    _binding.circleMenuLayout.subscriptionImageView.hide()
                }

                //Order the list of circles in the drop down menu to put currently selected circle
                //at the top of the list
                val circleSet = orderCircles(CircleManager.getAllCirclesImmediately())

                // Clears old items so that repeated calls never stack a second list.
                _binding.circleMenuLayout.dropDownMenuScrollView.removeAllViews() //before adding new ones

                val mainLayout = LinearLayout(activity)
                mainLayout.orientation = LinearLayout.VERTICAL

                _binding.circleMenuLayout.dropDownMenuScrollView.addView(mainLayout)

                //Add circle items to linearlayout inside scrollview
                //Each item is 40dp high
                val params = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    40.dpToPixels().toInt()
                )

                //Add circles one by one
                for (circle in circleSet) {

                    //Add item to linear layout inside scrollview
                    launch {
                        // These are children of the withContext scope, so this function returns
                        // only after every item has been added.
                        addCircleMenuItem(circle, this@MainFragment, params, mainLayout)
                    }
                }
            }

        }//withContext()

    }//updateCirclesDropDownMenu()

    private fun setCircleMenuItemClickedListener(item: View) {

        item setOnClick {

            // The click can arrive after the fragment is detached; it is ignored then.
            val context = context ?: return@setOnClick

            //Check if there is internet connection
            if (DialogManager.showNoInternetConnection(context)) return@setOnClick

            // The tag holds the Circle this item was built for.
            val circle = item.tag as Circle

            onCurrentCircleChanged(circle)
        }
    }

    /**
     * Use this method to do set the selected circle to current circle, and do
     * circle change related operations
     */
    private fun onCurrentCircleChanged(
        newCircle: Circle,
        isPassedFromNotificationClicked: Boolean = false
    ) {

        launch(Dispatchers.Main) {

            try {

                // Set before the lock check, so a locked circle is also recorded here. The
                // dialog's trailing lambda clears it again.
                newSelectedCircle = newCircle

                //Hide the circle menu
                hideCircleMenu()

                // A locked circle returns before currentCircle is reassigned, so the previous
                // circle stays current.
                if (newCircle.isLocked()) {

                    //User clicked on locked circle
                    navigateFromSettings = false

                    DialogManager.showActivateLockedCircleDialog(
                        requireActivity() as MainActivity,
                        Resources.getString(R.string.activate_circle),
                        String.format(
                            Resources.getString(R.string.activate_circle_details),
                            newCircle.name
                        ),
                        R.drawable.activate_circle_bg_dialog, null,
                        Resources.getString(R.string.settings),
                        Resources.getString(R.string.subscribe),
                        "activateCircle",
                        newCircle
                    ) {
                        newSelectedCircle = null
                    }

                    return@launch
                }

                //Circle is not locked
                //Make focused user state inactive on circle change, since we are changing circle
                if (!isPassedFromNotificationClicked) {

                    setFocusedUserState(null)

                    //Hide message UI views inside bottom sheet
                    _binding.interActiveMessagesRecyclerView.hide()

                    //Collapse the bottom sheet, since user selected another circle
                    bottomSheetBehavior.state = BottomSheetBehavior.STATE_COLLAPSED
                }

                /*
                Get all members of the selected circle
                 */
                CircleMemberManager.getCircleMembers(newCircle)

                /*
                Set the current circle to selected circle
                 */
                val tempOldCircle = currentCircle
                currentCircle = newCircle
                // currentCircle was just set to newCircle, so this follows newCircle.isPremium().
                // updateCirclesDropDownMenu reads it to choose which subscription views to show.
                isPremium =
                    if (currentCircle == null) true else currentCircle!!.isPremium()

                /**
                 * Notify admob ad view of the circle change
                 */
                try {
                    (requireActivity() as MainActivity).updateAdmobWithCircleChange(
                        tempOldCircle,
                        newCircle
                    )
                } catch (e: Exception) {
                    // An ad update failure is only logged, and the circle change continues.
                    Logger.error("Admob", "error when updating ad view on circle change", e)
                }

                // Not awaited; this runs on the Default dispatcher alongside the UI updates that
                // follow.
                launch(Dispatchers.Default) {
                    //Notify circle change in background
                    notifyCircleChangeInBackground()
                }

                launch {
                    //Update the view and subviews that rely on circle change
                    refreshCircleMembersOnChange(isPassedFromNotificationClicked, this@MainFragment)
                }

                /*Update circle change stuff*/
                _binding.circleMenuLayout.circleNameSelectedTextView.text =
                    currentCircle?.name

                // Launched on the fragment's scope rather than as a child of this coroutine, so it
                // is not tied to this coroutine's completion or cancellation.
                this@MainFragment.launch {
                    refreshCircleViews(this@MainFragment)
                }

                //Initialize map hint cards for new circle
                initializeMapHintCards(currentCircle ?: return@launch)

                FirebaseAppEventsManager.AppEvent.logCurrentCircleSwitched()

            } catch (e: Exception) {

                // requireContext throws when the fragment is detached. The empty catch keeps that
                // from escaping, and the log calls below are then skipped.
                try {
                    //Show general error message
                    DialogManager.show(
                        requireContext(),
                        R.string.general_error_message,
                        R.string.close,
                        false
                    )
                    Logger.error(e)
                    CrashlyticsManager.logException(e)
                } catch (e1: Exception) {
                }
            }
        }
    }//onCurrentCircleChanged()

}
