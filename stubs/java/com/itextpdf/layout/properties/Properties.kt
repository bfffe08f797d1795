// Stand-in for iText (com.itextpdf), which is not to be used here (AGPL): the few members the
// health report export calls, handing the work on to OpenPDF (com.github.librepdf:openpdf), so
// that the export writes a real PDF.
package com.itextpdf.layout.properties

enum class TextAlignment { LEFT, CENTER, RIGHT, JUSTIFIED }

enum class VerticalAlignment { TOP, MIDDLE, BOTTOM }

/** A width, here only as a percentage of the page's text width. */
class UnitValue private constructor(internal val percent: Float) {
    companion object {
        @JvmStatic
        fun createPercentValue(percent: Float) = UnitValue(percent)
    }
}
