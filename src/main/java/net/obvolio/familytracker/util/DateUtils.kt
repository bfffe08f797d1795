/*
 * Time and date helpers for the app: wall-clock readings, text formatting of epoch millis with
 * SimpleDateFormat patterns in the default locale, calendar-day checks, and java.time lists of
 * start-of-day epoch millis in the system zone. Calendar-day checks format both values as
 * "yyyyMMdd" and compare the strings, so time of day is ignored. isToday and isYesterday measure
 * against TimelineManager.getDate() rather than the device clock. Formatters are created inside
 * each call, so no SimpleDateFormat instance is shared between calls or threads. Several failures
 * are logged to Logger or CrashlyticsManager and turned into null, false or an empty list.
 */
package net.obvolio.familytracker.util

import android.text.format.DateFormat
import java.text.DateFormatSymbols
import java.text.ParseException
import java.text.SimpleDateFormat
import java.time.Instant
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.LocalTime
import java.time.Period
import java.time.ZoneId
import java.time.format.TextStyle
import java.time.temporal.TemporalAdjusters
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit
import kotlin.math.max
import kotlin.math.min

import net.obvolio.familytracker.R
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.manager.TimelineManager
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.extension.formatDateToLocale
import net.obvolio.familytracker.extension.formatTimeToLocale
import net.obvolio.familytracker.extension.dayName
import net.obvolio.familytracker.extension.dayShortcut
import net.obvolio.familytracker.extension.getStartOfDay
import net.obvolio.familytracker.extension.isToday
import net.obvolio.familytracker.extension.isYesterday
import net.obvolio.familytracker.extension.localizeNumberFromEnglishToArabic
import net.obvolio.familytracker.extension.sameDayAs
import net.obvolio.familytracker.extension.toDate
import net.obvolio.familytracker.service.CrashlyticsManager

object DateUtils {
    /**
     * Held as an Int; getRelativeTimeSpanString widens it to Long and uses it as the minimum
     * resolution.
     */
    val ONE_MINUTE_IN_MILLIS = 60000

    fun getUnixTimeInSeconds() = System.currentTimeMillis() / 1000L

    fun getUnixTimeInMillis() = System.currentTimeMillis()

    /**
     * Built fresh on every read; Calendar months are 0-based, so 1 is added and March gives 3.
     */
    val currentCalendarDay: CalendarDay
        get() {
            val date = Date()
            val calendar = Calendar.getInstance(Locale.getDefault())
            calendar.time = date

            val day = calendar[Calendar.DAY_OF_MONTH]
            val month = calendar[Calendar.MONTH] + 1
            val year = calendar[Calendar.YEAR]

            return CalendarDay(day, month, year)
        }

    @Deprecated("You need to test it on different locales (Arabic, Turkish) before using it on production ")
    fun convertToHours(seconds: Long): String {

        // Worked example: 3725 s gives hour 1, minute 2, sec 5, which prints "01:02:05"; 125 s has
        // no hours and prints "02:05". Hours are not wrapped, so 90000 s prints "25:00:00".
        val hour: Long = seconds / 3600
        val minute: Long = ((seconds % 3600) / 60)
        val sec: Long = (seconds % 60)

        return if (hour == 0L) {
            java.lang.String.format(Locale.getDefault(), "%02d:%02d", minute, sec)
        } else {
            java.lang.String.format(Locale.getDefault(), "%02d:%02d:%02d", hour, minute, sec)
        }
    }

    /**
     * No locale is passed, so the default locale is used for parsing; text that does not match the
     * pattern throws ParseException to the caller.
     */
    @Throws(ParseException::class)
    fun fromString(dateString: String, dateFormat: String): Date =
        SimpleDateFormat(dateFormat).parse(dateString)

    /**
     * The Calendar.DAY_OF_WEEK of day 1 of the month, where 1 is Sunday and 7 is Saturday; null
     * when the month text cannot be parsed.
     */
    fun getFirstDayInMonth(month: Int, year: Int): Int? =
        getCalendarForMonth(month, year)?.get(Calendar.DAY_OF_WEEK)

    fun getDaysInMonth(month: Int, year: Int): Int? =
        getCalendarForMonth(month, year)?.getActualMaximum(Calendar.DAY_OF_MONTH)

    private fun getCalendarForMonth(month: Int, year: Int): Calendar? {
        // month is 1-based here, so month 3 builds "3/1/<year>". SimpleDateFormat is lenient by
        // default, so month 13 rolls into January of the next year.
        val dateString = String.format(Locale.getDefault(), "%s/1/%s", month, year)
        val format = SimpleDateFormat("MM/dd/yyyy", Locale.getDefault())
        var date: Date? = null

        try {
            date = format.parse(dateString)
        } catch (e: ParseException) {
            e.printStackTrace()
            Logger.error(e)
        }

        val calendar = Calendar.getInstance(Locale.getDefault())
        // A parse failure has already been logged above; callers get null.
        if (date == null) return null
        calendar.time = date

        return calendar
    }

