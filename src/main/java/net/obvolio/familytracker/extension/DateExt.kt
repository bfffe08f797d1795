/*
 * Extensions on java.util.Date that measure the gap between two instants, format dates and times
 * for display, and build day bounds and seven-day lists. formatToLocale and formatDateToLocale
 * read the current user's imperial-unit setting and the app language from LanguageManager to
 * choose a layout. prettyDatePresentation measures elapsed time against the date supplied by
 * TimelineManager. Several conversions catch failures, report them to Logger and
 * CrashlyticsManager, and return null instead of throwing.
 */
package net.obvolio.familytracker.extension

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.abs

import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.manager.currentUser
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.LanguageManager

fun Date.toISO8601(): String {
    // The !! turns a null result from DateUtils into a NullPointerException rather than a nullable
    // return.
    return DateUtils.utcDateToISO8601(this)!!
}

fun Date.toUtc(): String? {
    return try {
        // Formats as day-month-year with a 24-hour clock in UTC, whatever the device's time zone.
        val dateFormat = SimpleDateFormat("dd-MM-yyyy HH:mm:ss").apply { timeZone = TimeZone.getTimeZone("UTC") }
        dateFormat.format(this)
    } catch (error: AssertionError) {
        Logger.error(Exception(error.message))
        CrashlyticsManager.logException(Exception(error.message))
        null
    } catch (error: Exception) {
        Logger.error(error)
        CrashlyticsManager.logException(error)
        null
    }
}

private const val MAXIMUM_YESTERDAY_FORMAT_LIMIT = 1L
private const val MAXIMUM_DAYS_FOR_MONTH_FORMAT = 5
private const val MAXIMUM_MINUTES_FOR_NOW_FORMAT = 3

/**
 * Splits the gap into whole days plus leftover hours, minutes and seconds, using the localized
 * abbreviations. For example, 90,061,000 ms gives 1 day, 1 hour, minutes "01" and 1 second, and
 * only days, hours and minutes are printed. Minutes are always zero-padded to two digits.
 */
operator fun Date.minus(otherDate: Date): String {
    val differenceInMilliSeconds = time - otherDate.time
    val differenceInSeconds = differenceInMilliSeconds / 1000 % 60
    val differenceInMinutes = differenceInMilliSeconds / (60 * 1000) % 60
    val differenceInMinutesString = String.format(Locale.ROOT, "%02d", differenceInMinutes)
    val differenceInHours = differenceInMilliSeconds / (60 * 60 * 1000) % 24
    val differenceInDays = differenceInMilliSeconds / (24 * 60 * 60 * 1000)

    val dayAbbreviation = Resources.getString(R.string.day_abbreviation)
    val hourAbbreviation = Resources.getString(R.string.hour_abbreviation)
    val minuteAbbreviation = Resources.getString(R.string.minute_abbreviation)
    val secondAbbreviation = Resources.getString(R.string.second_abbreviation)

    return when {
        differenceInDays > 0 -> "$differenceInDays$dayAbbreviation" + " " +
                "$differenceInHours$hourAbbreviation" + " " + "$differenceInMinutesString$minuteAbbreviation"
        // Seconds appear only when there are no days or hours and the gap is under one minute.
        differenceInHours == 0L -> {
            if (differenceInMinutesString.toInt() < 1) "$differenceInSeconds$secondAbbreviation"
            else "$differenceInMinutesString$minuteAbbreviation"
        }
        else -> "$differenceInHours$hourAbbreviation" + " " + "$differenceInMinutesString$minuteAbbreviation"
    }
}

/**
 * Absolute difference in milliseconds, so a timeTo b equals b timeTo a.
 */
infix fun Date.timeTo(otherDate: Date): Long {
    return abs((this.time - otherDate.time))
}

