/*
 * Creates the shared executors once per process, on first access: two single-threaded queues, a
 * fixed pool of NETWORK_THREAD_COUNT threads, and one that hands work to the Android main thread.
 */
package net.obvolio.familytracker.app.concurrency

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executor
import java.util.concurrent.Executors

object AppExecutors {

    /**
     * This executor has a single thread, so its tasks run one at a time in the order they were
     * submitted.
     */
    val diskIO: Executor = Executors.newSingleThreadExecutor()

    val mqttExecutor: Executor = Executors.newSingleThreadExecutor()

    val mainThread = MainThreadExecutor()

    private const val NETWORK_THREAD_COUNT = 5

    /**
     * Up to five tasks run at the same time, and further tasks wait in the pool's queue.
     */
    val networkIO: Executor = Executors.newFixedThreadPool(NETWORK_THREAD_COUNT)

    class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())
        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
        fun execute(command: Runnable, delay: Int) {
            // The delay is in milliseconds and is widened to Long; a delay of 1500 posts the
            // command about 1.5 seconds later.
            mainThreadHandler.postDelayed(command, delay.toLong())
        }
    }
}
