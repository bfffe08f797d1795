/*
 * Wraps the orhanobut Logger with overloads that fill in an empty tag or build an Exception from
 * the message. Every output method returns without logging when app.releaseMode is set, and
 * initialize registers logcat and disk adapters only outside release mode. Messages logged before
 * initialize reach no adapter added here. Each line is prefixed with the tag and the caller's file
 * and line number, which attachCallerDetails finds by walking a fresh stack trace.
 */
package net.obvolio.familytracker.util

import com.orhanobut.logger.AndroidLogAdapter
import com.orhanobut.logger.DiskLogAdapter
import com.orhanobut.logger.PrettyFormatStrategy

import java.util.Locale
import java.util.regex.Pattern

import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.extension.empty

object Logger {
    private const val LOG_TAG = "OBVOLIO"

    /**
     * A method count of 0 hides the stack section that PrettyFormatStrategy would print, since
     * caller details are added to the message instead.
     */
    private const val METHOD_COUNT = 0
    private const val SHOW_THREAD_NAME = true

    fun initialize() {
        if (app.releaseMode) {
            return
        } else {
            val formatStrategy = PrettyFormatStrategy.newBuilder()
                .showThreadInfo(SHOW_THREAD_NAME)
                .methodCount(METHOD_COUNT)
                .tag(LOG_TAG)
                .build()
            com.orhanobut.logger.Logger.addLogAdapter(AndroidLogAdapter(formatStrategy))
            // DiskLogAdapter also writes every message to a log file on the device.
            com.orhanobut.logger.Logger.addLogAdapter(DiskLogAdapter())
        }
    }

    fun currentThread() {
        debug("CURRENT THREAD: -> ${Thread.currentThread().name}")
    }

    fun debug(message: String) {
        debug(String.empty, message)
    }

    fun debugFormatted(format: String, vararg args: Any?) {
        // Locale.ENGLISH keeps formatting fixed across devices, so "%.1f" with 1.5 gives "1.5"
        // rather than "1,5".
        debug(String.empty, String.format(Locale.ENGLISH, format, *args))
    }

    fun debug(tag: String, message: String) {
        if (app.releaseMode) {
            return
        } else {
            com.orhanobut.logger.Logger.d("$tag - ${attachCallerDetails(message)}")
        }
    }

    fun error(e: Exception) {
        error(String.empty, e)
    }

    fun error(message: String) {
        // The Exception only carries the text, and its toString is appended, giving "tag -
        // (File.kt:12) - msg - java.lang.Exception: msg".
        error(String.empty, Exception(message))
    }

    fun error(message: String, e: Exception) {
        error(String.empty, message, e)
    }

    fun error(tag: String, message: String) {
        error(tag, message, Exception(message))
    }

    fun error(tag: String, message: String, e: Exception) {
        if (app.releaseMode) {
            return
        }

        com.orhanobut.logger.Logger.e(
            "$tag - ${attachCallerDetails(message)} - $e"
        )
    }

    fun warning(e: Exception) {
        warning(String.empty, e)
    }

    fun warning(message: String) {
        warning(message, Exception(message))
    }

    fun warning(message: String, e: Exception) {
        warning(String.empty, message, e)
    }

    fun warning(tag: String, message: String) {
        warning(tag, message, Exception(message))
    }

    fun warning(tag: String, message: String, e: Exception) {
        if (app.releaseMode) {
            return
        } else {
            // Only e.message is appended here, so warning("msg") prints "- (File.kt:12) - msg -
            // msg" with no exception class.
            com.orhanobut.logger.Logger.w(
                "$tag - " + attachCallerDetails(message) + " - " + e.message
            )
        }
    }

    // Prefixes the message with the file and line of the first caller outside Logger
    private fun attachCallerDetails(message: String): String {
        // Frame 0 is attachCallerDetails itself, which lives in Logger, so the scan always skips
        // at least that frame.
        val stackTrace = Throwable().stackTrace

        var offset = 0
        // The scan stops at the first frame whose simple class name does not start with "Logger".
        // Any class whose name begins with Logger is skipped too.
        for (i in 0 until 10000) {
            if (!extractClassName(stackTrace[i]).startsWith("Logger")) {
                offset = i
                break
            }
        }

        val stackTraceElement = stackTrace[offset]
        return "(${stackTraceElement.fileName}:${stackTraceElement.lineNumber}) - $message"
    }

    /**
     * Matches trailing suffixes such as "$1" or "$2$1" from anonymous and lambda classes, so
     * "a.b.Logger$1" reduces to "a.b.Logger".
     */
    private val ANONYMOUS_CLASS_REGEX: Pattern = Pattern.compile("(\\$\\d+)+$")

    private fun extractClassName(element: StackTraceElement): String {
        var className = element.className

        val m = ANONYMOUS_CLASS_REGEX.matcher(className)
        if (m.find()) {
            className = m.replaceAll("")
        }

        // When the name has no dot, lastIndexOf gives -1, so the substring starts at 0 and keeps
        // the whole name.
        return className.substring(className.lastIndexOf('.') + 1)
    }
}
