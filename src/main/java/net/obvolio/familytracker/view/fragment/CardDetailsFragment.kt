/*
 * Shows the detail screen for one history card, read from the static historyCard. The header has a
 * title, date, icon and addresses, and the map is drawn in a way that depends on the card's kind
 * (idle, place stay, walk or drive). onCreateView inflates the binding, and the lifecycle
 * overrides pass each event on to the embedded MapView. onViewCreated asks for the map; its ready
 * callback stores it in map and runs MapReadyCoroutine on this fragment's main-thread scope.
 * initializeViews and the add…MapViews methods read historyCard, circleMember and map, so
 * historyCard must be set before the fragment is shown, and map must be ready before any drawing
 * method runs. For drives, the ticket events are also loaded from the local database to draw
 * violation markers and fill the report counters.
 */
package net.obvolio.familytracker.view.fragment

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.TextAppearanceSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.graphics.drawable.toBitmap
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.UserManager
import net.obvolio.familytracker.api.manager.getCurrentCircle
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.CircleMember
import net.obvolio.familytracker.app.data.database.entity.HistoryEvent
import net.obvolio.familytracker.app.data.database.entity.User
import net.obvolio.familytracker.app.data.model.HistoryCard
import net.obvolio.familytracker.app.maps.MapMarker
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.FragmentCardDetailsBinding
import net.obvolio.familytracker.extension.addCurvablePolyLine
import net.obvolio.familytracker.extension.addMarker
import net.obvolio.familytracker.extension.addPlaceZone
import net.obvolio.familytracker.extension.addWalkPath
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.getLocationAddress
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.localizeNumberFromEnglishToArabic
import net.obvolio.familytracker.extension.moveCameraWithZoom
import net.obvolio.familytracker.extension.moveTo
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.straightLineLength
import net.obvolio.familytracker.extension.straightLineRadius
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.service.FirebaseAppEventsManager
import net.obvolio.familytracker.service.ShareManager
import net.obvolio.familytracker.service.mqtt.MQTTEventType
import net.obvolio.familytracker.util.Bitmaps
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.Size
import net.obvolio.familytracker.view.activity.AddPlaceActivity
import net.obvolio.familytracker.view.manager.MapManager

/**
 * The fragment is its own CoroutineScope, so launch calls inside it use the Main dispatcher and
 * belong to job. onDestroyView cancels them through job.cancelChildren.
 */
class CardDetailsFragment : BaseFragment(), CoroutineScope {

    /**
     * Each read builds a new context from Dispatchers.Main plus job. job itself is never
     * cancelled, only its children, so the scope can still launch new work after the view is
     * destroyed and recreated.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    companion object {
        /**
         * Static state shared by every instance. The opener must assign it before the fragment is
         * shown, because reading it first throws UninitializedPropertyAccessException. Assigning
         * it again changes what any live instance reads, including inside click listeners, which
         * read it at tap time.
         */
        lateinit var historyCard: HistoryCard

        /**
         * Camera zoom for idle cards whose bounds radius is 15 or less. In that case
         * addIdleMapViews draws no zone circle and zooms to this fixed level.
         */
        private const val idleNoZoneZoom = 17F
        private const val idleMinimumPointsCount = 15

