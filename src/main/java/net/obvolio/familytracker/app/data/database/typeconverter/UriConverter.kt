/*
 * Room converter that stores an android.net.Uri as its string form and rebuilds it with Uri.parse,
 * passing null through unchanged.
 */
package net.obvolio.familytracker.app.data.database.typeconverter

import android.net.Uri
import androidx.room.TypeConverter

class UriConverter {
    @TypeConverter
    fun fromUri(uri: Uri?): String? {
        return uri?.toString()
    }

    @TypeConverter
    fun fromString(uri: String?): Uri? {
        return uri?.let {
            Uri.parse(uri)
        }
    }
}
