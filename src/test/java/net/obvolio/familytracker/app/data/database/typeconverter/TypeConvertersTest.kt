/*
 * Round-trips values through the database type converters for Uri, MapType and the JSON payload,
 * including null.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import android.app.Application
import android.net.Uri
import net.obvolio.familytracker.app.enums.MapType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TypeConvertersTest {

    @Test
    fun storedValuesReadBackAsTheyWereWritten() {
        val uris = UriConverter()
        val uri = Uri.parse("content://net.obvolio.familytracker.provider/files/avatar.jpg")
        // Writing to a string and reading it back yields an equal Uri.
        assertEquals(uri, uris.fromString(uris.fromUri(uri)))
        assertNull(uris.fromUri(null))

        val maps = MapTypeConverter()
        // Each MapType value must map to a string that maps back to the same value.
        MapType.values().forEach { assertEquals(it, maps.fromString(maps.fromMapType(it))) }

        val payloads = JsonElementConverter()
        // A null written through the converter reads back as null.
        assertNull(payloads.fromString(payloads.fromJsonElement(null)))
    }
}
