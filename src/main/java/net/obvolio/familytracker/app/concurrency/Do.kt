/*
 * Wraps each lambda in a Runnable and queues it on one of the AppExecutors executors. Because onIO
 * is infix, `Do onIO { ... }` also compiles.
 */
package net.obvolio.familytracker.app.concurrency

object Do {

    infix fun onIO(runnable: () -> Unit) {
        AppExecutors.diskIO.execute { runnable() }
    }

    fun onNetwork(runnable: () -> Unit) {
        AppExecutors.networkIO.execute { runnable() }
    }

    fun onMain(runnable: () -> Unit) {
        AppExecutors.mainThread.execute { runnable() }
    }

    fun onMain(runnable: Runnable, delay: Int) {
        AppExecutors.mainThread.execute(runnable, delay)
    }
}
