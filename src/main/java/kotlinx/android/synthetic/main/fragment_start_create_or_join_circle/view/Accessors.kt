// View accessors that the removed Kotlin Android Extensions plugin generated for layout fragment_start_create_or_join_circle
// (kotlinx.android.synthetic.main.fragment_start_create_or_join_circle.view): each finds its view by id in the given view.
package kotlinx.android.synthetic.main.fragment_start_create_or_join_circle.view

import android.view.View
import net.obvolio.familytracker.R

val View.continueTextView: android.widget.TextView get() = findViewById(R.id.continueTextView)
val View.hintTextView: android.widget.TextView get() = findViewById(R.id.hintTextView)
val View.titleTextView: android.widget.TextView get() = findViewById(R.id.titleTextView)
