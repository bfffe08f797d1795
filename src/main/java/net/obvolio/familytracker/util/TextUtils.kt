/*
 * String helpers: a hex MD5 digest, HTML-based colouring and underlining through HtmlCompat legacy
 * mode, and a count of non-alphanumeric characters.
 */
package net.obvolio.familytracker.util

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import java.security.MessageDigest
import net.obvolio.familytracker.app.app

object TextUtils {

    private const val EMPTY_STRING: String = ""

    /**
     * Hashes the UTF-8 bytes of data, so the output is always 32 lowercase hex characters (16
     * bytes).
     */
    fun generateMD5(data: String): String {
        val bytes = MessageDigest
            .getInstance("MD5")
            .apply { update(data.toByteArray()) }
            .digest()
        val stringBuffer = StringBuffer()
        for (i in bytes.indices) {
            // Masking keeps two digits per byte: byte -1 becomes 255 and then "ff", where the
            // unmasked Int would print as "ffffffff".
            stringBuffer.append("%02x".format(bytes[i].toInt() and 0xff))
        }
        return stringBuffer.toString()
    }

    fun getColoredText(text: String, colorResId: Int): CharSequence {
        return HtmlCompat.fromHtml(
            "<font color=\"${ContextCompat.getColor(app, colorResId)}\">$text</font>",
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
    }

    fun getUnderlinedText(text: String): CharSequence =
        HtmlCompat.fromHtml("<u>$text<u>", HtmlCompat.FROM_HTML_MODE_LEGACY)

    /**
     * Spaces, punctuation and non-ASCII letters all count, so "a b!" gives 2.
     */
    fun countSpecialCharacters(input: String): Int =
        Regex("[^a-zA-Z0-9]").findAll(input).count()
}
