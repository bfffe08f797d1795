/*
 * Extension helpers on String and CharSequence for parsing coordinates, dates and number pairs,
 * hashing, truncating, case conversion and localizing digits. Most functions stand alone.
 * localizeNumberFromEnglishToArabic calls trimTrailingZero before it swaps digits, and the case
 * converters build on capitalizeFirstLetter and lowerCaseFirstLetter. The only shared state is a
 * private mutex that serializes tosha256 calls.
 */
package net.obvolio.familytracker.extension

import com.google.android.gms.maps.model.LatLng
import com.google.common.base.CaseFormat
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DateUtils
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.view.manager.LanguageManager
import java.security.MessageDigest
import java.text.ParseException
import java.util.Date
import java.util.Locale

val String.Companion.Null: String
    get() = "null"

val String.Companion.empty: String
    get() = ""

val String.Companion.space: String
    get() = " "

val String.Companion.comma: String
    get() = ","

/**
 * This throws when there is no dot, because lastIndexOf returns -1. For "a/b.tar.gz" it returns
 * "a/b.tar".
 */
fun String.filePathWithoutExtension() = this.substring(0, this.lastIndexOf('.'))

@Throws(ParseException::class)
fun String.toDate(): Date = DateUtils.fromString(this, "dd/MM/yyy")

fun String.toLatLng(): LatLng? = try {
    // Destructuring takes the first two parts and ignores any further commas. Fewer than two parts
    // throws, which the catch turns into null.
    var (latString, lngString) = this.split(",")
    latString = latString.trim()
    lngString = lngString.trim()
    LatLng(latString.toDouble(), lngString.toDouble())
} catch (ex: Exception) {
    // Each failure is reported to CrashlyticsManager before null is returned.
    CrashlyticsManager.logException(Exception("String is not convertible to LatLng, cause: ${ex.cause}", ex))
    null
}

/**
 * Accepts latitude within -90..90 and longitude within -180..180, each with an optional sign and
 * decimals, with optional spaces after the comma. For example "45.5, -120" matches and "91,0" does
 * not.
 */
fun String.isLatLng() = Regex("^[-+]?([1-8]?\\d(\\.\\d+)?|90(\\.0+)?),\\s*[-+]?(180(\\.0+)?|((1[0-7]\\d)|([1-9]?\\d))(\\.\\d+)?)$").matches(this)

/**
 * Splitting on ", " and parentheses turns "(3, 7)" into [3, 7] and then the pair (3, 7). Numbers
 * past the second are ignored, fewer than two makes first() throw, and non-numeric parts throw
 * NumberFormatException.
 */
fun String.toLongPair(): Pair<Long, Long> = this
    .split(", ", "(", ")")
    .filter{ it.isNotEmpty() }
    .map { it.toLong() }
    .zipWithNext()
    .first()

/**
 * Null counts as a match, so only a non-null sequence of a different length gives false.
 */
fun CharSequence?.isNullOrHasLength(length: Int): Boolean {
    return if (this == null) {
        true
    } else this.length == length
}

/**
 * This also rejects the literal text held by String.Null.
 */
fun CharSequence?.isNotNullNorEmpty() = this != null && this != String.Null && this.isNotEmpty()

/**
 * Shared by every tosha256 call so that only one digest runs at a time.
 */
private val mutex = Mutex()
suspend fun String.tosha256(): String = mutex.withLock {
    try {
        val digest: MessageDigest = MessageDigest.getInstance("SHA-256")
        val hash: ByteArray = digest.digest(this.toByteArray(charset("UTF-8")))
        val hexString = StringBuffer()
        for (b in hash) {
            // Masking with 0xff makes the signed byte non-negative, and a padded single digit
            // makes each byte exactly two hex characters, e.g. 0x0a gives "0a".
            val hex = Integer.toHexString(0xff and b.toInt())
            if (hex.length == 1) hexString.append('0')
            hexString.append(hex)
        }
        return@withLock hexString.toString()
    } catch (e: Exception) {
        Logger.error(e)
        // The error is logged and then rethrown, so callers still see the failure.
        throw e
    }
}

/**
 * A longer string keeps numberOfCharacters - 2 characters plus an ellipsis, one short of the
 * limit; "abcdefgh" with 5 gives "abc…". A limit below 2 makes substring throw.
 */
fun String.ellipsizeTo(numberOfCharacters: Int) =
    if (this.length > numberOfCharacters)
        "${substring(0, numberOfCharacters - 2)}\u2026"
    else
        this

/**
 * Trimming runs before the locale check, so non-Arabic locales still lose trailing zeros. In an
 * Arabic locale each ASCII digit becomes its Arabic-Indic counterpart and '.' becomes ','.
 */
fun String.localizeNumberFromEnglishToArabic(trimTrailingZero: Boolean = true): String {

    if (length == 0) {
        return this
    }

    var originalResult = this
    var result = String.empty

    if (trimTrailingZero) {
        originalResult = originalResult.trimTrailingZero()
    }
    if (!LanguageManager.isArLocale()) {
        return originalResult
    }

    originalResult.forEach {
        // Characters outside this table pass through unchanged.
        result += when (it.toString()) {
            "0" -> "\u0660"
            "1" -> "\u0661"
            "2" -> "\u0662"
            "3" -> "\u0663"
            "4" -> "\u0664"
            "5" -> "\u0665"
            "6" -> "\u0666"
            "7" -> "\u0667"
            "8" -> "\u0668"
            "9" -> "\u0669"
            "." -> ","
            else -> it
        }
    }
    return result
}

fun String.trimTrailingZero(): String {
    if (this.isEmpty()) {
        return this
    }

    // Strings without a dot are returned as is, so whole numbers like "100" keep their zeros.
    if (this.indexOf(".") < 0) {
        return this
    }

    // For example "2.500" becomes "2.5" and "3.000" becomes "3".
    return this
        .replace(Regex("0*$"), String.empty) // STEP: Removes trailing zeroes
        .replace(Regex("\\.$"), String.empty) // STEP: If the number is all fractional part, remove the trailing dot
}

/**
 * Each part is capitalized with the rest lowercased, then the first letter is lowered, so
 * "USER_ID" gives "userId". Empty parts from doubled underscores add nothing.
 */
fun String.toCamelCaseWithRootLocale(): String = this
    .split("_")
    .joinToString(separator = String.empty){ it.capitalizeFirstLetter() }
    .lowerCaseFirstLetter()

fun String.toLowerUnderScoreWithRootLocale(): String = CaseFormat.LOWER_CAMEL.to(CaseFormat.LOWER_UNDERSCORE, this)

/**
 * Uppercasing with Locale.ROOT keeps the result independent of the device locale.
 */
fun String.toUpperUnderScoreWithRootLocale(): String = this.toLowerUnderScoreWithRootLocale().uppercase(Locale.ROOT)

fun String.capitalizeFirstLetter(): String {
    if (this.isEmpty()) return ""
    val first = this.substring(startIndex = 0, endIndex = 1).uppercase(Locale.ROOT)
    if (this.count() == 1) return first
    return first + this.substring(startIndex = 1).lowercase(Locale.ROOT)
}

fun String.lowerCaseFirstLetter(): String {
    if (this.isEmpty()) return ""
    val first = this.substring(startIndex = 0, endIndex = 1).lowercase(Locale.ROOT)
    if (this.count() == 1) return first
    // Unlike capitalizeFirstLetter, the remainder keeps its original case.
    return first + this.substring(startIndex = 1)
}
