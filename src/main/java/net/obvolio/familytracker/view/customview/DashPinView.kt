/*
 * Collects an eight-character code split across two PinView halves that, going by the listeners,
 * take four characters each. Construction styles both halves for the active activity's screen
 * width, forces upper-case input and installs touch and text listeners that move focus between the
 * halves. Input is steered into the first half until it holds four characters, then into the
 * second, and emptying the second sends focus back to the first. Callers read the joined value
 * through pin or register setOnPinListener, which reports on every change to the second half.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.chaos.view.PinView
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.databinding.DashPinViewBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.isNotNullNorEmpty
import net.obvolio.familytracker.extension.showKeyboard
import net.obvolio.familytracker.extension.hideKeyboard
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.Size

class DashPinView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    private val binding: DashPinViewBinding = DashPinViewBinding.inflate(context.inflater, this, true)

    val firstHalfPinView = binding.firstHalfPinView
    val secondHalfPinView = binding.secondHalfPinView

    // Both halves joined, with surrounding and inner spaces removed
    val pin: String get() = firstHalfPinView.text.toString().trim().replace(" ", "") + secondHalfPinView.text.toString().trim().replace(" ", "")

    init {
        addDash()
    }

    /**
     * When app.activeActivity is null, neither half is styled and no focus listeners are
     * installed. Any exception, such as a failed layout-params cast, is logged rather than thrown,
     * so the view is still created.
     */
    private fun addDash() {
        try {
            val activity = app.activeActivity

            activity?.let {
                val size = DisplayUtils.getRealScreenSize(it)

                firstHalfPinView.applyStyle(size)
                secondHalfPinView.applyStyle(size)
            }
        } catch (exception: Exception) {
            Logger.error("Can't add dash pin view, cause: ${exception.cause}", exception)
        }
    }

    private fun PinView.applyStyle(size: Size) {
        this.apply {
            // The cast assumes the halves sit directly inside a RelativeLayout in the inflated
            // layout; any other parent throws here and is caught in addDash.
            val params = layoutParams as LayoutParams
            params.width = ViewGroup.LayoutParams.WRAP_CONTENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            layoutParams = params

            // Smaller pin cells on narrow screens
            if (size.width < 350.dpToPixels()) {
                itemWidth = 25.dpToPixels().toInt()
                itemHeight = 35.dpToPixels().toInt()
                itemSpacing = 2.dpToPixels().toInt()
            }

            inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
            // The AllCaps filter is appended to the existing filters, so typed text is upper-cased
            // even when the keyboard ignores the capitals flag.
            filters += InputFilter.AllCaps()

            // This runs once for each half, so both listener setups run twice; the touch listeners
            // replace each other, but text watchers are added again each time.
            addFirstHalfListener()
            addSecondHalfListener()
        }
    }

    private fun addFirstHalfListener() {
        // Touching the first half moves to the second half once it already has input
        firstHalfPinView.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    if (!secondHalfPinView.text.isNullOrEmpty()) {
                        secondHalfPinView.performClick()
                        secondHalfPinView.requestFocus()
                        secondHalfPinView.showKeyboard()

                        // Returning true consumes the touch, so the first half never takes focus
                        // while the second already has input.
                        return@setOnTouchListener true
                    }
                }
            }
            false
        }

        firstHalfPinView.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                val charCount = s?.length

                // Reaching exactly four characters hands focus to the second half, so typing
                // carries on without a tap.
                if (charCount == 4) {
                    secondHalfPinView.performClick()
                    secondHalfPinView.requestFocus()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }

    private fun addSecondHalfListener() {
        // Touching the second half moves back to the first half while it is incomplete
        secondHalfPinView.setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    // Null text counts as zero characters, so touching the second half sends focus
                    // back until the first half holds four.
                    if ((firstHalfPinView.text?.length ?: 0) < 4) {
                        firstHalfPinView.performClick()
                        firstHalfPinView.requestFocus()
                        firstHalfPinView.showKeyboard()

                        return@setOnTouchListener true
                    }
                }
            }
            false
        }

        secondHalfPinView.addTextChangedListener(object : TextWatcher {

            override fun afterTextChanged(s: Editable?) {
                val charCount = s?.length

                // Deleting the last character of the second half returns focus and a visible
                // cursor to the first half, so backspacing continues there.
                if (s.isNullOrEmpty()) {
                    firstHalfPinView.performClick()
                    firstHalfPinView.requestFocus()
                    firstHalfPinView.isCursorVisible = true
                }

                // A full second half of four characters means the code is complete, so the
                // keyboard is dismissed.
                if (s.isNotNullNorEmpty() && charCount == 4) {
                    secondHalfPinView.hideKeyboard()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

    }

    /**
     * Adds another watcher to the second half only, so edits made only in the first half do not
     * trigger it. Each change calls onReady when the joined pin has eight characters and
     * onNotReady otherwise. For example, "ABCD" plus "EF" gives a length of six and calls
     * onNotReady.
     */
    fun setOnPinListener(onReady: (String) -> Unit, onNotReady: () -> Unit) {
        secondHalfPinView.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                if (pin.length == 8) {
                    onReady(pin)
                } else {
                    onNotReady()
                }
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })
    }
}