/**
 * Returns null when TimelineManager has no date. The checks run in order. Under 30 s, including
 * any future date (negative difference), shows "now". Under a minute shows 30 seconds ago. Under
 * 11 minutes uses DateUtils' relative span. Today shows the time. One whole 24-hour period shows
 * yesterday plus the time. Up to 5 days shows the weekday name plus the time. Anything older shows
 * the date without its year. For example, a date 2.5 days back on an earlier day gives
 * absoluteDays 2, so weekday and time.
 */
suspend fun Date.prettyDatePresentation(): String? {
    val timeFromDevice = TimelineManager.getDate()?.time ?: return null

    val timeFromDeviceInSeconds = TimeUnit.SECONDS.convert(timeFromDevice - this.time, TimeUnit.MILLISECONDS)
    val absoluteMinutes = timeFromDeviceInSeconds / 60
    val absoluteDays = timeFromDeviceInSeconds / 86400

    return when {
        timeFromDeviceInSeconds < 30L -> Resources.getString(R.string.now)
        absoluteMinutes < 1L -> String.format(Resources.getString(R.string.seconds_ago), "30")
        absoluteMinutes < 11L -> {
            DateUtils.getRelativeTimeSpanString(this.time, timeFromDevice)
        }
        DateUtils.isToday(this.time) -> formatTimeToLocale()
        absoluteDays == MAXIMUM_YESTERDAY_FORMAT_LIMIT -> "${Resources.getString(R.string.yesterday)} ${this.formatTimeToLocale()}"
        absoluteDays <= MAXIMUM_DAYS_FOR_MONTH_FORMAT -> "${dayName} ${this.formatTimeToLocale()}"
        else -> formatDateToLocale()
    }
}

/**
 * Sets a default-zone Calendar to midnight of the receiver's calendar day. Milliseconds are
 * cleared explicitly because set(year, month, day, h, m, s) leaves that field unchanged.
 */
fun Date.getStartOfDay() = Calendar.getInstance().run {
    time = this@getStartOfDay

    val calendarYear = get(Calendar.YEAR)
    val calendarMonth = get(Calendar.MONTH)
    val calendarDay = get(Calendar.DATE)

    clear(Calendar.MILLISECOND)
    set(calendarYear, calendarMonth, calendarDay, 0, 0, 0)
    time
}

/**
 * Same day at 23:59:59 in the default zone. The millisecond field is not reset, so it keeps the
 * receiver's milliseconds.
 */
fun Date.getEndOfDay() = Calendar.getInstance().run {
    time = this@getEndOfDay

    val calendarYear = get(Calendar.YEAR)
    val calendarMonth = get(Calendar.MONTH)
    val calendarDay = get(Calendar.DATE)

    set(calendarYear, calendarMonth, calendarDay, 23, 59, 59)
    time
}

val Date.startOfDay: Date
    @JvmName("startOfDay") get() = getStartOfDay()

val Date.endOfDay: Date
    @JvmName("endOfDay") get() = getEndOfDay()

val Date.week: MutableList<Date>
    @JvmName("week") get() = getWeek()

/**
 * Seven dates starting at the receiver, one calendar day apart, keeping the time of day.
 * Calendar.getTime returns a new Date each call, so the entries are distinct objects.
 */
fun Date.getWeekForward(): MutableList<Date> {
    val week = mutableListOf<Date>()
    Calendar.getInstance().run {
        time = this@getWeekForward
        while (week.size < 7) {
            week += time
            add(Calendar.DATE, 1)
        }
    }
    return week
}

/**
 * Seven dates ending at the receiver. It starts six calendar days back and steps forward, so the
 * last entry has the receiver's own day and time.
 */
fun Date.getWeekBackward(): List<Date> {
    val week = mutableListOf<Date>()
    Calendar.getInstance().run {
        time = this@getWeekBackward
        add(Calendar.DATE, -6)
        while (week.size < 7) {
            week += time
            add(Calendar.DATE, 1)
        }
    }
    return week
}

