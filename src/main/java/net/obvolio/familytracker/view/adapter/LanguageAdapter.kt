/*
 * Lists languages as radio-button rows and checks the row whose languageCode equals
 * languageCodeSelected. A tap on a radio button goes to an OnLanguageItemClickListener with the
 * button, its position and the language. The listener is read once in each holder's init, so
 * holders created before setOnItemClickListener get no click handler. A new languageCodeSelected
 * only shows on rows that are bound again.
 */
package net.obvolio.familytracker.view.adapter

import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import net.obvolio.familytracker.app.models.Language
import net.obvolio.familytracker.databinding.LanguageItemViewBinding
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.setOnClick

class LanguageAdapter(
    var coroutineScope: CoroutineScope,
    val languages: List<Language>,
    var languageCodeSelected: String
) : RecyclerView.Adapter<LanguageAdapter.MyViewHolder>() {
    private var listener: OnLanguageItemClickListener? = null
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MyViewHolder {
        return MyViewHolder(
            LanguageItemViewBinding.inflate(parent.context.inflater, parent, false)
                .apply {
                    // Replaces the inflated root's layout params with full-width, content-height
                    // RelativeLayout params.
                    root.layoutParams = RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT
                    )
                }
        )
    }

    override fun getItemCount(): Int {
        return languages.size
    }

    override fun onBindViewHolder(myViewHolder: LanguageAdapter.MyViewHolder, position: Int) {
        myViewHolder.onBind(languages[position])
    }

    fun setOnItemClickListener(listener: OnLanguageItemClickListener) {
        this.listener = listener
    }

    inner class MyViewHolder(val binding: LanguageItemViewBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.isClickable = true
            // When the listener is null, the radio button gets no click handler, and it does not
            // get one later.
            listener?.let { listener ->
                binding.languageRadioButton.setOnClick {
                    if (bindingAdapterPosition != RecyclerView.NO_POSITION) {
                        listener.onItemClick(
                            it,
                            bindingAdapterPosition,
                            languages[bindingAdapterPosition]
                        )
                    }
                }
            }
        }

        fun onBind(language: Language) {
            // isChecked is set on every bind because a recycled holder may still carry the check
            // state of the language it showed before.
            binding.languageRadioButton.isChecked = language.languageCode == languageCodeSelected
            binding.languageRadioButton.text = language.languageName
        }
    }
}