    /**
     * monthNumber is 1-based (1 gives January), and 0 throws ArrayIndexOutOfBoundsException.
     */
    fun getLocalizedMonthName(monthNumber: Int): String =
        DateFormatSymbols().months[monthNumber - 1]

    /**
     * Always 24-hour ("HH"), whatever the device setting.
     */
    fun formatTime(timeInMillis: Long): String =
        SimpleDateFormat("HH:mm", Locale.getDefault()).format(timeInMillis)

    /**
     * 12-hour clock ("hh") followed by the locale's AM/PM marker.
     */
    fun formatTimeWithMarker(timeInMillis: Long): String =
        SimpleDateFormat("hh:mm a", Locale.getDefault()).format(timeInMillis)

    fun formatToPreferredTimeSystem(timeInMillis: Long): String =
        timeInMillis.toDate().formatTimeToLocale()

    /**
     * Returns 0 to 23; getMinute below returns 0 to 59.
     */
    fun getHourOfDay(timeInMillis: Long): Int =
        SimpleDateFormat("H", Locale.getDefault()).format(timeInMillis).toInt()

    fun getMinute(timeInMillis: Long): Int =
        SimpleDateFormat("m", Locale.getDefault()).format(timeInMillis).toInt()

    /**
     * Same-day values show only the time, for example "14:05"; other days show the month name and
     * day number with no time.
     */
    fun formatDateTime(timeInMillis: Long): String =
        if (isToday(timeInMillis)) formatTime(timeInMillis)
        else formatDate(timeInMillis)

    /**
     * "hh" with no marker, so 2 PM and 2 AM both print as "02:..."; the next function adds the
     * marker.
     */
    fun formatDateTimeWithHours(timeInMillis: Long): String =
        SimpleDateFormat("EEEE hh:mm", Locale.getDefault()).format(timeInMillis)

    fun formatDateTimeWithMonth(timeInMillis: Long): String =
        SimpleDateFormat("EEEE hh:mm a", Locale.getDefault()).format(timeInMillis)

    fun formatDate(timeInMillis: Long): String =
        SimpleDateFormat("MMMM dd", Locale.getDefault()).format(timeInMillis)

    fun formatDateWithoutHours(timeInMillis: Long): String =
        SimpleDateFormat("MMM dd, yyyy", Locale.getDefault()).format((timeInMillis))

    fun formatDateWithHours(timeInMillis: Long): String =
        SimpleDateFormat("MMM dd yyyy, hh:mm", Locale.getDefault()).format(timeInMillis)

    /**
     * A null reference date makes format throw IllegalArgumentException, which is caught here and
     * yields false.
     */
    fun isToday(timeInMillis: Long): Boolean {
        return try {
            val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            val todayDateString = dateFormat.format(timeInMillis)
            val date = TimelineManager.getDate()
            todayDateString == dateFormat.format(date?.time)
        } catch (e: Exception) {
            CrashlyticsManager.logException(Exception("Cannot check whether the date is today or not!", e))
            false
        }
    }

    /**
     * Locale.ENGLISH keeps digits and the AM/PM marker in English whatever the device locale.
     */
    fun formatDateWithHour(timeInMillis: Long): String =
        SimpleDateFormat("yyyy-MM-dd hh:mm:ss a", Locale.ENGLISH).format(timeInMillis)

    fun isYesterday(timeInMillis: Long): Boolean {
        return try {
            val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
            val yesterdayDateString = dateFormat.format(timeInMillis)
            val date = TimelineManager.getDate()
            date?.let {
                // Yesterday is the reference instant minus a fixed 86,400,000 ms (24 h), reduced
                // to its calendar day; a null reference date gives false.
                val yesterday = it.time - 86400000L
                yesterdayDateString == dateFormat.format(yesterday)
            } ?: false
        } catch (e: Exception) {
            CrashlyticsManager.logException(Exception("Cannot check whether the date is yesterday or not!", e))
            false
        }
    }