/**
 * Seven dates from Monday through Sunday of the receiver's week, each at midnight. firstDayOfWeek
 * is set before DAY_OF_WEEK so the week counts as Monday-first, and a Sunday receiver maps back to
 * the Monday six days earlier.
 */
fun Date.getWeek(): MutableList<Date> {
    val week = mutableListOf<Date>()
    Calendar.getInstance().run {
        time = this@getWeek
        firstDayOfWeek = Calendar.MONDAY
        clear(Calendar.MINUTE)
        clear(Calendar.SECOND)
        clear(Calendar.MILLISECOND)
        set(Calendar.HOUR_OF_DAY, 0)
        set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
        var theDate = time
        week += theDate
        while (week.size < 7) {
            // Each step adds one calendar day, not a fixed 24 h.
            add(Calendar.DATE, 1)
            theDate = time
            week += theDate
        }
    }
    return week
}

val Date.isMonday: Boolean
    get() {
        val calendar = Calendar.getInstance()
        calendar.time = this
        // Reads the day in the default-zone calendar, so the result depends on the device's time
        // zone.
        return calendar[Calendar.DAY_OF_WEEK] == Calendar.MONDAY
    }

val Date.tomorrow: Date
    get() {
        // Adds exactly 86,400,000 ms. Across a daylight-saving change, the wall-clock hour of the
        // result differs from the receiver's.
        return Date(this.time + (24 * 60 * 60 * 1000))
    }

val Date.yesterday: Date
    get() {
        return Date(this.time - (24 * 60 * 60 * 1000))
    }

val Date.isToday: Boolean
    get() {
        return DateUtils.isToday(time)
    }

val Date.isYesterday: Boolean
    get() {
        return DateUtils.isYesterday(time)
    }

infix fun Date.sameDayAs(otherDate: Date): Boolean {
    return DateUtils.isSameDay(this, otherDate)
}

/**
 * Builds labels like "1 days 2 hrs 3 min 4 seconds ago" by taking off whole days, then hours, then
 * minutes; the seconds remainder ends the loop. A gap under a day makes the label start with a
 * space. A gap that reaches exactly zero after the minutes leaves the seconds out.
 */
fun Date.howLongAgoFrom(now: Date): String {
    // Values this small are taken as seconds rather than milliseconds
    if (this.time < 1000000000000L)
        // Writes back into the receiver, so the caller's Date object changes.
        this.time = this.time * 1000

    // Times later than now, or at or before the epoch, return the fixed text instead.
    return if (this.time > now.time || this.time <= 0) "in the future"
    else {
        var output = ""
        var diff = now.time - this.time
        while (diff > 0) {
            when {
                diff >= 86400000L -> {
                    val days = TimeUnit.MILLISECONDS.toDays(diff)
                    diff -= TimeUnit.DAYS.toMillis(days)
                    output += "$days days"
                }
                diff >= 3600000L -> {
                    val hours = TimeUnit.MILLISECONDS.toHours(diff)
                    diff -= TimeUnit.HOURS.toMillis(hours)
                    output += " $hours hrs"
                }
                diff >= 60000L -> {
                    val minutes = TimeUnit.MILLISECONDS.toMinutes(diff)
                    diff -= TimeUnit.MINUTES.toMillis(minutes)
                    output += " $minutes min"
                }
                else -> {
                    val seconds = TimeUnit.MILLISECONDS.toSeconds(diff)
                    output += " $seconds seconds"
                    break
                }
            }
        }
        "$output ago"
    }
}

/**
 * A new SimpleDateFormat is built on each call, so no mutable formatter is shared. "EE" gives the
 * abbreviated weekday in the default locale, and dayName's "EEEE" gives the full name.
 */
val Date.dayShortcut: String
    get() = SimpleDateFormat("EE", Locale.getDefault()).format(this)

val Date.dayName: String
    get() = SimpleDateFormat("EEEE", Locale.getDefault()).format(this)

