package net.obvolio.familytracker.view.adapter

import android.content.Context
import android.graphics.Bitmap
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import net.obvolio.familytracker.databinding.HorizontalImageItemBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.hide
import net.obvolio.familytracker.extension.show
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.listener.OnItemClickListener

/**
 * Shows the first four bitmaps, then a count cell at position 4 once there are five or more. Later
 * positions are hidden but still counted by getItemCount.
 */
class HorizontalImagesListAdapter(val context: Context, val bitmaps: List<Bitmap>) : RecyclerView.Adapter<HorizontalImagesListAdapter.MyViewHolder>() {

    private var clickListener: OnItemClickListener? = null

    override fun getItemCount() = bitmaps.size

    inner class MyViewHolder(val binding: HorizontalImageItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(imageBitmap: Bitmap, itemViewPosition: Int, totalImages: Int) {
            val leftoverParentView = binding.leftoverParentView
            // Visibility is reset on every bind, so a rebound holder starts with the image shown
            // and the count hidden.
            leftoverParentView.hide()

            val imageView = binding.horizontalImageView
            imageView.show()

            // view items after the fifth one should be hidden.
            if (itemViewPosition > 4 && totalImages >= 5) {
                leftoverParentView.hide()
                imageView.hide()
            }
            // the fifth view displays the +count as text.
            else if (itemViewPosition == 4 && totalImages >= 5) {
                // With exactly five bitmaps the fifth image is never shown, and its cell reads
                // "+1".
                imageView.hide()

                // This is the remainder, not the total: with 7 bitmaps the fifth cell reads "+3".
                val leftoverImagesCount = "+${totalImages - 4}"
                binding.leftoverImagesTextView.text = leftoverImagesCount
                leftoverParentView.show()
            }
            // otherwise display the image normally.
            else binding.horizontalImageView.setImageBitmap(imageBitmap)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        val inflater = parent.context.inflater
        // view binding
        return MyViewHolder(HorizontalImageItemBinding.inflate(inflater, parent, false))
    }

    override fun onBindViewHolder(holder: MyViewHolder, position: Int) {
        try {
            // A failed bind is logged and reported instead of thrown, leaving the cell in whatever
            // state bind reached.
            holder.bind(imageBitmap = bitmaps[position], itemViewPosition = position, totalImages = bitmaps.size)
        } catch (e: Exception) {
            // e.cause may be null, which gives "cause: null" in the message; e itself is kept as
            // the cause.
            val exception = Exception("Couldn't bind image bitmap, cause: " + e.cause, e)
            Logger.error(exception)
            CrashlyticsManager.logException(exception)
        }
    }

    fun setOnClickListener(action: (View, Int) -> Unit) {
        clickListener = object : OnItemClickListener {
            override fun onItemClick(itemView: View, position: Int) {
                action(itemView, position)
            }
        }
    }

    // each position gets its own view type, so views are not reused between positions
    override fun getItemViewType(position: Int): Int {
        return position
    }
}
