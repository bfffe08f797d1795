package net.obvolio.familytracker.api

import android.content.ContentResolver
import android.net.Uri
import java.io.IOException
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.RequestBody
import okio.BufferedSink
import okio.source

/**
 * Multipart file part that streams the content behind [uri] through [contentResolver] when the
 * request is written, so the file is never held in memory whole.
 */
class InputStreamRequestBody(private val contentResolver: ContentResolver, private val uri: Uri) : RequestBody() {

    override fun contentType(): MediaType? = contentResolver.getType(uri)?.toMediaTypeOrNull()

    override fun writeTo(sink: BufferedSink) {
        val inputStream = contentResolver.openInputStream(uri) ?: throw IOException("Cannot open $uri")
        inputStream.source().use { sink.writeAll(it) }
    }
}