suspend fun Date.formatToLocale(): String {
    val isImperialUnit = currentUser?.getConfigImmediately()?.isImperialUnit ?: false

    // The year part is stripped from the locale pattern
    return if (LanguageManager.isEnLocale() && !isImperialUnit) {
        val simpleDateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT, Locale.UK) as SimpleDateFormat
        var dateFormat = simpleDateFormat.toPattern()
        // The regex deletes each run of y together with the non-letter characters around it, so
        // "MMMM d, y" becomes "MMMM d".
        dateFormat = dateFormat.replace("[^\\p{Alpha}]*y+[^\\p{Alpha}]*".toRegex(), "")
        simpleDateFormat.applyPattern(dateFormat)
        simpleDateFormat.format(this)
    } else {
        val simpleDateFormat = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT) as SimpleDateFormat
        var dateFormat = simpleDateFormat.toPattern()
        dateFormat = dateFormat.replace("[^\\p{Alpha}]*y+[^\\p{Alpha}]*".toRegex(), "")
        simpleDateFormat.applyPattern(dateFormat)
        simpleDateFormat.format(this)
    }
}

suspend fun Date.formatDateToLocale(isNumbersOnly: Boolean = false): String? {
    return try {
        val isImperialUnit = currentUser?.getConfigImmediately()?.isImperialUnit ?: false

        // isNumbersOnly returns the short numeric date with the year kept and no pattern edits.
        return if (isNumbersOnly) {
            if (LanguageManager.isEnLocale() && !isImperialUnit) {
                DateFormat.getDateInstance(DateFormat.SHORT, Locale.UK).format(this)
            } else DateFormat.getDateInstance(DateFormat.SHORT).format(this)
        } else if (LanguageManager.isEnLocale() && !isImperialUnit) {
            val simpleDateFormat = DateFormat.getDateInstance(DateFormat.LONG, Locale.UK) as SimpleDateFormat
            var dateFormat = simpleDateFormat.toPattern()
            dateFormat = dateFormat.replace("[^\\p{Alpha}]*y+[^\\p{Alpha}]*".toRegex(), "")
            simpleDateFormat.applyPattern(dateFormat)
            return simpleDateFormat.format(this)
        } else {
            val simpleDateFormat = DateFormat.getDateInstance(DateFormat.LONG) as SimpleDateFormat
            var dateFormat = simpleDateFormat.toPattern()
            // These replacements remove every matching quoted literal, not only the one next to
            // the year, before the year regex runs.
            if (LanguageManager.isRuLocale()) dateFormat = dateFormat.replace("'г'.", "")
            if (LanguageManager.isPtLocale() || LanguageManager.isEsLocale()) dateFormat = dateFormat.replace("'de'", "")
            dateFormat = dateFormat.replace("[^\\p{Alpha}]*y+[^\\p{Alpha}]*".toRegex(), "")
            simpleDateFormat.applyPattern(dateFormat)
            simpleDateFormat.format(this)
        }
    } catch (error: Exception) {
        Logger.error(error)

        try {
            val simpleDateFormat = SimpleDateFormat("dd MMMM", Locale.getDefault())
            simpleDateFormat.format(this)
        } catch (error: Exception) {
            Logger.error(error)
            CrashlyticsManager.logException(error)
            null
        }
    }
}

fun Date.formatTimeToLocale(): String {
    // Uses the short time style of the default locale, with no language or unit check, unlike the
    // date formatters above.
    val timeFormat = DateFormat.getTimeInstance(DateFormat.SHORT)
    return timeFormat.format(this)
}

/**
 * runCatching also catches Errors, so any failure is logged and gives null.
 */
fun Date.asString(): String? = kotlin.runCatching { toString() }.onFailure { error ->
    Logger.error(Exception(error))
    CrashlyticsManager.logException(Exception(error))
}.getOrNull()

fun Date.getAge(): Double {
    // Divides the day count from DateUtils by 365.3, so 730 days gives about 1.998.
    return DateUtils.getDateDiff(this, Date(), TimeUnit.DAYS) / 365.3
}
