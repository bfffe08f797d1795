/*
 * Shows a paged timeline of history items in a RecyclerView, choosing one of four card layouts
 * from each item's getType() value: date headers, idle or walking events, in-vehicle events drawn
 * on a small map, and a subscription prompt. PagingDataAdapter compares items through COMPARATOR,
 * and onBindViewHolder hands each item to the holder whose class matches both the item's type and
 * its class. Units, map type and gender are read at bind time. Dark mode styling is applied when a
 * holder is created, so holders built earlier keep their styling. Map cards follow the window and
 * recycling callbacks: attaching resumes the MapView, detaching pauses it, and recycling clears
 * and destroys it, after which the next resume creates it again and requests a fresh GoogleMap.
 */
package net.obvolio.familytracker.view.adapter

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.graphics.drawable.toBitmap
import androidx.core.view.updateLayoutParams
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.model.BitmapDescriptor
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.android.gms.maps.model.MapStyleOptions
import com.google.maps.android.SphericalUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentCircle
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.data.model.HistoryCard
import net.obvolio.familytracker.app.data.model.HistoryEventType
import net.obvolio.familytracker.app.enums.MapType
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.LayoutHistoryCardBinding
import net.obvolio.familytracker.databinding.LayoutHistoryCardHeaderBinding
import net.obvolio.familytracker.databinding.LayoutIdleWakingHistoryCardBinding
import net.obvolio.familytracker.databinding.SubLayoutBinding
import net.obvolio.familytracker.extension.addCurvablePolyLine
import net.obvolio.familytracker.extension.bounds
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.extension.straightLineRadius
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.AddPlaceActivity
import net.obvolio.familytracker.view.fragment.BaseFragment
import net.obvolio.familytracker.view.fragment.OneFeatureSubscriptionFragment
import net.obvolio.familytracker.view.listener.OnItemClickListener
import net.obvolio.familytracker.view.model.HistoryCardHeader
import net.obvolio.familytracker.view.model.HistoryItem

/**
 * Takes the host fragment for launching screens and a coroutine scope in which every bind runs.
 * userAvatarBackgroundColorResId tints the route caps and is passed to addCurvablePolyLine; when
 * it is null, the caps fall back to R.color.polyline_color.
 */
