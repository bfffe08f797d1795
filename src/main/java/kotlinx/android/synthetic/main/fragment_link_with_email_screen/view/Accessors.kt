// View accessors that the removed Kotlin Android Extensions plugin generated for layout fragment_link_with_email_screen
// (kotlinx.android.synthetic.main.fragment_link_with_email_screen.view): each finds its view by id in the given view.
package kotlinx.android.synthetic.main.fragment_link_with_email_screen.view

import android.view.View
import net.obvolio.familytracker.R

val View.backImageView: android.widget.ImageView get() = findViewById(R.id.backImageView)
val View.emailNameEditText: android.widget.EditText get() = findViewById(R.id.emailNameEditText)
val View.linkTextView: android.widget.TextView get() = findViewById(R.id.linkTextView)
val View.passwordEditText: android.widget.EditText get() = findViewById(R.id.passwordEditText)
