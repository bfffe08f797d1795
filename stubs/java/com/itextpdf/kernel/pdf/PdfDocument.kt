// Stand-in for iText (com.itextpdf), which is not to be used here (AGPL): the few members the
// health report export calls, handing the work on to OpenPDF (com.github.librepdf:openpdf), so
// that the export writes a real PDF.
package com.itextpdf.kernel.pdf

import java.io.OutputStream

/** Where the PDF is written. */
class PdfWriter(internal val outputStream: OutputStream)

/** A PDF being written to its writer; the layout Document fills it. */
class PdfDocument(internal val writer: PdfWriter)
