// Stand-in for iText (com.itextpdf), which is not to be used here (AGPL): the few members the
// health report export calls, handing the work on to OpenPDF (com.github.librepdf:openpdf), so
// that the export writes a real PDF.
package com.itextpdf.kernel.geom

/** A page size in points. */
class PageSize private constructor(internal val width: Float, internal val height: Float) {
    companion object {
        @JvmField
        val A4 = PageSize(595f, 842f)
    }
}
