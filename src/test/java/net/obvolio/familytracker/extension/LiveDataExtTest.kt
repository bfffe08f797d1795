/*
 * Checks two LiveData helpers on the Robolectric main looper. suspendlySwitchMap must show only
 * the latest source's result, even when an earlier suspended lookup finishes later.
 * observeForeverAndGetResult must return the first value and then remove its observer.
 */
package net.obvolio.familytracker.extension

import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LiveDataExtTest {

    /**
     * Runs every task posted to the main looper, letting LiveData dispatch and main-dispatcher
     * coroutines move forward.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun theSwitchedDataFollowsTheLatestSourceEvenWhenAnEarlierSwitchFinishesLast() {
        // As the map's unseen-notifications badge follows the current circle.
        val firstCircleCount = CompletableDeferred<LiveData<Int>>()
        val circle = MutableLiveData<String>()
        // The name "family" suspends until the deferred is completed; any other name returns its
        // data at once.
        val count = circle.suspendlySwitchMap { name -> if (name == "family") firstCircleCount.await() else MutableLiveData(7) }
        // An active observer, so the switched data subscribes to its source.
        count.observeForever { }

        circle.value = "family"
        idle()
        circle.value = "work"
        idle()
        // The earlier switch finishes only now; its 3 must not replace the 7.
        firstCircleCount.complete(MutableLiveData(3))
        idle()

        assertEquals(7, count.value)
    }

    @Test
    fun theFirstValueIsTheResultAndTheObserverGoesWithIt() {
        val data = MutableLiveData<Int>()
        // Started on the main dispatcher, which Robolectric runs on the main looper that idle
        // drives.
        val result = CoroutineScope(Dispatchers.Main).async { data.observeForeverAndGetResult() }
        idle()

        data.value = 1
        // This second value arrives after the first has already been taken as the result.
        data.value = 2
        idle()

        assertEquals(1, runBlocking { result.await() })
        assertFalse(data.hasObservers())
    }
}
