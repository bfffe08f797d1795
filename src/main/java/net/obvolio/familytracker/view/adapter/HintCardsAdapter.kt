/*
 * Shows hint cards, one per element of the hint set, sizing each card and its start and end
 * margins from the device's real screen width. Cards are looked up by position in the set, so the
 * set's iteration order decides card order and the "n/total" counter. Click callbacks registered
 * through the two setters are attached to a card only when it is bound, so cards bound earlier
 * keep their old handlers until rebound. Button callbacks are suspend functions launched in the
 * supplied coroutine scope. Errors raised while binding are logged and reported instead of being
 * thrown.
 */
package net.obvolio.familytracker.view.adapter

import android.content.Context
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import net.obvolio.familytracker.app.enums.Hint
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.LayoutOnMapHintCardBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.percentOf
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.activity.MainActivity
import net.obvolio.familytracker.view.listener.OnItemClickListener

class HintCardsAdapter(
    val context: Context,
    var hints: Set<Hint>,
    val coroutineScope: CoroutineScope
) : RecyclerView.Adapter<HintCardsAdapter.MyViewHolder>() {

    /**
     * The context must be a MainActivity; any other Context throws ClassCastException while the
     * adapter is being built.
     */
    private val screenSize = DisplayUtils.getRealScreenSize(context as MainActivity)
    private val itemWidth = 90.percentOf(screenSize.width.toDouble())
    private val itemHorizontalMargin = 1.5.percentOf(screenSize.width.toDouble())
    private val soloItemHorizontalMargin = 5.percentOf(screenSize.width.toDouble())

    private var dismissClickListener: OnItemClickListener? = null
    private var buttonClickListener: OnItemClickListener? = null

    override fun getItemCount(): Int = hints.size
    /**
     * Giving every position its own view type means RecyclerView only recycles a card view for the
     * same position.
     */
    override fun getItemViewType(position: Int): Int = position

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val binding = LayoutOnMapHintCardBinding.inflate(parent.context.inflater, parent, false)
        return MyViewHolder(binding)
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        try {
            // elementAt walks the set from its start, so each lookup costs time proportional to
            // the position.
            holder.bind(hints.elementAt(position), position, hints.size)
        } catch (e: Exception) {
            // The cause may be null, in which case the message reads "cause: null"; the original
            // exception is still kept as the wrapper's cause.
            val cause = e.cause
            val exception = Exception("Couldn't bind hint, cause: $cause", e)
            Logger.error(exception)
            CrashlyticsManager.logException(exception)
        }
    }

    inner class MyViewHolder(val binding: LayoutOnMapHintCardBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(hint: Hint, itemViewPosition: Int, totalHints: Int) {
            // A lone card gets the wider solo margin on both sides instead of the first/last
            // spacing below.
            if (hints.size == 1) {
                val params = itemView.layoutParams as RecyclerView.LayoutParams
                params.width = itemWidth.toInt()
                params.marginStart = soloItemHorizontalMargin.toInt()
                params.marginEnd = soloItemHorizontalMargin.toInt()
                itemView.layoutParams = params
            } else {
                val params = itemView.layoutParams as RecyclerView.LayoutParams
                params.width = itemWidth.toInt()
                when (itemViewPosition) {
                    0 -> {
                        // The margin is truncated before doubling, so a 16.2 px margin becomes 16
                        // and then 32 px.
                        params.marginStart = itemHorizontalMargin.toInt() * 2
                        params.marginEnd = itemHorizontalMargin.toInt()
                    }
                    (hints.size - 1) -> {
                        params.marginStart = itemHorizontalMargin.toInt()
                        params.marginEnd = itemHorizontalMargin.toInt() * 2
                    }
                    else -> {
                        params.marginStart = itemHorizontalMargin.toInt()
                        params.marginEnd = itemHorizontalMargin.toInt()
                    }
                }
                itemView.layoutParams = params
            }

            binding.apply {
                mapHintCardIconImageView.setImageDrawable(hint.icon)
                mapHintCardTitleTextView.text = Resources.getString(hint.titleResId)
                mapHintCardNumberTextView.text = "${itemViewPosition + 1}/$totalHints"
                mapHintCardButtonTextView.text = Resources.getString(hint.buttonTextResId)
                // Nothing is attached when no dismiss listener has been set, and the handler
                // passes the bound position, not the holder's current adapter position.
                dismissClickListener?.let { dismissOnClickListener ->
                    if (itemViewPosition != RecyclerView.NO_POSITION) {
                        val messagePrefix = "Clicked on hint"
                        Logger.debug("$messagePrefix ${hints.elementAt(itemViewPosition)} dismiss button")
                        dismissHintImageView.setOnClick {
                            dismissOnClickListener.onItemClick(itemView, itemViewPosition)
                        }
                    }
                }
                buttonClickListener?.let { onClickListener ->
                    if (itemViewPosition != RecyclerView.NO_POSITION) {
                        val messagePrefix = "Clicked on hint"
                        Logger.debug("$messagePrefix ${hints.elementAt(itemViewPosition)} button")
                        // Tapping anywhere on the card and tapping the button text both invoke the
                        // same callback.
                        itemView.setOnClick { onClickListener.onItemClick(itemView, itemViewPosition) }
                        mapHintCardButtonTextView.setOnClick {
                            onClickListener.onItemClick(itemView, itemViewPosition)
                        }
                    }
                }
            }
        }
    }

    fun setOnDismissClickListener(action: (itemView: View, position: Int) -> Unit) {
        // Adapts the plain lambda to OnItemClickListener; a later call replaces the previous
        // listener.
        dismissClickListener = object : OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) = action(itemView, position)
        }
    }

    fun setOnButtonClickListener(action: suspend (itemView: View, position: Int) -> Unit) {
        buttonClickListener = object : OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                // Every click launches a separate coroutine, so repeated taps can run the action
                // concurrently, and the work lasts only as long as the scope.
                coroutineScope.launch {
                    action(itemView, position)
                }
            }
        }
    }
}
