/*
 * Keeps a view pulsing between full opacity and transparency, 600 ms per fade: each
 * Animations.alphaProperty call gets a block that starts the next fade, and the last block calls
 * setAnimationToAppOptimizationView again. The two fields hold the latest animators so
 * cancelAnimation can stop them; every view passed in shares them.
 */
package net.obvolio.familytracker.view.manager

import android.view.View
import android.view.ViewPropertyAnimator

import net.obvolio.familytracker.util.Animations
import net.obvolio.familytracker.util.Logger

object FadInFadOutAlphaAnimationManager {

    private var appOptimizationViewFadOutAnimation: ViewPropertyAnimator? = null
    private var appOptimizationViewFadInAnimation: ViewPropertyAnimator? = null

    /**
     * Fades the view in, then out, and starts over once the fade out has ended.
     */
    fun setAnimationToAppOptimizationView(view: View) {
        try {
            appOptimizationViewFadInAnimation = Animations.alphaProperty(view, 1F, 600L) {
                appOptimizationViewFadOutAnimation = Animations.alphaProperty(view, 0F, 600L) {
                    setAnimationToAppOptimizationView(view)
                }
            }
        } catch (exception: Exception) {
            Logger.error(exception)
        }
    }

    fun cancelAnimation(view: View) {
        try {
            // Alpha is set to 0 first so the view ends hidden whichever fade was running.
            view.alpha = 0F
            appOptimizationViewFadOutAnimation?.cancel()
            appOptimizationViewFadInAnimation?.cancel()
            appOptimizationViewFadOutAnimation = null
            appOptimizationViewFadInAnimation = null
        } catch (exception: Exception) {
            Logger.error(exception)
        }
    }
}
