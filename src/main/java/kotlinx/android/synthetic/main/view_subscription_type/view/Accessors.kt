// View accessors that the removed Kotlin Android Extensions plugin generated for layout view_subscription_type
// (kotlinx.android.synthetic.main.view_subscription_type.view): each finds its view by id in the given view.
package kotlinx.android.synthetic.main.view_subscription_type.view

import android.view.View
import net.obvolio.familytracker.R

val View.discountBackgroundView: android.view.View get() = findViewById(R.id.discountBackgroundView)
val View.discountTextView: android.widget.TextView get() = findViewById(R.id.discountTextView)
val View.originalPriceTextView: android.widget.TextView get() = findViewById(R.id.originalPriceTextView)
