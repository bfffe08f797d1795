/*
 * Shows one page of a five-page tutorial, chosen by the integer stored under "key_fragmentIndex"
 * in the fragment's arguments. onCreateView inflates the page binding and fills in the title,
 * hint, background and animation for that index. onViewCreated then applies dark-mode colours and
 * attaches a listener that stretches a progress bar as the animation runs. onResume and onPause
 * start and pause the animation, so it plays only while the page is resumed.
 */
package net.obvolio.familytracker.view.fragment

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.databinding.TutorialPageItemBinding
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.DarkModeManager

class TutorialViewFragment : Fragment() {

    /**
     * Kept across view recreations so the next onCreateView can detach the old root; any access
     * before the first onCreateView throws.
     */
    private lateinit var _binding: TutorialPageItemBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        /* Очистка ранее созданного представления. */
        if (::_binding.isInitialized) {
            // When the view is rebuilt, the old root may still sit in a parent mid-transition, so
            // the transition is ended first and the old root is then removed, leaving it in no
            // parent.
            _binding.root?.let { (it.parent as? ViewGroup)?.endViewTransition(_binding.root) }
            _binding.root?.let { (it.parent as? ViewGroup)?.removeView(_binding.root) }
        }
        // Inflated without a container; the fragment framework attaches the returned root.
        _binding = TutorialPageItemBinding.inflate(layoutInflater)
        // With null arguments the speed and page content are not set, and the layout's defaults
        // remain.
        arguments?.let {
            _binding.tutorialPagerAnimationView.speed = 0.65f
            // A missing key reads as 0 and shows the first page; an index outside 0 to 4 matches
            // no branch and sets nothing.
            when (it.getInt("key_fragmentIndex")) {
                // 01. Создание круга.
                0 -> {
                    _binding.tutorialTitleTextView.text = Resources.getString(R.string.create_circle)
                    _binding.tutorialHintTextView.text =
                        Resources.getString(R.string.create_circle_tutorial_hint)
                    _binding.tutorialBackgroundImageView.setImageResource(R.drawable.tutorial_background)
                    _binding.tutorialPagerAnimationView.setAnimation(R.raw.create_circle_tutorial_animation)
                }
                // 02. Приглашение в круг.
                1 -> {
                    _binding.tutorialTitleTextView.text =
                        Resources.getString(R.string.invite_people_short)
                    _binding.tutorialHintTextView.text =
                        Resources.getString(R.string.invite_people_tutorial_hint)
                    _binding.tutorialBackgroundImageView.setImageResource(R.drawable.tutorial_background)
                    _binding.tutorialPagerAnimationView.setAnimation(R.raw.invite_mates_tutorial_animation)
                }
                // 03. Подключиться к кругу.
                2 -> {
                    _binding.tutorialTitleTextView.text =
                        Resources.getString(R.string.tv_join_circle_title)
                    _binding.tutorialHintTextView.text =
                        Resources.getString(R.string.join_circle_tutorial_hint)
                    _binding.tutorialBackgroundImageView.setImageResource(R.drawable.tutorial_background)
                    _binding.tutorialPagerAnimationView.setAnimation(R.raw.join_circle_tutorial_animation)
                }
                // 04.Добавление мест.
                3 -> {
                    _binding.tutorialTitleTextView.text =
                        Resources.getString(R.string.add_place_tutorial_title)
                    _binding.tutorialHintTextView.text =
                        Resources.getString(R.string.add_place_tutorial_hint)
                    _binding.tutorialBackgroundImageView.setImageResource(R.drawable.tutorial_background)
                    _binding.tutorialPagerAnimationView.setAnimation(R.raw.add_place_tutorial_animation)
                }
                // 05. Завершение.
                4 -> {
                    _binding.tutorialTitleTextView.text =
                        Resources.getString(R.string.tutorials)
                    _binding.tutorialHintTextView.text =
                        Resources.getString(R.string.end_tutorial_hint_text)
                    _binding.tutorialBackgroundImageView.setImageResource(R.drawable.tutorial_background)
                    // The closing page reuses the shared background but has its own animation and
                    // title.
                    _binding.tutorialPagerAnimationView.setAnimation(R.raw.find_tutorial_button_animation)
                }
            }
        }
        return _binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Runs after onCreateView, so the binding is set; outside dark mode the layout's own
        // colours stay.
        if (DarkModeManager.isDarkMode()) {
            _binding.apply {
                tutorialTitleTextView.setTextColor(Resources.getColor(R.color.white))
                tutorialHintTextView.setTextColor(Resources.getColor(R.color.text_pointer))
                tutorialCardViewChild.setBackgroundResource(R.color.dark_mode_bg_color)
            }
        }
        // Called once per created view, after the binding for that view exists.
        setTutorialLAnimationUpdateListener()
    }

    override fun onResume() {
        super.onResume()
        _binding.tutorialPagerAnimationView.playAnimation()
    }

    override fun onPause() {
        super.onPause()
        _binding.tutorialPagerAnimationView.pauseAnimation()
    }

    private fun setTutorialLAnimationUpdateListener() {
        // Clearing listeners first keeps a recreated view from stacking several progress updaters
        // on the same animation view.
        _binding.tutorialPagerAnimationView.removeAllAnimatorListeners()
        _binding.tutorialPagerAnimationView.removeAllUpdateListeners()
        // Starts playback at once; onResume calls playAnimation again when the page becomes
        // active.
        _binding.tutorialPagerAnimationView.playAnimation()
        // Ширина индикатора прогресса следует за ходом анимации.
        _binding.tutorialPagerAnimationView.addAnimatorUpdateListener { animation: ValueAnimator ->
            try {
                // Получите fraction значение.
                val progress = animation.animatedFraction
                // Получите ссылку на макет представления.
                val layoutParams = _binding.viewProgress.layoutParams
                // Задайте ширину в соответствии с ходом выполнения анимации.
                layoutParams.width = (_binding.tutorialPagerAnimationView.width * progress).toInt()
                // Перерисовать индикатор прогресса.
                _binding.viewProgress.requestLayout()
            } catch (ex: Exception) {
                // Errors are logged and not rethrown, so one failed update does not escape the
                // listener.
                Logger.error(ex)
            }
        }
    }
}