    /**
     * Both values are formatted in the default time zone, so two instants match when they fall on
     * the same local calendar day.
     */
    fun hasSameDate(millisFirst: Long, millisSecond: Long): Boolean {
        val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.getDefault())
        return dateFormat.format(millisFirst) == dateFormat.format(millisSecond)
    }

    /**
     * Instant.parse expects ISO-8601 instant text such as "...T12:00:00Z"; invalid text throws
     * DateTimeParseException, which is not caught here.
     */
    fun iso8601ToLocalDate(dateText: String): Date {
        return Date.from(Instant.parse(dateText))
    }

    fun utcDateToISO8601(date: Date): String? {
        return try {
            val timeZoneUTC = TimeZone.getTimeZone("UTC")
            val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ENGLISH)
            // example friday, 7. april 2017 12:00:00 -> 2017-04-07T12:00:00.000Z
            format.timeZone = timeZoneUTC

            format.format(date)
        } catch (e: AssertionError) {
            val exception = Exception("AssertionError :${e.message}")
            Logger.error(exception)
            CrashlyticsManager.logException(exception)
            return null
        } catch (e: Exception) {
            Logger.error(e)
            CrashlyticsManager.logException(e)
            return null
        }
    }

    /**
     * Positive when date2 is later. TimeUnit.convert truncates toward zero: 90 minutes in HOURS
     * gives 1, and -90 minutes gives -1.
     */
    fun getDateDiff(date1: Date, date2: Date, timeUnit: TimeUnit): Long {
        val diffInMillis = date2.time - date1.time
        return timeUnit.convert(diffInMillis, TimeUnit.MILLISECONDS)
    }

    fun getMonthAndDay(date: Date): String = SimpleDateFormat("MMM dd", Locale.getDefault()).format(date)

    suspend fun getHistoryCardDetailsDate(date: Date): String? {
        return when {
            date.isToday -> Resources.getString(R.string.today)
            date.isYesterday -> Resources.getString(R.string.yesterday)
            else -> date.dayShortcut + " " + (date.formatDateToLocale(true) ?: "")
        }
    }

    suspend fun getHistoryScreenDate(date: Date): String? {
        return when {
            date.isToday -> Resources.getString(R.string.today)
            date.isYesterday -> Resources.getString(R.string.yesterday)
            else -> date.dayName + " " + (date.formatDateToLocale(true) ?: "")
        }
    }

    /**
     * Only the days field is returned: "P1M3D" gives 3 because months and years are dropped, while
     * "P2W" gives 14 because Period.parse turns weeks into days.
     */
    fun getDaysFromISO8601(text: String): Int {
        return Period.parse(text).days
    }

    /**
     * Reads the device's 12/24-hour setting through the application context.
     */
    fun is24HourFormat() = DateFormat.is24HourFormat(app)

    fun isSameDay(date: Date, otherDate: Date): Boolean {
        // Locale.ROOT fixes the digits, but the time zone is still the default one, so the result
        // matches hasSameDate.
        val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.ROOT)
        return dateFormat.format(date) == dateFormat.format(otherDate)
    }

    fun getDatesBetweenAndIncluding(date: Date, otherDate: Date): List<Date> {
        try {
            // Equal instants give an empty list, not a single day.
            if (date == otherDate) return listOf()
            val dates = mutableListOf<Date>()
            // The arguments may come in either order because min and max pick the range. A range
            // from Monday evening to Wednesday morning yields three entries, one for each day with
            // both ends included.
            var tempDate = min(date.time, otherDate.time).toDate()
            val to = max(date.time, otherDate.time).toDate()
            while (tempDate <= to || tempDate.sameDayAs(to)) {
                val dateWithoutTime = tempDate.getStartOfDay()
                dates.add(dateWithoutTime)
                // A calendar day, not 24 h: after a 25-hour day, 24 h from midnight is still the same day.
                tempDate = Calendar.getInstance().apply { time = dateWithoutTime; add(Calendar.DATE, 1) }.time
            }
            return dates
                .sortedBy { it.time }
        } catch (e: java.lang.OutOfMemoryError) {
            // The error is logged and then rethrown as a RuntimeException. Other exceptions below
            // are logged and rethrown unchanged.
            CrashlyticsManager.logException(Exception(e.message))
            throw java.lang.RuntimeException("Out of memory error when get dates between two dates")
        } catch (e: Exception) {
            CrashlyticsManager.logException(e)
            throw e
        }
    }

    /**
     * With a one-minute resolution, spans shorter than a minute are shown in minutes; Latin digits
     * in the result are then converted by localizeNumberFromEnglishToArabic.
     */
    fun getRelativeTimeSpanString(time: Long, currentTime: Long) =
        android.text.format.DateUtils.getRelativeTimeSpanString(time, currentTime, ONE_MINUTE_IN_MILLIS.toLong())
            .toString()
            .localizeNumberFromEnglishToArabic()

    /**
     * Minutes are not capped at 59: 3,725,000 ms is 62 min 5 s and prints "62:05". Locale.ROOT
     * keeps the digits Latin.
     */
    fun formatTime(milliseconds: Int): String {
        val minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds.toLong())
        val seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds.toLong()) % 60
        return String.format(Locale.ROOT, "%02d:%02d", minutes, seconds)
    }

    fun getStartAndEndOfDay(date: LocalDate): Pair<Instant, Instant> {
        val zone = ZoneId.systemDefault()

        val startOfDay = date.atStartOfDay(zone)
        // The end is the last nanosecond before the next local midnight. plusDays on a
        // ZonedDateTime keeps local time, so on a 23- or 25-hour day the span follows the local
        // day length.
        val endOfDay = startOfDay.plusDays(1).minusNanos(1)

        return Pair(
            startOfDay.toInstant(),
            endOfDay.toInstant()
        )
    }

    fun getLastSevenStartDaysInMillis(): List<Long> {
        try {
            val zone = ZoneId.systemDefault()
            val today = LocalDate.now(zone)

            // Seven midnights with today's last, because reversed puts the oldest first.
            return (0 until 7).map { daysAgo ->
                today.minusDays(daysAgo.toLong())
                    .atStartOfDay(zone)
                    .toInstant()
                    .toEpochMilli()
            }.reversed()
        } catch (e: Exception) {
            // Any failure is logged and gives an empty list instead of seven entries.
            Logger.error(e)
            return listOf()
        }
    }

    fun getShortDayNameFromMillis(millis: Long): String =
        SimpleDateFormat("EEE", Locale.getDefault()).format(Date(millis))

    fun getDayNameFromMillis(millis: Long): String {
        return Instant.ofEpochMilli(millis)
            .atZone(ZoneId.systemDefault())
            .dayOfWeek
            .getDisplayName(TextStyle.FULL, Locale.getDefault())
    }

    /**
     * Truncates to local midnight in the system zone: 15:30 becomes 00:00 of the same day.
     */
    fun getStartOfDayInMillis(date: Date): Long {
        return date.toInstant()
            .atZone(ZoneId.systemDefault())
            .toLocalDate()
            .atStartOfDay(ZoneId.systemDefault())
            .toInstant()
            .toEpochMilli()
    }

    /**
     * 1 to 12 in the system zone; getDayNumber below returns 1 to 31.
     */
    fun getMonthNumber(millis: Long): Int {
        val instant = Instant.ofEpochMilli(millis)
        val localDateTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault())
        return localDateTime.monthValue
    }

    fun getDayNumber(millis: Long): Int {
        val instant = Instant.ofEpochMilli(millis)
        val localDateTime = LocalDateTime.ofInstant(instant, ZoneId.systemDefault())
        return localDateTime.dayOfMonth
    }

    fun getStartOfDayMillisForMonth(
        year: Int,
        month: Int,
        zoneId: ZoneId = ZoneId.systemDefault()
    ): List<Long> {
        // month is 1-based, and LocalDate.of throws DateTimeException for an invalid month or
        // year.
        val firstDayOfMonth = LocalDate.of(year, month, 1)
        val lastDayOfMonth = firstDayOfMonth.with(TemporalAdjusters.lastDayOfMonth())

        val millisList = mutableListOf<Long>()

        var currentDate = firstDayOfMonth
        // One entry per day of the month, with both ends included: a leap-year February gives 29
        // values.
        while (!currentDate.isAfter(lastDayOfMonth)) {
            val startOfDay = currentDate
                .atTime(LocalTime.MIDNIGHT)
                .atZone(zoneId)
                .toInstant()
                .toEpochMilli()
            millisList.add(startOfDay)
            currentDate = currentDate.plusDays(1)
        }

        return millisList
    }

    /**
     * Paired with convertLocalDateToMillis: applying both returns the start of the original
     * instant's local day.
     */
    fun convertMillisToLocalDate(epochMilli: Long): LocalDate {
        return Instant.ofEpochMilli(epochMilli)
            .atZone(ZoneId.systemDefault())
            .toLocalDate()
    }

    fun convertLocalDateToMillis(localDate: LocalDate): Long {
        return localDate
            .atStartOfDay(ZoneId.systemDefault())
            .toInstant()
            .toEpochMilli()
    }

    fun formatDateMonthYear(timeInMillis: Long): String =
        SimpleDateFormat("MMM yyyy", Locale.getDefault()).format(timeInMillis)

    /**
     * pattern follows SimpleDateFormat syntax; an invalid pattern throws IllegalArgumentException.
     */
    fun getDateByPattern(timeInMillis: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(timeInMillis)

    /**
     * Holds a 1-based month, as filled by currentCalendarDay; toString prints day, month and year
     * separated by "/", with no zero padding.
     */
    class CalendarDay(
        private var day: Int,
        private var month: Int,
        private var year: Int
    ) {
        override fun toString(): String {
            return String.format(Locale.getDefault(), "%s/%s/%s", day, month, year)
        }
    }
}
