// View accessors that the removed Kotlin Android Extensions plugin generated for layout onboarding_tutorial_view
// (kotlinx.android.synthetic.main.onboarding_tutorial_view.view): each finds its view by id in the given view.
package kotlinx.android.synthetic.main.onboarding_tutorial_view.view

import android.view.View
import net.obvolio.familytracker.R

val View.onboardingTutorialBGImageView: android.widget.ImageView get() = findViewById(R.id.onboardingTutorialBGImageView)
val View.welcomeTextView: android.widget.TextView get() = findViewById(R.id.welcomeTextView)
