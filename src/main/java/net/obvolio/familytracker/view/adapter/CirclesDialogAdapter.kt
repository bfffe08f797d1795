/*
 * Lists circles for a dialog, highlighting the row at selectedPosition and hiding the separator
 * under the last row. onCreateViewHolder inflates each row at full width and wrap-content height,
 * and onBindViewHolder hands the work to MyViewHolder.onBind. onBind sets the background, the name
 * and the separator, then loads the circle avatar in a coroutine on the main dispatcher. Click and
 * long-click listeners are attached in each holder's init, so both must be set before the
 * RecyclerView creates holders.
 */
package net.obvolio.familytracker.view.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.MediaManager
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.databinding.LayoutSettingsCircleMenuBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.setOnClick
import net.obvolio.familytracker.view.listener.OnItemLongClickListener

class CirclesDialogAdapter(
    var circles: List<Circle>,
    var selectedPosition: Int,
    val coroutineScope: CoroutineScope
) :
    RecyclerView.Adapter<CirclesDialogAdapter.MyViewHolder>() {


    /**
     * Both listeners are read only when a holder is created; setting them later does not affect
     * existing rows.
     */
    private var listener: OnCircleItemClickListener? = null
    private var longClickListener: OnItemLongClickListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CirclesDialogAdapter.MyViewHolder {
        val binding = LayoutSettingsCircleMenuBinding.inflate(
            parent.context.inflater,
            parent,
            false
        )

        // New params replace the ones the inflater gave the root, so each row spans the list's
        // full width.
        val layoutParams = RelativeLayout.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )

        binding.root.layoutParams = layoutParams

        return MyViewHolder(binding)
    }


    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        myViewHolder.onBind(circles[position], position)
    }

    override fun getItemCount(): Int {
        return circles.size
    }

    fun setOnItemClickListener(listener: OnCircleItemClickListener) {
        this.listener = listener
    }

    fun setOnItemLongClickListener(listener: OnItemLongClickListener) {
        this.longClickListener = listener
    }

    interface OnCircleItemClickListener {
        fun onItemClick(itemView: View?, position: Int, circle: Circle?)
    }

    inner class MyViewHolder(val binding: LayoutSettingsCircleMenuBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.apply {
                isClickable = true

                // run makes the listener the receiver, so onItemClick below is the listener's
                // method, while setOnClick acts on the root view from apply.
                listener?.run {
                    setOnClick {
                        val position: Int = bindingAdapterPosition
                        if (position != RecyclerView.NO_POSITION)
                            onItemClick(it, position, circles[position])
                    }
                }

                longClickListener?.run {
                    // The handler returns true even when the position is NO_POSITION, so the long
                    // press is always consumed and no normal click follows it.
                    setOnLongClickListener {
                        val position: Int = bindingAdapterPosition
                        if (position != RecyclerView.NO_POSITION)
                            onItemLongClick(it, position)
                        true
                    }
                }

            }

        }

        fun onBind(circle: Circle, position: Int) {
            // Both branches set a background because holders are reused; with selectedPosition 2,
            // row 2 gets gray_light2, and a holder that moves from row 2 to row 5 is reset to
            // white.
            if (position == selectedPosition) {
                binding.circleItemParentView.setBackgroundResource(R.color.gray_light2)
            } else {
                binding.circleItemParentView.setBackgroundResource(R.color.white)
            }
            binding.dropDownCircleNameTextView.text = circle.name

            // The separator is hidden only under the last circle, and made visible again elsewhere
            // because a reused holder may still have it hidden.
            if (position == circles.size - 1) {
                with(binding.settingsDropDownCirclesSeparator) {
                    hide()
                }
            } else {
                binding.settingsDropDownCirclesSeparator.visibility = View.VISIBLE
            }

            // The avatar loads after the name is set, so the image view keeps its previous bitmap
            // until getCircleAvatar returns.
            coroutineScope.launch(Dispatchers.Main) {
                val bitmap = MediaManager.getCircleAvatar(circle)
                binding.dropDownCircleIconImageView.setImageBitmap(bitmap)
            }
        }
    }

}