        /**
         * Static flag passed to historyCard.title for walk and drive titles. Because it is shared,
         * changing it affects every instance.
         */
        var isImperial = false

    }

    /**
     * Set by initializeViews from historyCard.circleMemberId. addDriveMapViews reads its userId
     * and circleId, so it must run only after initializeViews has found the member; otherwise the
     * lateinit read throws.
     */
    internal lateinit var circleMember: CircleMember

    /**
     * Holds the ticket events appended by addDriveMapViews. updateViolationsViews counts them by
     * event type.
     */
    private val tickets = mutableListOf<HistoryEvent>()

    /**
     * Null when UserManager has no such user. The walk and drive titles then get a null gender.
     */
    private var user: User? = null

    private var screenSize: Size? = null

    /**
     * Assigned only in onMapReady. Every add…MapViews method and drawDriveViolationMarkers
     * dereference it, so they throw if they are called before the map is ready.
     */
    internal lateinit var map: GoogleMap

    private val job: Job = Job()

    /**
     * Built once when the fragment is constructed, so every getMapAsync call from onViewCreated
     * passes the same callback object.
     */
    private var mapReadyCallback: OnMapReadyCallback = initializeMapReadyCallback()

    /**
     * Replaced on every onCreateView. It is internal so that the file-level
     * shareHistoryCardLocation can read the address text.
     */
    internal lateinit var _binding: FragmentCardDetailsBinding

    /**
     * Returns an anonymous callback. When the map is ready, it keeps the GoogleMap in map and then
     * launches MapReadyCoroutine in this fragment's scope. The coroutine is therefore cancelled
     * with the other children in onDestroyView.
     */
    private fun initializeMapReadyCallback(): OnMapReadyCallback {
        return object : OnMapReadyCallback {
            override fun onMapReady(googleMap: GoogleMap) {
                map = googleMap
                // This runs on the main thread because it updates views and the map.
                this@CardDetailsFragment.launch {
                    MapReadyCoroutine(this@CardDetailsFragment).run()
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // When a binding from an earlier view exists, its root is detached from any parent before
        // a fresh binding replaces it.
        if (this::_binding.isInitialized) {
            (_binding.root.parent as? ViewGroup)?.removeView(_binding.root)
            (_binding.root.parent as? ViewGroup)?.endViewTransition(_binding.root)
        }
        _binding = FragmentCardDetailsBinding.inflate(layoutInflater)

        // Dark colors are applied right after inflation. Later, initializeViews re-tints the card
        // icon and back arrow using the same isDarkMode check.
        if (isDarkMode()) {
            changeViewToDarkMode()
        }

        // With no attached activity, the bare root is returned without creating the MapView or
        // measuring the screen.
        if (activity == null) {
            return _binding.root
        }
        // MapView needs its lifecycle forwarded, starting from onCreate. The overrides below
        // forward start, pause, stop, low-memory, save-state and destroy.
        _binding.cardDetailsMapView.onCreate(savedInstanceState)
        screenSize = DisplayUtils.getRealScreenSize(requireActivity())

        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Shown while the map loads asynchronously. onPause hides it.
        _binding.progressBar.show()
        _binding.cardDetailsMapView.getMapAsync(mapReadyCallback)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Can run when no binding exists, hence the isInitialized check. Any failure in the
        // MapView save is logged and does not propagate.
        try {
            if (this::_binding.isInitialized) {
                _binding.cardDetailsMapView.onSaveInstanceState(outState)
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    override fun onStart() {
        super.onStart()
        _binding.cardDetailsMapView.onStart()
    }

    override fun onPause() {
        super.onPause()
        _binding.cardDetailsMapView.onPause()
        _binding.progressBar.hide()
    }

    override fun onStop() {
        super.onStop()
        _binding.cardDetailsMapView.onStop()
    }

    override fun onLowMemory() {
        super.onLowMemory()
        _binding.cardDetailsMapView.onLowMemory()
    }

    /**
     * The MapView is destroyed only if a binding was made. Cancelling the job's children stops any
     * MapReadyCoroutine still running, so it cannot touch views that are going away.
     */
    override fun onDestroyView() {
        if (this::_binding.isInitialized) {
            _binding.cardDetailsMapView.onDestroy()
        }
        job.cancelChildren()
        super.onDestroyView()
    }

    /**
     * Fills the header from historyCard. If no circle member matches historyCard.circleMemberId,
     * it returns before changing any view, and circleMember stays unset. Otherwise the when block
     * picks the first matching card kind. A card matching none of the four kinds gets only the
     * date, the back button, the open-in-maps listeners and the icon.
     */
    internal suspend fun initializeViews() {
        circleMember = CircleMemberManager.getCircleMember(historyCard.circleMemberId) ?: return

        user = UserManager.getUser(circleMember.userId)

        // The from-to helper image is tinted with the member's color only when both the state and
        // the color exist. If not, the layout's drawable stays.
        circleMember.getState()?.getUserColor()?.let {
            val drawable =
                Resources.getDrawableWithTint(R.drawable.card_details_from_to, it)
            _binding.destinationHelperImageView.setImageDrawable(drawable)
        }

        val arrowDrawable = if (isDarkMode()) {
            Resources.getDrawableWithTint(
                R.drawable.ic_back_button,
                R.color.white
            )
        } else {
            Resources.getDrawableWithTint(
                R.drawable.ic_back_button,
                R.color.black
            )
        }
        _binding.backImageView.setImageDrawable(arrowDrawable)

        // Back goes through the activity's back dispatcher, so any registered back callbacks run
        // as well.
        _binding.backParentView.setOnClick {
            activity?.onBackPressedDispatcher?.onBackPressed()
        }

        _binding.cardDateTimeTextView.text = DateUtils.getHistoryCardDetailsDate(historyCard.startTime)

        // Start and destination are the first and last recorded points. An empty list gives null
        // for both, and a single-point card gives the same point twice. Addresses are resolved
        // with the card's movement type.
        val startLatLng = historyCard.latLngs.firstOrNull()
        val startLocation = startLatLng
            ?.getLocationAddress(
                movementActivity = historyCard.type.userMovementType
            )

        val destinationLatLng = historyCard.latLngs.lastOrNull()
        val destinationLocation = destinationLatLng
            ?.getLocationAddress(
                movementActivity = historyCard.type.userMovementType
            )

        // Branches are tested in order, and the first true one wins. For example, a card that is
        // both idle and a place stay would be shown as idle.
        when {
            historyCard.isIdle() -> {
                _binding.fromToViewsParentView.hide()
                _binding.cardDetailsDriveReportIncluder.root.hide()
                _binding.cardTitleTextView.text = Resources.getString(R.string.idle_card_detail_title)
                _binding.cardDetailsTextView.text = historyCard.getDetails()
                _binding.addOrEditPlaceTextView.text = Resources.getString(R.string.add_place)
                _binding.addOrEditPlaceTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    if (isDarkMode()) {
                        Resources.getDrawableWithTint(
                            R.drawable.ic_save_place_blue,
                            R.color.dark_mode_blue_color
                        )
                    } else {
                        Resources.getDrawable(R.drawable.ic_save_place_blue)
                    },
                    null
                )
                // Opens AddPlaceActivity in create mode at the card's first point. A current
                // circle must exist when tapped, because !! is applied to it. When there is no
                // first point, a generic error toast is shown, and neither the analytics event nor
                // the activity start happens.
                _binding.addOrEditPlaceTextView.setOnClick {
                    val intent = Intent(activity, AddPlaceActivity::class.java)
                    intent.putExtra("isNew", true)
                    intent.putExtra("circleId", getCurrentCircle()!!.id)
                    if (startLatLng == null) {
                        Toast.makeText(app, Resources.getString(R.string.general_error_message), Toast.LENGTH_SHORT).show()
                        return@setOnClick
                    }
                    FirebaseAppEventsManager.AppEvent.logAddPlaceButtonClicked("From history member screen")
                    // The coordinates go under the keys "lat" and "lang", which the receiving
                    // activity must read under the same names.
                    intent.putExtra("lat", startLatLng.latitude)
                    intent.putExtra("lang", startLatLng.longitude)
                    startActivity(intent)
                }

                _binding.shareLocationTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    if (isDarkMode()) {
                        Resources.getDrawableWithTint(
                            R.drawable.ic_share_black_24dp,
                            R.color.dark_mode_blue_color
                        )
                    } else {
                        Resources.getDrawableWithTint(
                            R.drawable.ic_share_black_24dp,
                            R.color.colorPrimary
                        )
                    },
                    null
                )
                // Sharing runs in a new Main-dispatched scope created for each tap, not in the
                // fragment's job.
                _binding.shareLocationTextView.setOnClick {
                    CoroutineScope(Dispatchers.Main).launch {
                        shareHistoryCardLocation()
                    }
                }
                // Idle cards show the resolved address of the first point. If that is null, the
                // text is cleared.
                _binding.locationFullAddressTextView.text = startLocation?.fullAddress
                _binding.addOrEditPlaceTextView.show()
                _binding.idleLocationDetailsParentView.show()
            }

            historyCard.isPlaceStay() -> {
                _binding.fromToViewsParentView.hide()
                _binding.cardDetailsDriveReportIncluder.root.hide()
                // Uses the place's name, or the idle title when the card has no place.
                _binding.cardTitleTextView.text =
                    historyCard.place()?.name ?: Resources.getString(R.string.idle_card_detail_title)
                _binding.cardDetailsTextView.text = historyCard.getDetails()
                _binding.addOrEditPlaceTextView.text = Resources.getString(R.string.edit_place)
                _binding.addOrEditPlaceTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    if (isDarkMode()) {
                        Resources.getDrawableWithTint(
                            R.drawable.ic_place_settings,
                            R.color.dark_mode_blue_color
                        )
                    } else {
                        Resources.getDrawableWithTint(
                            R.drawable.ic_place_settings,
                            R.color.colorPrimary
                        )
                    },
                    null
                )
                // Opens AddPlaceActivity in edit mode for historyCard.placeId. As with adding a
                // place, a current circle must exist at tap time.
                _binding.addOrEditPlaceTextView.setOnClick {
                    val intent = Intent(activity, AddPlaceActivity::class.java)
                    intent.putExtra("isNew", false)
                    intent.putExtra("circleId", getCurrentCircle()!!.id)
                    intent.putExtra("placeId", historyCard.placeId)
                    startActivity(intent)
                }
                _binding.shareLocationTextView.setCompoundDrawablesRelativeWithIntrinsicBounds(
                    null,
                    null,
                    if (isDarkMode()) {
                        Resources.getDrawableWithTint(
                            R.drawable.ic_share_black_24dp,
                            R.color.dark_mode_blue_color
                        )
                    } else {
                        Resources.getDrawableWithTint(
                            R.drawable.ic_share_black_24dp,
                            R.color.colorPrimary
                        )
                    },
                    null
                )
                // Place stays share through ShareLocationCoroutine, while idle cards use
                // shareHistoryCardLocation below.
                _binding.shareLocationTextView.setOnClick {
                    CoroutineScope(Dispatchers.Main).launch {
                        ShareLocationCoroutine(this@CardDetailsFragment).run()
                    }
                }
                // The stored place address takes priority over the reverse-resolved address of the
                // first point.
                _binding.locationFullAddressTextView.text =
                    historyCard.place()?.address ?: startLocation?.fullAddress
                _binding.idleLocationDetailsParentView.show()
            }

            historyCard.isWalk() -> {
                _binding.idleLocationDetailsParentView.hide()
                _binding.cardDetailsDriveReportIncluder.root.hide()
                _binding.fromToViewsParentView.show()
                _binding.cardTitleTextView.text = historyCard.title(isImperial, user?.gender)
                _binding.cardDetailsTextView.text = historyCard.getDetails()

                // Only the label prefix gets the from/to text style; the address after the space
                // keeps the view's own style. For example, if the label were 4 characters long,
                // the span would cover indices 0 to 3.
                val fromStartTextString = Resources.getString(R.string.from_place)
                val fullStartTextString = "$fromStartTextString ${startLocation?.fullAddress}"
                val spannableStart = SpannableString(fullStartTextString)
                spannableStart.setSpan(
                    TextAppearanceSpan(context, R.style.cardDetailsFromToTextStyle),
                    0,
                    fromStartTextString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                _binding.destinationStartTextView.text = spannableStart

                val fromEndTextString = Resources.getString(R.string.to_place)
                val fullEndTextString = "$fromEndTextString ${destinationLocation?.fullAddress}"
                val spannableEnd = SpannableString(fullEndTextString)
                spannableEnd.setSpan(
                    TextAppearanceSpan(context, R.style.cardDetailsFromToTextStyle),
                    0,
                    fromEndTextString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                _binding.destinationEndTextView.text = spannableEnd
            }

            // Same header as a walk, except that the drive report block is shown. Its counters are
            // filled later by addDriveMapViews.
            historyCard.isDrive() -> {
                _binding.idleLocationDetailsParentView.hide()
                _binding.cardDetailsDriveReportIncluder.root.show()
                _binding.fromToViewsParentView.show()
                _binding.cardTitleTextView.text = historyCard.title(isImperial, user?.gender)
                _binding.cardDetailsTextView.text = historyCard.getDetails()

                val fromStartTextString = Resources.getString(R.string.from_place)

                val fullStartTextString = "$fromStartTextString ${startLocation?.fullAddress}"
                val spannableStart = SpannableString(fullStartTextString)
                spannableStart.setSpan(
                    TextAppearanceSpan(context, R.style.cardDetailsFromToTextStyle),
                    0,
                    fromStartTextString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                _binding.destinationStartTextView.text = spannableStart

                val fromEndTextString = Resources.getString(R.string.to_place)
                val fullEndTextString = "$fromEndTextString ${destinationLocation?.fullAddress}"
                val spannableEnd = SpannableString(fullEndTextString)
                spannableEnd.setSpan(
                    TextAppearanceSpan(context, R.style.cardDetailsFromToTextStyle),
                    0,
                    fromEndTextString.length,
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
                _binding.destinationEndTextView.text = spannableEnd
            }
        } // when

        // The open-in-maps start point is the place's coordinates when the card has a place;
        // otherwise it is the first recorded point.
        val mapPinStartLocation = historyCard.place()?.coordinates ?: startLatLng
        initializeOpenInMapsViewsListeners(mapPinStartLocation, destinationLatLng)

        // In dark mode the card icon is tinted white. This replaces the placeholder vehicle icon
        // set in changeViewToDarkMode.
        if (!isDarkMode()) {
            _binding.cardIconImageView.setImageResource(historyCard.iconResource())
        } else {
            val drawable = Resources.getDrawableWithTint(
                historyCard.iconResource(),
                R.color.white
            )
            _binding.cardIconImageView.setImageDrawable(drawable)
        }
        // The report card is shown only after all header fields are set. When initializeViews
        // returns early, it stays in its layout state.
        _binding.cardReportCard.show()

    } // initializeViews

    /**
     * The card kind is checked at tap time, not when the listener is set. The two from/to buttons
     * act only for drives and walks, and the idle button only for idle and place-stay cards; for
     * the idle button, startLocation is the place's coordinates when there is a place. A null
     * location makes the tap do nothing.
     */
    private fun initializeOpenInMapsViewsListeners(startLocation: LatLng?, destinationLocation: LatLng?) {
        _binding.openInMapsDestinationStartImageView.setOnClick {
            when {
                (historyCard.isDrive() || historyCard.isWalk()) -> {
                    MapManager.showLocationInExternalMapsApp(this, startLocation ?: return@setOnClick)
                }

                else -> {
                    return@setOnClick
                }
            }
        }
        _binding.openInMapsDestinationEndImageView.setOnClick {
            when {
                (historyCard.isDrive() || historyCard.isWalk()) -> {
                    MapManager.showLocationInExternalMapsApp(
                        this,
                        destinationLocation ?: return@setOnClick
                    )
                }

                else -> {
                    return@setOnClick
                }
            }
        }

        _binding.openInMapsIdleImageView.setOnClick {
            when {
                (historyCard.isIdle() || historyCard.isPlaceStay()) -> {
                    MapManager.showLocationInExternalMapsApp(this, startLocation ?: return@setOnClick)
                }

                else -> {
                    return@setOnClick
                }
            }
        }
    }

    /**
     * Draws the curved path, with start and end icons when they are given. An OutOfMemoryError
     * while drawing is logged and reported, but the camera still fits bounds with 100 px padding.
     * If activityId is null, it returns before loading tickets, so the counters keep their layout
     * text. Otherwise the events with isTicket set are appended to tickets, then drawn as markers
     * and counted.
     */
    internal suspend fun addDriveMapViews(
        bounds: LatLngBounds,
        userAvatarBackgroundColorResId: Int,
        startMarkerDescriptor: BitmapDescriptor?,
        destinationMarkerDescriptor: BitmapDescriptor?
    ) {
        try {
            map.addCurvablePolyLine(
                historyCard.latLngs,
                userAvatarBackgroundColorResId, // colorResId
                startMarkerDescriptor, // startIcon
                destinationMarkerDescriptor // endIcon
            )
        } catch (e: OutOfMemoryError) {
            Logger.error(Exception(e))
            CrashlyticsManager.logException(Exception(e))
        }
        map.animateCamera(
            CameraUpdateFactory.newLatLngBounds(
                bounds,
                100
            )
        )
        // The query is limited to this card's activity and to the member's user and circle taken
        // from circleMember.
        AppDatabase.getInstance().historyEventDao().getBy(
            activityId = historyCard.activityId ?: return,
            userId = circleMember.userId,
            circleId = circleMember.circleId
        ).filter { it.isTicket }.let {
            tickets.addAll(it)
        }
        drawDriveViolationMarkers(tickets)
        updateViolationsViews()
    }

    /**
     * Draws the walk path and animates the camera over 500 ms to the bounds center, at a distance
     * of four times the bounds radius. For example, a radius of 200 gives a distance of 800 in
     * moveTo's units.
     */
    internal fun addWalkMapViews(
        bounds: LatLngBounds,
        userAvatarBackgroundColorResId: Int,
        startMarkerDescriptor: BitmapDescriptor,
        destinationMarkerDescriptor: BitmapDescriptor
    ) {
        map.addWalkPath(
            historyCard.latLngs,
            userAvatarBackgroundColorResId, // colorResId
            startMarkerDescriptor, // startIcon
            destinationMarkerDescriptor // endIcon
        )
        map.moveTo(
            position = bounds.center,
            distance = bounds.straightLineRadius * 4,
            padding = 100,
            withAnimation = true,
            animationSpeed = 500
        )
    }

    /**
     * Marks the bounds center with a themed location marker, which is skipped if the bitmap can't
     * be made. The animation lasts 1000 ms when straightLineLength exceeds 1500, otherwise 600 ms.
     * A radius above 15 draws a zone and frames it at four times the radius; otherwise the camera
     * just zooms to idleNoZoneZoom. Example: length 2000 and radius 10 give a 1000 ms zoom to
     * level 17 with no zone.
     */
    internal fun addIdleMapViews(
        bounds: LatLngBounds
    ) {
        val color: Int
        val bitmap: Bitmap?
        if (isDarkMode()) {
            color = Resources.getColor(R.color.dark_mode_blue_color)
            bitmap = Resources.getDrawableWithTint(
                R.drawable.location_marker,
                R.color.dark_mode_blue_color
            )?.toBitmap()
        } else {
            color = Resources.getColor(R.color.colorPrimary)
            bitmap = Bitmaps.fromVectorDrawable(R.drawable.location_marker)
        }
        if (bitmap != null) {
            map.addMarker(
                bounds.center,
                icon = BitmapDescriptorFactory.fromBitmap(bitmap)
            )
        }
        val duration = if (bounds.straightLineLength > 1500) 1000 else 600
        if (bounds.straightLineRadius > 15) {
            map.addPlaceZone(
                position = bounds.center,
                radius = bounds.straightLineRadius,
                fillColor = Resources.getColor(R.color.place_zone_color),
                strokeColor = color,
                strokeWidth = (1.dpToPixels())
            )

            map.moveTo(
                position = bounds.center,
                distance = bounds.straightLineRadius * 4,
                padding = 100,
                withAnimation = true,
                animationSpeed = duration
            )
        } else {
            map.moveCameraWithZoom(
                position = bounds.center,
                zoom = idleNoZoneZoom,
                withAnimation = true,
                animationSpeed = duration
            )
        }
    }

    /**
     * Returns without drawing anything when the card has no place. Otherwise it places the place's
     * icon and a zone circle sized to the bounds radius at the bounds center. The camera then
     * frames four times that radius with no padding.
     */
    internal suspend fun addPlaceStayMapViews(
        bounds: LatLngBounds
    ) {
        val place = historyCard.place() ?: return

        val bitmap = place.iconCode.onMapBitmap

        map.addMarker(
            bounds.center,
            icon = BitmapDescriptorFactory.fromBitmap(bitmap)
        )

        map.addPlaceZone(
            position = bounds.center,
            radius = bounds.straightLineRadius,
            fillColor = Resources.getColor(R.color.place_zone_color),
            strokeColor = if (isDarkMode()) {
                Resources.getColor(R.color.dark_mode_blue_color)
            } else {
                Resources.getColor(R.color.colorPrimary)
            },
            strokeWidth = 1.dpToPixels()
        )

        map.moveTo(
            position = bounds.center,
            distance = bounds.straightLineRadius * 4,
            padding = 0,
            withAnimation = true,
            animationSpeed = 500
        )
    }

    /**
     * Creates a new MapMarker for each ticket. An exception stops the loop and is only logged, so
     * markers drawn before the failing ticket stay on the map and the rest are missing.
     */
    private fun drawDriveViolationMarkers(tickets: List<HistoryEvent>) {
        try {
            Logger.debug("drawing #${tickets.size} tickets markers")
            tickets.forEach {
                Logger.debug("drawing $it ticket marker")
                MapMarker(map).createDrivingViolationMarker(it)
            }
        } catch (e: Exception) {
            Logger.error("Couldn't draw all driving violations markers", e)
        }
    }

    /**
     * Each counter counts only its own event type, so tickets of any other type appear in none of
     * them. Numbers are passed through localizeNumberFromEnglishToArabic before display.
     */
    private fun updateViolationsViews() {
        _binding.cardDetailsDriveReportIncluder.rapidAccelerationTextView.text =
            tickets.count { it.eventType == MQTTEventType.RAPID_ACCELERATION }.localizeNumberFromEnglishToArabic()
        _binding.cardDetailsDriveReportIncluder.harshBrakesTextView.text =
            (tickets.count { it.eventType == MQTTEventType.HARD_BRAKING }).localizeNumberFromEnglishToArabic()
        _binding.cardDetailsDriveReportIncluder.highestSpeedExceededTextView.text =
            tickets.count { it.eventType == MQTTEventType.SPEED_LIMIT }.localizeNumberFromEnglishToArabic()
    }


    /**
     * Only recolors views for dark mode, since light mode keeps the layout's colors. The vehicle
     * icon set here is a placeholder that initializeViews later replaces with the card's own icon.
     */
    private fun changeViewToDarkMode() {
        val drawable = Resources.getDrawableWithTint(
            R.drawable.history_in_vehicle,
            R.color.white
        )
        _binding.cardIconImageView.setImageDrawable(drawable)
        _binding.reportCardParentView.setBackgroundResource(R.color.dark_mode_bg_color)
        _binding.backTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.cardTitleTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.cardDetailsTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.destinationStartTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.destinationEndTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.locationFullAddressTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.addOrEditPlaceTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.shareLocationTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.cardDetailsDriveReportIncluder.rapidAccelerationTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.cardDetailsDriveReportIncluder.rapidAccelTextView.setTextColor(Resources.getColor(R.color.text_pointer))
        _binding.cardDetailsDriveReportIncluder.harshBrakesTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.cardDetailsDriveReportIncluder.harshBrakesTitleTextView.setTextColor(Resources.getColor(R.color.text_pointer))
        _binding.cardDetailsDriveReportIncluder.highestSpeedExceededTextView.setTextColor(Resources.getColor(R.color.white))
        _binding.cardDetailsDriveReportIncluder.speedLimitTextView.setTextColor(Resources.getColor(R.color.text_pointer))
        _binding.addOrEditPlaceTextView.setBackgroundResource(R.drawable.shape_dark_mode_blue_border)
        _binding.shareLocationTextView.setBackgroundResource(R.drawable.shape_dark_mode_blue_border)

    }

}

// Shares the first location of the history card together with its full address.
private suspend fun CardDetailsFragment.shareHistoryCardLocation() {
    // Nothing is shared if latLngs is empty or without an attached activity.
    activity?.let { ShareManager.shareLocation(it, CardDetailsFragment.historyCard.latLngs.firstOrNull() ?: return, _binding.locationFullAddressTextView.text.toString()) }
}
