/*
 * Displays a list of Place rows in a RecyclerView, inflating one PlaceItemBinding per holder and
 * filling its icon, name and address on bind. The click and long-click listeners are stored in the
 * adapter but read only when a holder is created, so they must be set before the RecyclerView
 * creates its holders. Each listener receives the holder's adapter position at the moment of the
 * press.
 */
package net.obvolio.familytracker.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import net.obvolio.familytracker.app.data.database.entity.Place
import net.obvolio.familytracker.databinding.PlaceItemBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.util.Size
import net.obvolio.familytracker.view.listener.OnItemClickListener
import net.obvolio.familytracker.view.listener.OnItemLongClickListener

class PlacesAdapter(var places: List<Place>,
                    val screenSize: Size,
                    val coroutineScope: CoroutineScope)
    : RecyclerView.Adapter<PlacesAdapter.MyViewHolder>() {

    private var listener: OnItemClickListener? = null
    private var longClickListener: OnItemLongClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val context = parent.context
        val binding: PlaceItemBinding =
            PlaceItemBinding.inflate(context.inflater, parent, false)

        return MyViewHolder(binding)
    }

    override fun getItemCount() = places.size

    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) =
        myViewHolder.bind(places[position])

    fun setOnItemClickListener(listener: OnItemClickListener) {
        this.listener = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener) {
        this.longClickListener = listener
    }

    inner class MyViewHolder(val binding: PlaceItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            // The address column is two thirds of the screen width; for example, a width of 1080
            // gives 1080 / 1.5 = 720, truncated to an Int.
            binding.placeAddressTextView.width = (screenSize.width / 1.5).toInt()
            // Listeners are captured when the holder is created
            listener?.let { safeListener ->
                itemView.setOnClick { view ->
                    if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                        // The position is read at click time rather than bind time, so it reflects
                        // later moves; clicks while the holder has no position are dropped.
                        safeListener.onItemClick(view, bindingAdapterPosition)
                    }
                }
            }
            longClickListener?.let { safeListener ->
                itemView.setOnLongClickListener { view ->
                    if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                        safeListener.onItemLongClick(view, bindingAdapterPosition)
                    }
                    // Returning true consumes the long press even when no position is available,
                    // so no normal click follows it.
                    true
                }
            }
        }

        fun bind(place: Place) {
            binding.placeIconImageView.setImageResource(place.iconCode.resource)
            binding.placeNameTextView.text = place.name

            // The address is written from a coroutine on the given scope, so it appears whenever
            // that scope runs the block, not necessarily during this bind call.
            coroutineScope.launch {
                binding.placeAddressTextView.text = place.address
            }
        }

    }

}
