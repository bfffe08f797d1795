/*
 * Shows the members of the current circle, minus the signed-in user, in a vertical list, or an
 * empty-state screen when there are none. onCreate starts a main-thread coroutine that loads the
 * circle and fills the shared usersStates list. onCreateView inflates the binding and applies dark
 * mode. onViewCreated sets the title icon and builds the adapter over that same list. The load and
 * the view setup run separately, so the adapter is notified only if it already exists. Every
 * coroutine is a child of job, which onDestroy cancels.
 */
package net.obvolio.familytracker.view.fragment

import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.graphics.drawable.toBitmap
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.UserStateManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.app.manager.StatusBarManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.callback.OnBackPressedListener
import net.obvolio.familytracker.databinding.FragmentRingDeviceMembersBinding
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.util.Bitmaps
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Size
import net.obvolio.familytracker.view.adapter.RingDeviceCircleMemberAdapter
import net.obvolio.familytracker.view.manager.LanguageManager

class RingDeviceMembersFragment : BaseFragment(), CoroutineScope, OnBackPressedListener {

    private lateinit var _binding: FragmentRingDeviceMembersBinding
    /**
     * Parent of every coroutine launched here, so cancelling it in onDestroy stops a load still in
     * progress.
     */
    private val job: Job = Job()

    private var screenSize: Size? = null
    private lateinit var circle: Circle

    private lateinit var ringDeviceCircleMemberAdapter: RingDeviceCircleMemberAdapter
    /**
     * The adapter receives this same list instance, so rows appear once it is filled and the
     * adapter is notified or created.
     */
    private val usersStates: MutableList<UserState> = mutableListOf()

    companion object {
        const val KEY_CIRCLE_ID = "circleId"
    }

    /**
     * Coroutines run on the main thread, so they can update views directly after suspending calls.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        launch {
            // We fetch current circle.
            circle = getCurrentCircle() ?: return@launch

            // We fetch data : circle's users.
            usersStates.addAll(UserStateManager.getUsersStatesImmediately(circle)
                .filter { it.userId != getCurrentUser()!!.id }
            )

            // Swaps the scroll view for the empty layout, showing the shrug variant and a hint
            // text chosen by the user's gender.
            if (usersStates.isEmpty()) {
                _binding.nestedScrollView.hide()
                _binding.emptyScreenLayout.root.show()
                _binding.emptyScreenLayout.pressOnMapLayout.hide()
                _binding.emptyScreenLayout.shrugLayout.show()
                _binding.emptyScreenLayout.hintTextView.text = Resources.getString(R.string.empty_screen_no_members, getCurrentUser()!!.gender)
                return@launch
            }

            // If the load finishes before onViewCreated, no adapter exists yet;
            // initializeRecyclerView then wraps the already-filled list, so nothing is lost.
            if (::ringDeviceCircleMemberAdapter.isInitialized) {
                ringDeviceCircleMemberAdapter.apply {
                    this.usersStates = usersStates
                    notifyDataSetChanged()
                }
            }


        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // On a repeated onCreateView the earlier root is detached from its old parent before a new
        // binding replaces it.
        if (::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }

        _binding = FragmentRingDeviceMembersBinding.inflate(layoutInflater)


        _binding.ringDeviceToolbar.setPadding(0, StatusBarManager.getStatusBarHeight(requireActivity()), 0, 0)

        // Without an attached activity, this returns no view, so onViewCreated is not called for
        // this pass.
        screenSize = getActivity()?.let {
            DisplayUtils.getRealScreenSize(it)
        } ?: return null

        if (isDarkMode())
            changeViewToDarkMode()

        return _binding.root

    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initializeViews()
        initializeListeners()
    }

    private fun initializeViews() {
        launch {
            // We check if the user uses right to left language, if he does we must rotate the icon too to
            // avoid bad design.
            val dr = Resources.getDrawableWithTint(R.drawable.ring_device, R.color.white)

            // In right-to-left layouts the icon is turned 180 degrees and placed on the right
            // side; otherwise the untouched drawable goes on the left.
            if (LanguageManager.isRightToLeft()) {
                // We rotate the icon to be in adequation with the rtl language.
                val bmp =
                    dr?.toBitmap()?.let { Bitmaps.setRotation(it, 180) } ?: return@launch
                val mDrawable = BitmapDrawable(resources, bmp)
                _binding.ringDeviceFragmentTitleTextView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    mDrawable,
                    null
                )

            } else {
                _binding.ringDeviceFragmentTitleTextView.setCompoundDrawablesWithIntrinsicBounds(
                    dr,
                    null,
                    null,
                    null
                )
            }
        }

        initializeRecyclerView()
    }

    private fun initializeRecyclerView() {
        with(_binding.ringDeviceCircleMembersRecyclerView) {
            setHasFixedSize(true)
            // Keeps up to 30 off-screen rows bound, and the layout manager prefetches 20 items
            // ahead to smooth scrolling.
            setItemViewCacheSize(30)
            (LinearLayoutManager(
                activity,
                RecyclerView.VERTICAL,
                false
            ).apply {
                isItemPrefetchEnabled = true
                initialPrefetchItemCount = 20
            }).also { layoutManager = it }

            // Passes the fragment itself and the current dark-mode flag to the adapter.
            ringDeviceCircleMemberAdapter =
                RingDeviceCircleMemberAdapter(usersStates, this@RingDeviceMembersFragment, isDarkMode())
            ringDeviceCircleMemberAdapter.also { adapter = it }

        }
    }

    private fun initializeListeners() {
        // Routes the toolbar back button through the activity's back dispatcher, so it behaves
        // like the system back action.
        _binding.backButton.setOnClick {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }
    }

    private fun changeViewToDarkMode() {
        _binding.ringDeviceParentLayout.setBackgroundResource(R.color.black)
        _binding.ringDeviceToolbar.setBackgroundResource(R.color.dark_mode_action_bar_color)
        // The shadow under the toolbar is hidden in dark mode.
        _binding.ringDeviceActionBarShadowView.hide()
        _binding.emptyScreenLayout.root.setBackgroundResource(R.color.black)
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }

    override fun onBackPressed(): Boolean {
        return false
    }
}
