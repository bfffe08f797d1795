/*
 * Wraps an inflated layout that holds an edit text and exposes its entry through text.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.util.AttributeSet
import android.widget.RelativeLayout
import net.obvolio.familytracker.databinding.NewEnteredTextValueLayoutBinding
import net.obvolio.familytracker.extension.inflater

class NewEnteredTextValueView @JvmOverloads constructor(
        context: Context, attributes: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(context, attributes, defStyleAttr) {

    var binding = NewEnteredTextValueLayoutBinding.inflate(context.inflater, this, true)


    /**
     * Null when the field is null, empty or whitespace only; otherwise the untrimmed text.
     */
    val text: String? get() = with(binding.editText.text){
        if (this != null && !isBlank()) toString()
        else null
    }
}
