// Stand-in for iText (com.itextpdf), which is not to be used here (AGPL): the few members the
// health report export calls, handing the work on to OpenPDF (com.github.librepdf:openpdf), so
// that the export writes a real PDF.
package com.itextpdf.layout

import com.itextpdf.kernel.colors.DeviceRgb
import com.itextpdf.kernel.geom.PageSize
import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.layout.element.BlockElement
import com.itextpdf.layout.element.Image
import com.itextpdf.layout.element.Paragraph
import com.itextpdf.layout.element.Table
import com.itextpdf.layout.properties.TextAlignment
import com.itextpdf.layout.properties.VerticalAlignment
import com.lowagie.text.Anchor
import com.lowagie.text.Element
import com.lowagie.text.Font
import com.lowagie.text.Rectangle
import com.lowagie.text.pdf.PdfPCell
import com.lowagie.text.pdf.PdfPTable
import com.lowagie.text.pdf.PdfWriter
import java.awt.Color

/** Lays the added elements out on pages with OpenPDF; close() ends the PDF and its stream. */
class Document(pdfDocument: PdfDocument, pageSize: PageSize) {
    private val document = com.lowagie.text.Document(Rectangle(pageSize.width, pageSize.height))

    init {
        PdfWriter.getInstance(document, pdfDocument.writer.outputStream)
        document.open()
    }

    /**
     * Only a Paragraph or a Table can be added, through this overload and the next. iText's
     * Document.add also takes any other block element or an Image.
     */
    fun add(element: Paragraph): Document = apply { document.add(paragraph(element, null)) }

    fun add(element: Table): Document = apply { document.add(table(element)) }

    fun close() {
        document.close()
    }

    private fun color(rgb: DeviceRgb?) = rgb?.let { Color(it.red, it.green, it.blue) }

    private fun alignment(alignment: TextAlignment?) = when (alignment) {
        TextAlignment.CENTER -> Element.ALIGN_CENTER
        TextAlignment.RIGHT -> Element.ALIGN_RIGHT
        TextAlignment.JUSTIFIED -> Element.ALIGN_JUSTIFIED
        else -> Element.ALIGN_LEFT
    }

    /** A paragraph in its own style, falling back to its cell's for what it does not set. */
    private fun paragraph(p: Paragraph, cell: BlockElement<*>?): com.lowagie.text.Paragraph {
        val bold = p.bold || cell?.bold == true
        val italic = p.italic || cell?.italic == true
        val style = (if (bold) Font.BOLD else 0) or (if (italic) Font.ITALIC else 0)
        val font = Font(Font.HELVETICA, p.fontSize ?: cell?.fontSize ?: 12f, style, color(p.fontColor ?: cell?.fontColor) ?: Color.BLACK)
        val result = com.lowagie.text.Paragraph(p.text, font)
        result.alignment = alignment(p.textAlignment ?: cell?.textAlignment)
        result.spacingBefore = p.marginTop
        p.links.forEach { link ->
            val anchor = Anchor(link.text, Font(Font.HELVETICA, font.size, style or Font.UNDERLINE, Color.BLUE))
            anchor.reference = link.action.uri
            result.add(com.lowagie.text.Chunk(" "))
            result.add(anchor)
        }
        return result
    }

    private fun image(image: Image): com.lowagie.text.Image {
        val result = com.lowagie.text.Image.getInstance(image.data.bytes)
        val width = image.width
        val height = image.height
        if (width != null && height != null) result.scaleAbsolute(width, height)
        return result
    }

    private fun table(table: Table): PdfPTable {
        val result = PdfPTable(table.columnWidths)
        result.widthPercentage = table.width?.percent ?: 100f
        result.setSpacingBefore(table.marginTop)
        table.cells.forEach { cell ->
            val pdfCell = PdfPCell()
            if (!cell.hasBorder) pdfCell.border = Rectangle.NO_BORDER
            color(cell.backgroundColor)?.let { pdfCell.backgroundColor = it }
            cell.padding?.let { pdfCell.setPadding(it) }
            pdfCell.horizontalAlignment = alignment(cell.textAlignment)
            pdfCell.verticalAlignment = when (cell.verticalAlignment ?: table.verticalAlignment) {
                VerticalAlignment.MIDDLE -> Element.ALIGN_MIDDLE
                VerticalAlignment.BOTTOM -> Element.ALIGN_BOTTOM
                else -> Element.ALIGN_TOP
            }
            cell.content.forEach { content ->
                when (content) {
                    is Paragraph -> pdfCell.addElement(paragraph(content, cell))
                    is Image -> pdfCell.addElement(image(content).also { it.alignment = alignment(cell.textAlignment) })
                }
            }
            result.addCell(pdfCell)
        }
        return result
    }
}
