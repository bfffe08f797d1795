package net.obvolio.familytracker.api.manager

import android.os.Looper
import java.time.Duration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import net.obvolio.familytracker.app.data.database.entity.Circle
import org.robolectric.Shadows.shadowOf

/**
 * Runs [block] off the main thread, as the screens' coroutines do, while the main looper keeps
 * running (the app posts work to it); waits at most [seconds] and hands back the result or the
 * failure.
 */
internal fun <T> inBackground(seconds: Long = 30, block: suspend CoroutineScope.() -> T): T {
    @Suppress("OPT_IN_USAGE")
    val job = GlobalScope.async(Dispatchers.IO, block = block)
    val deadline = System.currentTimeMillis() + seconds * 1000
    while (!job.isCompleted && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }
    check(job.isCompleted) { "still running after $seconds s" }
    return runBlocking { job.await() }
}

/**
 * Signs a fresh user up at the backend (the sign-in stand-in makes a new uid) and gives them their
 * starting circle with its freemium grant, as the start does; returns that current circle.
 */
internal suspend fun signedInUserWithCircle(): Circle {
    UserManager.signUpByAnonymous()
    CircleManager.createStartingCircle()
    return currentCircle!!
}
