/*
 * Lists the current circle's members for this screen, leaving out the signed-in user, and switches
 * to an empty-state layout when nobody else is in the circle. Coroutines run on the main
 * dispatcher under one SupervisorJob that is cancelled in onDestroy. onCreate loads the member
 * states into the shared userStates list. onViewCreated builds the RecyclerView adapter over that
 * same list, so the adapter is refreshed only if it already exists when loading finishes.
 * onCreateView and onResume apply dark-mode or default colors to the layout and the status bar.
 */
package net.obvolio.familytracker

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.graphics.drawable.toDrawable
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.synthetic.main.fragment_ring_device_members.view.*
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.App
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.app.data.database.entity.UserState
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.onClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.view.adapter.RingDeviceCircleMemberAdapter
import tracker.app.core.util.appInstance
import tracker.app.core.util.resources.ResourceFormatter
import tracker.app.core.listener.BackPressHandler
import tracker.app.core.helper.StatusBarHelper
import tracker.app.core.ui.fragment.BaseFragment
import kotlin.coroutines.CoroutineContext

class RingDeviceMembersFragment : BaseFragment(), CoroutineScope, BackPressHandler {

    /**
     * A SupervisorJob keeps one failing child coroutine from cancelling the others.
     */
    private val job = SupervisorJob()
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Kept as a property so the coroutine started in onCreate can reach the views. A later
     * onCreateView replaces it.
     */
    private lateinit var parentView: View
    private var memberAdapter: RingDeviceCircleMemberAdapter? = null
    /**
     * The same list instance is handed to the adapter. Members are appended here and never
     * removed.
     */
    private val userStates: MutableList<UserState> = mutableListOf()
    var circle: Circle? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        launch {
            // Without a current circle the coroutine stops, and neither the list nor the
            // empty-state layout is shown.
            circle = currentCircle ?: return@launch
            userStates.apply {
                // The current user's own entry is dropped. For example, a circle of three
                // including the user yields two rows.
                addAll(AppDatabase.database.circleMemberDao().getUserStates(circle!!.id)
                    .filter { circleMember ->
                        circleMember.userId != currentUser!!.id
                    })

                // For an empty result, the scroll area is replaced by the empty screen with the
                // shrug layout, and the hint is formatted with the user's name.
                if (userStates.isEmpty()) {
                    parentView.nestedScrollView.hide()

                    parentView.emptyScreenLayout.show()
                    parentView.pressOnMapLayout.hide()
                    parentView.shrugLayout.show()

                    parentView.hintTextView.text =
                        ResourceFormatter.getString(R.string.empty_screen_no_members, currentUser!!.name)
                }
                else {
                    // memberAdapter stays null until onViewCreated has run, so the refresh is
                    // skipped in that case.
                    memberAdapter?.also {
                        it.userStates = userStates
                        it.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        // If a view was inflated earlier, it is detached from its old parent and any pending
        // transition on it is ended before a new view is inflated.
        if (::parentView.isInitialized) {
            (parentView.parent as? ViewGroup)?.removeView(parentView)
            (parentView.parent as? ViewGroup)?.endViewTransition(parentView)
        }

        parentView = inflater.inflate(R.layout.fragment_ring_device_members, container, false)

        // With no activity, null is returned and no view is shown.
        lifecycleActivity?.apply {
            StatusBarHelper.setup(this)
        } ?: return null

        // In dark mode the backgrounds turn black and the action-bar shadow is hidden.
        darkMode.apply {
            if (this) {
                parentView.ringDeviceParentLayout.setBackgroundResource(R.color.black)
                parentView.ringDeviceToolbar.setBackgroundResource(R.color.dark_mode_action_bar_color)
                parentView.apply {
                    ringDeviceActionBarShadowView.hide()
                    emptyScreenLayout.setBackgroundResource(R.color.black)
                }
            }
        }

        return parentView
    }

    /**
     * Translucent status is cleared and system-bar drawing is enabled so that the statusBarColor
     * assignment takes effect. This repeats on every resume.
     */
    override fun onResume() {
        super.onResume()
        darkMode.apply {
            if (this) {
                lifecycleActivity?.apply {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window.statusBarColor =
                        ContextCompat.getColor(this, R.color.dark_mode_action_bar_color)
                } ?: return
            }
            else {
                lifecycleActivity?.apply {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
                    window.statusBarColor =
                        ContextCompat.getColor(this, R.color.colorPrimary)
                } ?: return
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        launch {
            // SRC_IN keeps the icon's alpha shape and replaces its colour with white.
            val drawable = ContextCompat.getDrawable(App.instance(), R.drawable.ring_device)?.apply {
                colorFilter = PorterDuffColorFilter(
                    ContextCompat.getColor(
                        appInstance(),
                        R.color.white
                    ), PorterDuff.Mode.SRC_IN
                )
            }

            // Right-to-left layouts show the icon rotated on the other side of the title
            if (appInstance().resources.configuration.layoutDirection == View.LAYOUT_DIRECTION_RTL) {
                // toBitmap renders at the drawable's intrinsic size. A 180° rotation flips both
                // axes and keeps the size, so a 24×24 icon stays 24×24.
                val bitmap = drawable?.toBitmap() ?: return@launch
                val matrix = Matrix().apply { postRotate(180f) }
                val rotatedBitmap =
                    Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)

                // The third argument is the right-hand slot, so the rotated icon sits after the
                // title text.
                parentView.ringDeviceFragmentTitleTextView.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    rotatedBitmap.toDrawable(context!!.resources),
                    null
                )
            } else {
                // In left-to-right layouts the unrotated icon takes the left slot.
                parentView.ringDeviceFragmentTitleTextView.setCompoundDrawablesWithIntrinsicBounds(
                    drawable,
                    null,
                    null,
                    null
                )
            }
        }

        parentView.ringDeviceCircleMembersRecyclerView.apply {
            setHasFixedSize(true)
            // Up to 30 off-screen rows are cached, and the layout manager prefetches 20 items on
            // first layout.
            setItemViewCacheSize(30)

            layoutManager = LinearLayoutManager(lifecycleActivity, RecyclerView.VERTICAL, false).apply {
                isAutoMeasureEnabled = true
                initialPrefetchItemCount = 20
            }

            // The adapter receives the shared userStates list plus the dark-mode flag, and is
            // attached to the RecyclerView.
            memberAdapter = RingDeviceCircleMemberAdapter(userStates, this@RingDeviceMembersFragment, darkMode).apply {
                adapter = this
            }
        }

        // The back button delegates to the activity's own back handling.
        parentView.backButton.onClick {
            lifecycleActivity?.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Cancelling the job stops any pending loading or icon coroutine before the fragment is
        // torn down.
        job.cancel()
        super.onDestroy()
    }

    /**
     * Always returns false for any back press.
     */
    override fun onBackPressed() = false
}
