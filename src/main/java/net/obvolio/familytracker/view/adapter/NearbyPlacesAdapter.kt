/*
 * Lists nearby places, each row showing a place-indicator icon, a name and an address, and reports
 * a tap on a whole row as the view and its adapter position. The click lambda is wrapped into an
 * OnItemClickListener. Each holder reads that listener and isDarkMode in its init, so both must be
 * set before holders are created to take effect. The icon tint depends on whether the NearbyPlace
 * has a non-null place.
 */
package net.obvolio.familytracker.view.adapter

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.NearbyPlaceItemBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.NearbyPlace
import net.obvolio.familytracker.view.listener.OnItemClickListener

class NearbyPlacesAdapter(
    var nearbyPlaces: List<NearbyPlace>,
    var isDarkMode: Boolean
) : RecyclerView.Adapter<NearbyPlacesAdapter.MyViewHolder>() {

    private var listener: OnItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MyViewHolder(NearbyPlaceItemBinding.inflate(parent.context.inflater, parent, false))

    override fun getItemCount() = nearbyPlaces.size

    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        myViewHolder.onBind(nearbyPlaces[position])
    }

    /**
     * The callback gets only the view and the position, so the caller looks up the item in
     * nearbyPlaces itself.
     */
    fun setOnItemClickListener(action: (view: View, position: Int) -> Unit) {
        listener =
            object : OnItemClickListener {
                override fun onItemClick(itemView: View, position: Int) {
                    action(itemView, position)
                }
            }
    }

    inner class MyViewHolder(
        val binding: NearbyPlaceItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.apply {
                isClickable = true
                // Long presses are turned off on the row.
                isLongClickable = false
            }
            // Dark colors are applied only when a holder is created, and there is no else branch
            // to restore them. A holder made while isDarkMode is false keeps the default colors,
            // and one made while it is true keeps the dark ones if isDarkMode changes later.
            if (isDarkMode) {
                binding.nearbyPlaceNameTextView.setTextColor(Resources.getColor(R.color.white))
                binding.root.setBackgroundResource(R.color.black)
            }
            listener?.let { listener ->
                itemView.setOnClick {
                    if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                        listener.onItemClick(
                            it,
                            bindingAdapterPosition,
                        )
                    }
                }
            }
        }

        fun onBind(nearbyPlace: NearbyPlace) {
            // A non-null place gets the in_circle_icon tint and a null place gets the
            // out_circle_icon tint. mutate() is called on the result so later changes to it do not
            // reach other drawables loaded from the same resource. A null result clears the image.
            val drawable =
                if (nearbyPlace.place != null)
                    Resources.getDrawableWithTint(
                        R.drawable.ic_place_indicator,
                        R.color.in_circle_icon
                    )?.mutate()
                else
                    Resources.getDrawableWithTint(
                        R.drawable.ic_place_indicator, R.color.out_circle_icon
                    )?.mutate()
            binding.nearbyPlaceIconImageView.setImageDrawable(drawable)
            binding.nearbyPlaceNameTextView.text = nearbyPlace.name
            binding.nearbyPlaceAddress.text = nearbyPlace.address
        }
    }
}
