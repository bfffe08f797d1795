// Stand-in for iText (com.itextpdf), which is not to be used here (AGPL): the few members the
// health report export calls, handing the work on to OpenPDF (com.github.librepdf:openpdf), so
// that the export writes a real PDF.
package com.itextpdf.io.image

/** Encoded image bytes (PNG or JPEG). */
class ImageData internal constructor(internal val bytes: ByteArray)

object ImageDataFactory {
    @JvmStatic
    fun create(bytes: ByteArray) = ImageData(bytes)
}
