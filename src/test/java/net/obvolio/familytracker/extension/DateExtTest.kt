package net.obvolio.familytracker.extension

import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import net.obvolio.familytracker.util.DateUtils
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The day rules the drive report's weeks and the history's day cards are cut by.
 */
@RunWith(RobolectricTestRunner::class)
class DateExtTest {

    private val defaultLocale = Locale.getDefault()
    private val defaultZone = TimeZone.getDefault()

    @After
    fun restore() {
        Locale.setDefault(defaultLocale)
        TimeZone.setDefault(defaultZone)
    }

    private fun date(day: Int, hour: Int = 0, minute: Int = 0): Date =
        Calendar.getInstance().apply { clear(); set(2024, Calendar.MARCH, day, hour, minute) }.time

    @Test
    fun aWeekRunsFromMondayToSundayWhateverDayItIsTakenFrom() {
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"))
        // Locales whose weeks start on Sunday (US) or Monday (France); 11-17 March 2024 is Monday to Sunday.
        listOf(Locale.US, Locale.FRANCE).forEach { locale ->
            Locale.setDefault(locale)
            val expected = (11..17).map { date(it) }
            listOf(date(11, 9), date(14, 18, 30), date(17, 23, 59)).forEach {
                assertEquals("$locale $it", expected, it.week)
            }
        }
    }

    @Test
    fun daysAreCutAtLocalMidnight() {
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"))
        assertEquals(date(10), date(10, 23, 59).startOfDay)
        assertEquals(date(10).time, DateUtils.getStartOfDayInMillis(date(10, 23, 59)))

        // An activity over several days is split at each midnight, also across the clock changes
        // of 10 March (a 23-hour day) and 3 November (a 25-hour day).
        assertEquals(listOf(date(9), date(10), date(11)), DateUtils.getDatesBetweenAndIncluding(date(9, 15), date(11, 9)))
        val november = (2..4).map { Calendar.getInstance().apply { clear(); set(2024, Calendar.NOVEMBER, it) }.time }
        assertEquals(november, DateUtils.getDatesBetweenAndIncluding(november[0], Date(november[2].time + 9 * 3_600_000L)))
    }
}
