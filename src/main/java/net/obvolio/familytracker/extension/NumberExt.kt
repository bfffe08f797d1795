/*
 * Display helpers: dp and pixel conversion through the app's display metrics, unit conversions
 * rounded to one decimal, zero-padding, date construction and decimal rounding.
 */
package net.obvolio.familytracker.extension

import android.util.TypedValue
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import net.obvolio.familytracker.app.App
import net.obvolio.familytracker.app.app

fun Number.dpToPixels(): Float =
    TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this.toFloat(),
        app.resources.displayMetrics
    )

fun Number.pixelsToDp(): Float =
    this.toFloat() / App.instance.getResources().displayMetrics.density

fun Number.percentOf(of: Double) = (toDouble().div(100)) * of

fun Number.metersToKilometers() = (this.toDouble() / 1000.0).round(1)

fun Number.metersToFeet() = (this.toDouble() * 3.28084).round(1)

fun Number.metersToMiles() = (this.toDouble() * 0.000621371).round(1)

fun Number.round(decimalPoints: Int): Double =
    DecimalFormat("#." + "#".repeat(decimalPoints), DecimalFormatSymbols(Locale.ENGLISH)).run {
        roundingMode = RoundingMode.HALF_UP
        format(this@round.toDouble()).toDouble()
    }

/**
 * Zero-pads to the given width, so 7.addPrefix(2) gives 07.
 */
fun Number.addPrefix(numberOfDigits: Int): String = String.format("%0" + numberOfDigits + "d", this)

fun Number.toDate(): Date = Date(this.toLong())

fun Number.localizeNumberFromEnglishToArabic(trimTrailingZero: Boolean = true): String =
    this.toString().localizeNumberFromEnglishToArabic(trimTrailingZero)

fun Double.toTwoDecimalPlaces() = BigDecimal(this).setScale(2, RoundingMode.HALF_UP).toDouble()


/**
 * For example, 2.345 becomes 23.45, rounds to 23, then gives 2.3.
 */
fun Double.roundToNearestTenth() = (this * 10).roundToInt() / 10.0