class HistoryCardsAdapter(
    val fragment: BaseFragment,
    val coroutineScope: CoroutineScope,
    var isImperial: Boolean,
    var mapType: MapType,
    var gender: String? = null,
    val userAvatarBackgroundColorResId: Int?,
    var isDarkMode: Boolean
) : PagingDataAdapter<HistoryItem, RecyclerView.ViewHolder>(COMPARATOR) {
    /**
     * Set by setOnItemClickListener but read only when a holder is constructed, so it must be set
     * before the list creates holders, or those holders get no item click handler.
     */
    private var listener: OnItemClickListener? = null
    private val addToPlacesDrawable = Resources.getDrawable(R.drawable.ic_save_place_blue)
    /**
     * Shared by every STATIONARY_IN_LOCATION card in dark mode; the untinted drawable above is
     * used in light mode.
     */
    private val addToPlacesButtonDarkDrawable = Resources.getDrawableWithTint(R.drawable.ic_save_place_blue,
                                                                              R.color.dark_mode_blue_color)
    /**
     * Route start and end markers, built once in init. If building fails they stay null and are
     * passed to addCurvablePolyLine as null.
     */
    private var capStartIcon: BitmapDescriptor? = null
    private var capEndIcon: BitmapDescriptor? = null

    /**
     * Converting the tinted drawables to bitmaps can throw; the error is logged and reported
     * instead of stopping construction of the adapter.
     */
    init {
        try {
            capStartIcon = Resources.getDrawableWithTint(
                R.drawable.cap_start,
                userAvatarBackgroundColorResId ?: R.color.polyline_color
            )?.toBitmap()?.let { BitmapDescriptorFactory.fromBitmap(it) }
            capEndIcon = Resources.getDrawableWithTint(
                R.drawable.cap_end,
                userAvatarBackgroundColorResId ?: R.color.polyline_color
            )?.toBitmap()?.let { BitmapDescriptorFactory.fromBitmap(it) }
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
        }
    }

    companion object {
        val COMPARATOR = object : DiffUtil.ItemCallback<HistoryItem>() {
            // Identity is by type plus time: headers match on startTime alone, cards on both
            // startTime and endTime. The casts rely on type 0 always being a HistoryCardHeader and
            // any other type being a HistoryCard.
            override fun areItemsTheSame(oldItem: HistoryItem, newItem: HistoryItem) = if (oldItem.getType() != newItem.getType()) false
            else {
                if (oldItem.getType() == 0) (oldItem as HistoryCardHeader).startTime == (newItem as HistoryCardHeader).startTime
                else (oldItem as HistoryCard).startTime == (newItem as HistoryCard).startTime && oldItem.endTime == newItem.endTime
            }

            // Uses the same type split, then compares with ==, that is the item classes' equals,
            // so a change that equals detects causes a rebind.
            override fun areContentsTheSame(oldItem: HistoryItem, newItem: HistoryItem) = if (oldItem.getType() != newItem.getType()) false
            else {
                if (oldItem.getType() == 0) oldItem as HistoryCardHeader == newItem as HistoryCardHeader
                else oldItem as HistoryCard == newItem as HistoryCard
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The else branch covers -1 from getItemViewType and any unknown type, showing the
        // idle/walking layout for them.
        return when (viewType) {
            0 -> HeaderViewHolder(LayoutHistoryCardHeaderBinding.inflate(parent.context.inflater, parent, false))
            1 -> IdleWakingEventViewHolder(LayoutIdleWakingHistoryCardBinding.inflate(parent.context.inflater,
                                                                                      parent,
                                                                                      false))
            2 -> InVehicleEventViewHolder(LayoutHistoryCardBinding.inflate(parent.context.inflater,
                                                                           parent,
                                                                           false))
            3 -> SubscribeViewHolder(SubLayoutBinding.inflate(parent.context.inflater, parent, false))
            else -> IdleWakingEventViewHolder(LayoutIdleWakingHistoryCardBinding.inflate(parent.context.inflater, parent, false))
        }
    }

    /**
     * A position binds only when the item's type, its class and the holder class all agree.
     * Subscribe holders and any mismatched combination bind nothing.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        try {
            getItem(position)?.let {
                when {
                    it.getType() == 2 && it is HistoryCard && viewHolder is InVehicleEventViewHolder -> {
                        // Resuming before binding means a MapView destroyed on recycling is
                        // recreated, and a new map is requested, before the polyline is prepared.
                        viewHolder.onResume()
                        viewHolder.onBind(it)
                    }
                    it.getType() == 1 && it is HistoryCard && viewHolder is IdleWakingEventViewHolder -> {
                        viewHolder.onBind(it)
                    }
                    it.getType() == 0 && it is HistoryCardHeader && viewHolder is HeaderViewHolder -> {
                        viewHolder.onBind(it)
                    }
                }
            }
        } catch (e: Exception) {
            // On failure the holder keeps whatever it showed for its previous item.
            Logger.error(e)
            e.printStackTrace()
        }
    }

    /**
     * Map holders clear their overlays and destroy their MapView when recycled. It is created
     * again when the holder is resumed for its next card.
     */
    override fun onViewRecycled(holder: ViewHolder) {
        super.onViewRecycled(holder)
        (holder as? InVehicleEventViewHolder)?.run {
            clearMap()
            onDestroy()
        }
    }

    /**
     * Only map holders react; pausing the MapView while it is off screen pairs with the resume in
     * onViewAttachedToWindow.
     */
    override fun onViewDetachedFromWindow(holder: ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        (holder as? InVehicleEventViewHolder)?.onPause()
    }

    override fun onViewAttachedToWindow(holder: ViewHolder) {
        super.onViewAttachedToWindow(holder)
        (holder as? InVehicleEventViewHolder)?.onResume()
    }

    override fun getItemViewType(position: Int) = try {
        // Returns -1 for a null item, which PagingDataAdapter gives for placeholders, or when
        // getItem throws.
        getItem(position)?.getType() ?: -1
    } catch (e: Exception) {
        -1
    }

    /**
     * Wraps action so that it fires only for HistoryCard items. Header positions and null
     * placeholders are ignored.
     */
    fun setOnItemClickListener(action: (HistoryItem, View, Int) -> Unit) {
        listener = object : OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                val item = getItem(position)
                if (item != null && item is HistoryCard) {
                    action.invoke(item, itemView, position)
                }
            }
        }
    }

    inner class HeaderViewHolder(val binding: LayoutHistoryCardHeaderBinding) : ViewHolder(binding.root) {
        /**
         * Read from the inflated layout before any bind changes it, so later binds can restore it.
         * It is 0 if the params are not RecyclerView.LayoutParams.
         */
        private val defaultTopMargin = (binding.historyCardHeaderTextView.layoutParams as? RecyclerView.LayoutParams)?.topMargin ?: 0

        init {
            itemView.isClickable = false
        }

        fun onBind(cardHeader: HistoryCardHeader) {
            coroutineScope.launch(Dispatchers.Main) {
                binding.historyCardHeaderTextView.text = cardHeader.getHeaderDate()
                // Holders are reused at any position, so the top item gets a 16 dp margin and
                // every other item gets the original margin back.
                if (bindingAdapterPosition == 0) {
                    binding.historyCardHeaderTextView.updateLayoutParams<RecyclerView.LayoutParams> {
                        topMargin = 16.dpToPixels().toInt()
                    }
                } else {
                    binding.historyCardHeaderTextView.updateLayoutParams<RecyclerView.LayoutParams> {
                        topMargin = defaultTopMargin
                    }
                }
                if (isDarkMode) {
                    binding.historyCardHeaderTextView.alpha = 0.5f
                    binding.historyCardHeaderTextView.setBackgroundColor(Resources.getColor(R.color.dark_mode_bg_color5))
                } else {
                    binding.historyCardHeaderTextView.setBackgroundColor(Resources.getColor(R.color.history_header_background))
                }
            }
        }
    }

    inner class IdleWakingEventViewHolder(val binding: LayoutIdleWakingHistoryCardBinding) : ViewHolder(binding.root) {
        /**
         * Tinted arrow used only when the holder is created in dark mode.
         */
        private val showCardInfoButtonDrawable = Resources.getDrawableWithTint(R.drawable.arrow_details,
                                                                               R.color.dark_mode_blue_color)
        /**
         * Assigned in onBind, which runs before any click on the add-to-places button can read it.
         */
        private lateinit var card: HistoryCard

        init {
            itemView.isClickable = true
            if (isDarkMode) {
                binding.historyCardRelativeLayout.setBackgroundResource(R.color.dark_mode_bg_color)
                binding.historyCardDetailsTextView.setTextColor(Resources.getColor(R.color.white))
                binding.historyCardTitleTextView.setTextColor(Resources.getColor(R.color.white))
                binding.showCardInfoButton.setImageDrawable(showCardInfoButtonDrawable)
            }
            // Reads bindingAdapterPosition at click time rather than capturing a position, and
            // drops clicks while the holder has no adapter position, for example during removal
            // animations.
            listener?.let { itemView.setOnClick { view -> bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { position -> it.onItemClick(view, position) } } }
            // Opens AddPlaceActivity for a new place in the current circle at the card's first
            // coordinate. currentCircle must be non-null here. A card without coordinates shows
            // the general error toast instead of opening the screen.
            binding.addToPlacesButton.setOnClick {
                val startAddPlaceActivity = Intent(fragment.activity, AddPlaceActivity::class.java)
                startAddPlaceActivity.putExtra("isNew", true)
                startAddPlaceActivity.putExtra("circleId", currentCircle!!.id)
                val latLng: LatLng = (card.latLngs.firstOrNull()
                                          ?: run { Toast.makeText(app, Resources.getString(R.string.general_error_message), Toast.LENGTH_SHORT).show(); return@setOnClick })
                startAddPlaceActivity.putExtra("lat", latLng.latitude)
                startAddPlaceActivity.putExtra("lang", latLng.longitude)
                fragment.startActivity(startAddPlaceActivity)
            }
        }

        fun onBind(card: HistoryCard) {
            this.card = card
            coroutineScope.launch {
                // Reset first because the else branch below turns clicking off, and this holder
                // may be reused for a clickable card.
                itemView.isClickable = true

                if (!isDarkMode) binding.historyCardIconImageView.setImageResource(card.iconResource())
                else {
                    binding.historyCardIconImageView.setImageDrawable(Resources.getDrawableWithTint(card.iconResource(), R.color.white))
                }

                binding.historyCardTitleTextView.text = card.title(isImperial, gender)
                binding.historyCardDetailsTextView.text = card.getDetails()

                // A STATIONARY_IN_LOCATION card shows only the add-to-places button, using the
                // dark or light drawable. ON_FOOT and STATIONARY_IN_PLACE show only the details
                // arrow. Any other type hides both buttons and is not clickable.
                when (card.type) {
                    HistoryEventType.ON_FOOT -> {
                        binding.showCardInfoButton.show()
                        binding.addToPlacesButton.hide()
                    }
                    HistoryEventType.STATIONARY_IN_PLACE -> {
                        binding.addToPlacesButton.hide()
                        binding.showCardInfoButton.show()
                    }
                    HistoryEventType.STATIONARY_IN_LOCATION -> {
                        binding.showCardInfoButton.hide()
                        if (isDarkMode) {
                            binding.addToPlacesButton.setImageDrawable(addToPlacesButtonDarkDrawable)
                        } else {
                            binding.addToPlacesButton.setImageDrawable(addToPlacesDrawable)
                        }
                        binding.addToPlacesButton.show()
                    }
                    else -> {
                        itemView.isClickable = false
                        binding.showCardInfoButton.hide()
                        binding.addToPlacesButton.hide()
                    }
                }
            }
        }
    }

    /**
     * Each holder owns one MapView whose lifecycle the adapter drives. The map field stays null
     * until onMapReady delivers a map and is set back to null in onDestroy.
     */
    inner class InVehicleEventViewHolder(val binding: LayoutHistoryCardBinding) : ViewHolder(binding.root), OnMapReadyCallback {
        private lateinit var card: HistoryCard
        private var map: GoogleMap? = null
        /**
         * Set by onDestroy so that onResume knows to call onCreate and getMapAsync again.
         */
        private var isMapViewDestroyed = false
        private lateinit var latLngBounds: LatLngBounds
        private var polylinePoints = mutableListOf<LatLng>()
        /**
         * Tracks with fewer points than this are drawn in full; longer ones are thinned in
         * preparePolyline.
         */
        private var minimumPolylinePoints: Int = 25
        private val showCardInfoButtonDrawable = Resources.getDrawableWithTint(R.drawable.arrow_details, R.color.dark_mode_blue_color)

        init {
            itemView.isClickable = true
            if (isDarkMode) {
                binding.historyCardRelativeLayout.setBackgroundResource(R.color.dark_mode_bg_color)
                binding.historyCardDetailsTextView.setTextColor(Resources.getColor(R.color.white))
                binding.historyCardTitleTextView.setTextColor(Resources.getColor(R.color.white))
                binding.showCardInfoButton.setImageDrawable(showCardInfoButtonDrawable)
            }
            // MapView needs onCreate before any other lifecycle call; passing null restores no
            // saved state.
            binding.historyCardMapView.onCreate(null)
            binding.historyCardMapView.getMapAsync(this)
            listener?.let { itemView.setOnClick { view -> bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { position -> it.onItemClick(view, position) } } }
        }

        override fun onMapReady(googleMap: GoogleMap) {
            // Only the first map delivered after each creation is kept and styled, with the dark
            // or light raw style chosen from isDarkMode.
            if (map == null) {
                map = googleMap
                if (isDarkMode) {
                    map?.setMapStyle(MapStyleOptions.loadRawResourceStyle(app, R.raw.map_dark_mode_style))
                } else {
                    map?.setMapStyle(MapStyleOptions.loadRawResourceStyle(app, R.raw.map_style))
                }
            }
        }

        fun onBind(card: HistoryCard) {
            coroutineScope.launch {
                // The card is stored inside the coroutine, before preparePolyline reads
                // viewHolder.card from this holder.
                this@InVehicleEventViewHolder.card = card

                itemView.isClickable = true
                if (!isDarkMode) binding.historyCardIconImageView.setImageResource(card.iconResource())
                else binding.historyCardIconImageView.setImageDrawable(Resources.getDrawableWithTint(card.iconResource(), R.color.white))

                binding.historyCardTitleTextView.text = card.title(isImperial, gender)
                binding.historyCardDetailsTextView.text = card.getDetails()

                preparePolyline(this@InVehicleEventViewHolder)
            }
        }

        private fun updateMap(viewHolder: InVehicleEventViewHolder) {
            try {
                viewHolder.map?.apply {
                    // Applies the adapter's current mapType on every update, so changing the
                    // adapter field takes effect on the next bind.
                    mapType = this@HistoryCardsAdapter.mapType.googleMapType
                    viewHolder.binding.historyCardMapView.isClickable = false

                    // An OutOfMemoryError while drawing a long route is logged and reported, and
                    // the camera is still moved afterwards.
                    try {
                        addCurvablePolyLine(viewHolder.polylinePoints, userAvatarBackgroundColorResId, capStartIcon, capEndIcon)
                    } catch (e: OutOfMemoryError) {
                        Logger.error(Exception(e))
                        CrashlyticsManager.logException(Exception(e))
                    }

                    // Both corners lie 1.5·√2 times straightLineRadius from the bounds' centre, in
                    // metres since computeOffset takes metres, at headings 45° (north-east) and
                    // 225° (south-west). This gives a square whose half-side is about 1.5 radii.
                    // For example, a radius of 1000 puts each corner about 2121 m away, so the
                    // view spans roughly 3 km on each side.
                    val fromLatLng = SphericalUtil.computeOffset(viewHolder.latLngBounds.center,
                                                                    viewHolder.latLngBounds.straightLineRadius * 1.5 * Math.sqrt(2.0),
                                                                    45.0)
                    val toLatLng = SphericalUtil.computeOffset(viewHolder.latLngBounds.center,
                                                                viewHolder.latLngBounds.straightLineRadius * 1.5 * Math.sqrt(2.0),
                                                                225.0)
                    // LatLngBounds takes the south-west corner first, so toLatLng (heading 225°)
                    // comes before fromLatLng. Zero padding fits the square exactly to the map.
                    moveCamera(CameraUpdateFactory.newLatLngBounds(LatLngBounds(toLatLng, fromLatLng), 0))
                }
            } catch (e: OutOfMemoryError) {
                Logger.error(Exception(e))
            } catch (e: Throwable) {
                Logger.error(Exception(e))
            }
        }

        /**
         * Copies the card's coordinates into polylinePoints, computes their bounds and posts
         * updateMap to the MapView, so drawing runs on a later main-thread pass. If the map has
         * not been delivered by then, updateMap finds map null and draws nothing.
         */
        fun preparePolyline(viewHolder: InVehicleEventViewHolder) {
            try {
                Logger.debug("preparing polyline")
                val polyLinePoints = viewHolder.card.latLngs
                // For a card without coordinates nothing is drawn, and the previous points and
                // bounds stay in the fields.
                if (polyLinePoints.isEmpty()) return

                viewHolder.polylinePoints.clear()
                // Long tracks are thinned out: the first five points and every other point after them are kept
                viewHolder.polylinePoints.addAll(if (polyLinePoints.size < minimumPolylinePoints) polyLinePoints
                else polyLinePoints.filterIndexed { index, _ -> index % 2 == 0 || index < 5 })

                if (viewHolder.polylinePoints.isEmpty() && polyLinePoints.isNotEmpty()) polylinePoints.addAll(polyLinePoints)
                if (viewHolder.polylinePoints.isEmpty()) return

                // These bounds are what updateMap centres and sizes the camera on.
                viewHolder.latLngBounds = viewHolder.polylinePoints.bounds
                Logger.debug("waiting for mapview post")
                // Deferring through the MapView's queue runs updateMap after the current
                // main-thread work, not inside the coroutine.
                viewHolder.binding.historyCardMapView.post {
                    Logger.debug("inside mapview post; gonna update map")
                    updateMap(viewHolder)
                }
            } catch (e: Exception) {
                Logger.error(e)
                e.printStackTrace()
            }
        }

        /**
         * Recreates the MapView only after onDestroy; otherwise it just forwards onResume.
         */
        fun onResume() {
            if (isMapViewDestroyed) {
                isMapViewDestroyed = false
                binding.historyCardMapView.onCreate(null)
                binding.historyCardMapView.getMapAsync(this)
            }
            binding.historyCardMapView.onResume()
        }

        fun onPause() {
            binding.historyCardMapView.onPause()
        }

        /**
         * After this, calls through map do nothing until onResume recreates the view and
         * onMapReady sets map again.
         */
        fun onDestroy() {
            binding.historyCardMapView.onDestroy()
            map = null
            isMapViewDestroyed = true
        }

        /**
         * GoogleMap.clear removes every overlay on the map, including the route drawn by
         * updateMap.
         */
        fun clearMap() {
            map?.clear()
        }

    }

    inner class SubscribeViewHolder(val binding: SubLayoutBinding) : ViewHolder(binding.root) {
        init {
            // The whole included prompt opens the history subscription screen from the host
            // fragment.
            binding.subscribeIncluder.setOnClick { OneFeatureSubscriptionFragment.startHistorySubscriptionScreen(fragment) }
        }
    }
}
