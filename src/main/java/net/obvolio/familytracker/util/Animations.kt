/*
 * Provides one-call helpers for Android's three animation systems: tween TranslateAnimation,
 * ObjectAnimator/ValueAnimator/AnimatorSet, and the ViewPropertyAnimator returned by
 * View.animate(). The object holds no state of its own. Most helpers take optional start and end
 * callbacks and forward them from a listener, while repeat and cancel events are ignored. Some
 * helpers start the animation themselves and others return it, so the return type and any
 * autoStart flag decide whether the caller must call start() or can chain further settings.
 */
package net.obvolio.familytracker.util

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.view.ViewPropertyAnimator
import android.view.animation.Animation
import android.view.animation.Interpolator
import android.view.animation.TranslateAnimation
import android.widget.TextView
import androidx.core.content.ContextCompat

object Animations {
    /**
     * Sets absolute translation targets, not offsets. A ViewPropertyAnimator runs on its own on
     * the next frame, so no start() is needed.
     */
    fun translate(view: View, translationX: Int, y: Int, duration: Long) {
        view.animate()
                .translationX(translationX.toFloat())
                .translationY(y.toFloat())
                .setDuration(duration)
    }

    fun translationY(
            view: View,
            startY: Float,
            endY: Float,
            duration: Long,
            fromRelation: Int = TranslateAnimation.RELATIVE_TO_SELF,
            toRelation: Int = TranslateAnimation.RELATIVE_TO_SELF,
            autoStart: Boolean = true,
            onAnimationStart: () -> Unit = {},
            onAnimationEnd: () -> Unit = {}
    ) {
        // X stays fixed at 0 relative to the view itself. With RELATIVE_TO_SELF, Y values are
        // fractions of the view's height: startY = 1f and endY = 0f slide the view up from one
        // full height below into place.
        val animation = TranslateAnimation(
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                TranslateAnimation.RELATIVE_TO_SELF,
                0f,
                fromRelation,
                startY,
                toRelation,
                endY
        )
        // Keeps the end transform drawn after the animation finishes. A tween animation only
        // changes drawing, so the view's layout position and touch area stay where they were.
        animation.fillAfter = true
        animation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {
                onAnimationStart()
            }

            override fun onAnimationEnd(animation: Animation) {
                onAnimationEnd()
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        animation.duration = duration
        if (autoStart) view.startAnimation(animation)
    }

    fun objectScale(
            view: View,
            xScale: Float,
            yScale: Float,
            duration: Long,
            delay: Long = 0,
            onAnimationStart: () -> Unit = {},
            onAnimationEnd: () -> Unit = {}
    ) {
        val animatorSet = AnimatorSet()
        // With a single value, each ObjectAnimator runs from the property's current value to the
        // target. The "scaleX" and "scaleY" names are resolved to the view's setters at runtime.
        val animatorX = ObjectAnimator.ofFloat(view, "scaleX", xScale)
        val animatorY = ObjectAnimator.ofFloat(view, "scaleY", yScale)
        animatorSet.duration = duration
        animatorSet.playTogether(animatorX, animatorY)
        animatorSet.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) = onAnimationEnd()
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) = onAnimationStart()
        })
        // A zero delay leaves the set's default start delay untouched.
        if (delay != 0L) animatorSet.startDelay = delay
        animatorSet.start()
    }

    fun rotateProperty(
            view: View,
            rotationDegree: Float,
            duration: Long,
            onAnimationStart: () -> Unit = {},
            onAnimationEnd: () -> Unit = {}
    ): ViewPropertyAnimator {
        // view.animate() returns the same animator each time for a given view. Calling setListener
        // therefore replaces the listener from any earlier property-animation call on that view.
        // Rotation is an absolute angle, so a second call with the same degree value produces no
        // visible motion.
        view.animate().apply {
            rotation(rotationDegree)
            this.duration = duration
            setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) = onAnimationEnd()
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) = onAnimationStart()
            })
            // Returns from rotateProperty itself, not just from the apply block, and hands back
            // the configured animator.
            return this
        }
    }

    fun alphaProperty(
            view: View,
            alpha: Float,
            duration: Long,
            delay: Long = 0,
            onAnimationStart: () -> Unit = {},
            onAnimationEnd: () -> Unit = {}
    ): ViewPropertyAnimator {
        // Alpha is an absolute target between 0 and 1. The listener shares the same per-view
        // animator as the other property helpers.
        view.animate().apply {
            alpha(alpha)
            this.duration = duration
            setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) = onAnimationEnd()
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) = onAnimationStart()
            })
            if (delay != 0L) startDelay = delay
            return this
        }
    }

    fun objectRotation(
            view: View,
            to: Float,
            duration: Long,
            delay: Long = 0,
            onAnimationStart: () -> Unit = {},
            onAnimationEnd: () -> Unit = {},
            interpolator: Interpolator? = null
    ): ObjectAnimator {
        // Not started here: the caller must call start() on the returned animator. With only a
        // target value, the rotation begins from the view's current rotation.
        val objectRotation = ObjectAnimator.ofFloat(view, View.ROTATION, to)
        objectRotation.duration = duration
        // When interpolator is null, the ObjectAnimator keeps its default accelerate-decelerate
        // timing.
        interpolator?.let { objectRotation.interpolator = it }
        objectRotation.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) = onAnimationEnd()
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) = onAnimationStart()
        })
        if (delay != 0L) objectRotation.startDelay = delay
        return objectRotation
    }

    fun translationYProperty(
            view: View,
            distance: Float,
            duration: Long,
            delay: Long = 0,
            onAnimationStart: () -> Unit = {},
            onAnimationEnd: () -> Unit = {},
            autoStart: Boolean = true
    ): ViewPropertyAnimator {
        view.animate().apply {
            // Sets the absolute translationY target. For example, passing 200f twice moves the
            // view only once, because the second call already matches the current value.
            translationY(distance)
            this.duration = duration
            setListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) = onAnimationEnd()
                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) = onAnimationStart()
            })
            if (delay != 0L) startDelay = delay
            if (autoStart) start()
            return this
        }
    }

    fun objectTranslateY(
            view: View,
            startY: Float,
            endY: Float,
            duration: Long,
            delay: Long = 0,
            onAnimationStart: () -> Unit = {},
            onAnimationEnd: () -> Unit = {},
            interpolator: Interpolator? = null,
            autoStart: Boolean = true
    ): ObjectAnimator {
        // Passing both a start and an end value makes the view jump to startY when the animation
        // begins, instead of moving from wherever it currently is.
        val objectTranslationY = ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, startY, endY)
        objectTranslationY.duration = duration
        interpolator?.let { objectTranslationY.interpolator = it }
        objectTranslationY.addListener(object : Animator.AnimatorListener {
            override fun onAnimationRepeat(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) = onAnimationEnd()
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationStart(animation: Animator) = onAnimationStart()
        })
        if (delay != 0L) objectTranslationY.startDelay = delay
        if (autoStart) objectTranslationY.start()
        return objectTranslationY
    }

    fun setCountAnimation(textView: TextView, startValue: Int, endValue: Int, duration: Long) {
        // Produces whole numbers between the two bounds. For example, counting from 0 to 100 over
        // 1000 ms shows intermediate integers, and each frame's value is written as the text.
        val animator = ValueAnimator.ofInt(startValue, endValue)
        animator.duration = duration
        animator.addUpdateListener {
            textView.text = it.animatedValue.toString()
        }
        animator.start()
    }

    fun setHeightAnimation(view: View, viewHeight: Int, duration: Long) {
        // Starts from the measured height, which is 0 if the view has not been measured yet.
        val heightValueAnimator = ValueAnimator.ofInt(view.measuredHeight, viewHeight)
        heightValueAnimator.addUpdateListener {
            val animatedValue = it.animatedValue as Int
            // Setting layoutParams back onto the view asks for a new layout. Changing the height
            // field on its own would not resize the view on screen.
            val layoutParams = view.layoutParams
            layoutParams.height = animatedValue
            view.layoutParams = layoutParams
        }
        heightValueAnimator.duration = duration
        heightValueAnimator.start()
    }

    fun colorAnimation(context: Context, startColor: Int, endColor: Int, view: View, duration: Long) {
        // startColor and endColor are color resource ids, resolved here to ARGB values.
        // ArgbEvaluator blends each channel separately, because interpolating the packed integers
        // directly would pass through unrelated colors. The "backgroundColor" property replaces
        // the view's background with a plain color.
        val animator = ObjectAnimator.ofObject(
                view,
                "backgroundColor",
                ArgbEvaluator(),
                ContextCompat.getColor(context, startColor),
                ContextCompat.getColor(context, endColor)
        )
        animator.duration = duration
        animator.start()
    }
}
