/*
 * Lists circles as radio-button rows for a dialog and checks the row whose Circle equals
 * selectedCircle. A tap on a radio button goes to an OnCircleItemClickListener with the button,
 * its position and the circle. Each holder captures the listener when it is created. New values of
 * circles or selectedCircle only appear after the rows are bound again.
 */
package net.obvolio.familytracker.view.adapter

import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import net.obvolio.familytracker.app.data.database.entity.Circle
import net.obvolio.familytracker.databinding.LinkSubscripsionToCircleDialogItemBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.setOnClick

class LinkSubscriptionToCircleDialogAdapter(
    var circles: List<Circle>,
    var selectedCircle: Circle?
) : RecyclerView.Adapter<LinkSubscriptionToCircleDialogAdapter.MyViewHolder>() {
    private var listener: OnCircleItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LinkSubscripsionToCircleDialogItemBinding.inflate(parent.context.inflater, parent, false)
                .apply {
                    root.layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                }
        )
    }

    override fun getItemCount(): Int {
        return circles.size
    }

    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        myViewHolder.onBind(circles[position])
    }

    fun setOnItemClickListener(listener: OnCircleItemClickListener) {
        this.listener = listener
    }

    inner class MyViewHolder(
        val binding: LinkSubscripsionToCircleDialogItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.isClickable = true
            // A holder created while listener is null keeps no click handler, even if a listener
            // is set afterwards.
            listener?.let { listener ->
                binding.circleRadioButton.setOnClick {
                    // A click that comes while the holder has no adapter position, such as during
                    // removal, is dropped instead of indexing circles with -1.
                    if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                        listener.onItemClick(
                            it,
                            bindingAdapterPosition,
                            circles[bindingAdapterPosition]
                        )
                    }
                }
            }
        }

        fun onBind(circle: Circle) {
            // The == compares with Circle's equals; a null selectedCircle leaves every row
            // unchecked.
            binding.circleRadioButton.isChecked = circle == selectedCircle
            binding.circleRadioButton.text = circle.name
        }
    }

    /**
     * Receives the tapped view, its adapter position at click time and the circle at that
     * position.
     */
    interface OnCircleItemClickListener {
        fun onItemClick(itemView: View, position: Int, circle: Circle)
    }
}
