package net.obvolio.familytracker.view.fragment

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

// Holds the suspended state of SplashFragment.initialize between resumptions.
internal class InitializeContinuation(private val fragment: SplashFragment, completion: Continuation<Unit>?): ContinuationImpl(completion) {
    /**
     * Value passed in by the latest resumption.
     */
    var result: Any? = null
    /**
     * Suspension point in initialize to resume at.
     */
    var label = 0
    var savedFragment: Any? = null
    override fun invokeSuspend(result: Any?): Any? {
        this.result = result
        // Sign bit marks a resumption rather than a fresh call.
        label = label or Integer.MIN_VALUE
        return fragment.initialize(this)
    }
}
