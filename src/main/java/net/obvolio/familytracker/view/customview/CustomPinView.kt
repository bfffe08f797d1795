/*
 * Builds a row of single-character boxes for entering a code, with a dash at the midpoint, and
 * reads them back as one string. initialize must run first: it creates and styles the boxes and
 * wires each box's key and text listeners, which move focus and change tints as characters are
 * typed or deleted. Those focus moves are indexed by the length of getPinCode. setOnPinListener
 * only works after initialize, because it attaches to the last box.
 */
package net.obvolio.familytracker.view.customview

import android.content.Context
import android.content.res.ColorStateList
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.res.ResourcesCompat
import androidx.core.view.children
import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.models.Language
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.CustomPinViewBinding
import net.obvolio.familytracker.extension.dpToPixels
import net.obvolio.familytracker.extension.hideKeyboard
import net.obvolio.familytracker.extension.inflater
import net.obvolio.familytracker.extension.isNotNullNorEmpty
import net.obvolio.familytracker.util.DisplayUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.Size

class CustomPinView : RelativeLayout {

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

  constructor(context: Context) : this(context, null)
  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
    binding = CustomPinViewBinding.inflate(context.inflater, this, true)
  }

  private val binding: CustomPinViewBinding
  /**
   * Holds only the EditText boxes, in creation order, without the dash.
   */
  val pinViews: MutableList<EditText> = mutableListOf()

  var pinViewChildCount = 0
  private var listener: OnPinFillTextListener? = null

  fun setOnPinFillTextListener(listener: OnPinFillTextListener) {
    this.listener = listener
  }

  /**
   * Walks the row's children, skips the dash TextView, and appends each box's text without spaces.
   * Each box holds at most one character, so the result's length counts the filled boxes.
   */
  fun getPinCode(): String {
    val builder = StringBuilder()

    for (view in binding.pinViewsLinearLayout.children) {
      if (view is EditText) {
        val value = view.text.toString().trim().replace(" ", "")
        Logger.debug("adding element to pin $value")
        builder.append(value)
      }
    }
    Logger.debug("pin is $builder")
    return builder.toString()
  }

  fun initialize(numberOfPins: Int) {
    // Without an active activity the method returns before adding anything, which leaves pinViews
    // empty.
    val realScreenSize =
      DisplayUtils.getRealScreenSize(app.activeActivity ?: return)
    if (numberOfPins <= 0) return
    pinViewChildCount = numberOfPins

    for (i in 0 until numberOfPins) {

      // The dash goes before box numberOfPins / 2: six boxes give three, a dash, then three; five
      // boxes give two, a dash, then three.
      if (i == numberOfPins / 2) {
        val dashTextView = TextView(context)
        dashTextView.gravity = Gravity.CENTER_VERTICAL
        dashTextView.text = Resources.getString(R.string.long_dash)
        dashTextView.setTextColor(Resources.getColor(R.color.title_hint))

        binding.pinViewsLinearLayout.addView(dashTextView)
        // The params are read only after addView, because the row assigns default LinearLayout
        // params when a view is added; before that they are null.
        val layoutParams = dashTextView
          .layoutParams as LinearLayout.LayoutParams
        gravity = Gravity.CENTER_VERTICAL
        layoutParams.height = LinearLayout.LayoutParams.MATCH_PARENT
        layoutParams.marginEnd =
          (if (realScreenSize.width < 350.dpToPixels()) 4.dpToPixels() else 6.dpToPixels())
            .toInt()
        dashTextView.layoutParams = layoutParams
      }

      val editText = EditText(context).apply {
        gravity = Gravity.CENTER
      }

      binding.pinViewsLinearLayout.addView(editText)

      editText.tag = i
      applyStyle(editText, numberOfPins, realScreenSize)
      pinViews.add(editText)
      addListener(editText, numberOfPins)
    }
    // The first box starts highlighted and focused. numberOfPins is at least 1 here, so index 0
    // exists.
    pinViews[0].backgroundTintList =
      ColorStateList.valueOf(Resources.getColor(R.color.colorPrimary))
    pinViews[0].requestFocus()
  }

  /**
   * Screens narrower than 350 dp in pixels get 25 by 35 dp boxes with 4 dp gaps; wider screens get
   * 31 by 45 dp boxes with 6 dp gaps.
   */
  private fun applyStyle(pinView: EditText, maxPins: Int, screenSize: Size) {
    pinView.background = Resources.getDrawable(R.drawable.shape_blue_border_5dp)
    pinView.backgroundTintList = ColorStateList.valueOf(Resources.getColor(R.color.gray_light))
    pinView.layoutParams = (pinView.layoutParams as LinearLayout.LayoutParams).also {
      if (screenSize.width < 350.dpToPixels()) {
        it.marginEnd = 4.dpToPixels().toInt()
        it.width = 25.dpToPixels().toInt()
        it.height = 35.dpToPixels().toInt()
      } else {
        it.marginEnd = 6.dpToPixels().toInt()
        it.width = 31.dpToPixels().toInt()
        it.height = 45.dpToPixels().toInt()
      }
    }
    pinView.filters = arrayOf<InputFilter>(InputFilter.LengthFilter(1))
    pinView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f)
    pinView.typeface = ResourcesCompat.getFont(app, R.font.muli_bold)
    pinView.isCursorVisible = true
    pinView.setTextColor(Resources.getColor(R.color.colorPrimary))
    pinView.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
    // This is appended after the assignment above, so each box keeps both the one-character limit
    // and upper-casing.
    pinView.filters = pinView.filters.plus(InputFilter.AllCaps())
    // Tags run from 0, so the last pin carries maxPins - 1
    if (pinView.tag == maxPins - 1) pinView.imeOptions = EditorInfo.IME_ACTION_DONE
  }

  private fun addListener(pinView: EditText, maxPins: Int) {
    // Delete in an already empty box moves focus back to the index one less than the current code
    // length: with two filled boxes, focus goes to index 1, and the empty box turns gray again.
    // Returning false passes the key event on to default handling.
    pinView.setOnKeyListener { v, keyCode, event ->
      if (keyCode == KeyEvent.KEYCODE_DEL) {
        if (pinView.text.isNullOrEmpty()) {
          val value = getPinCode()
          if (value.isNotEmpty()) {
            pinViews[value.length - 1].requestFocus()
            pinView.backgroundTintList =
              ColorStateList.valueOf(Resources.getColor(R.color.gray_light))
          }
        }
      }
      false

    }

    pinView.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

      override fun afterTextChanged(editable: Editable?) {
        // A box that gets its character is highlighted. A code of full length hides the keyboard;
        // otherwise focus jumps to the index equal to the code length, so three filled boxes out
        // of six move focus to index 3.
        if (editable != null && editable.length == 1) {
          pinView.backgroundTintList =
            ColorStateList.valueOf(Resources.getColor(R.color.colorPrimary))
          val value = getPinCode()
          if (value.length == maxPins) {
            pinView.hideKeyboard()
            return
          }
          if (value.isNotEmpty()) {
            val child = pinViews[value.length]
            child.backgroundTintList =
              ColorStateList.valueOf(Resources.getColor(R.color.colorPrimary))
            child.requestFocus()
          }

        } else {
          // For any length other than 1, such as a cleared box, the box turns gray and focus goes
          // to the last filled position.
          val value = getPinCode()
          if (value.isNotEmpty()) {
            val child = pinViews[value.length - 1]
            pinView.backgroundTintList =
              ColorStateList.valueOf(Resources.getColor(R.color.gray_light))
            child.requestFocus()
          }
        }
      }
    })
  }

  interface OnPinFillTextListener {
    fun onFillListener(itemView: View, position: Int, language: Language)
  }

  /**
   * Listens on the last box only, so onReady or onNotReady follows that box's content after each
   * change; with no boxes yet, nothing is attached.
   */
  fun setOnPinListener(onReady: () -> Unit, onNotReady: () -> Unit) {
    pinViews.lastOrNull()?.addTextChangedListener(object : TextWatcher {
      override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
      }

      override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

      override fun afterTextChanged(editable: Editable?) {
        if (editable.isNotNullNorEmpty())
          onReady()
        else onNotReady()
      }
    })
  }


}
