/*
 * Binds onboarding pages, one page for each Triple. first is a string resource id for the title,
 * second is the subtitle text and third is an animation resource that plays in the page's
 * animation view. Nothing is clickable, and the adapter keeps no state beyond the page list.
 */
package net.obvolio.familytracker.view.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.OnboardingTutorialViewBinding
import net.obvolio.familytracker.extension.inflater

class OnboardingPagerAdapter(
    var resources: List<Triple<Int, String, Int>>
) : RecyclerView.Adapter<OnboardingPagerAdapter.MyViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        MyViewHolder(
            OnboardingTutorialViewBinding.inflate(parent.context.inflater, parent, false)
        )

    override fun getItemCount() = resources.size

    override fun onBindViewHolder(myViewHolder: MyViewHolder, position: Int) {
        myViewHolder.onBind(resources[position])
    }

    inner class MyViewHolder(
        val binding: OnboardingTutorialViewBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * The parameter shadows the adapter's resources list and holds only this page's triple.
         */
        fun onBind(resources: Triple<Int, String, Int>) {
            binding.titleTextView.text = Resources.getString(resources.first)
            binding.subtitleTextView.text = resources.second
            // Cancels any animation still running from the page this recycled holder showed
            // before, then loads and starts this page's animation.
            binding.onboardingTutorialAnimationView.cancelAnimation()
            binding.onboardingTutorialAnimationView.setAnimation(resources.third)
            binding.onboardingTutorialAnimationView.playAnimation()
        }
    }
}
