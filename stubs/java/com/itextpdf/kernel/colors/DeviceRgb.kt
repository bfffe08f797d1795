// Stand-in for iText (com.itextpdf), which is not to be used here (AGPL): the few members the
// health report export calls, handing the work on to OpenPDF (com.github.librepdf:openpdf), so
// that the export writes a real PDF.
package com.itextpdf.kernel.colors

/** A color from red, green and blue, each 0..255. */
class DeviceRgb(internal val red: Int, internal val green: Int, internal val blue: Int)
