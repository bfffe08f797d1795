// Stand-in for iText (com.itextpdf), which is not to be used here (AGPL): the few members the
// health report export calls, handing the work on to OpenPDF (com.github.librepdf:openpdf), so
// that the export writes a real PDF.
package com.itextpdf.layout.element

import com.itextpdf.io.image.ImageData
import com.itextpdf.kernel.colors.DeviceRgb
import com.itextpdf.kernel.pdf.action.PdfAction
import com.itextpdf.layout.borders.Border
import com.itextpdf.layout.properties.TextAlignment
import com.itextpdf.layout.properties.UnitValue
import com.itextpdf.layout.properties.VerticalAlignment

/** The style an element keeps; each setter returns the element, so calls chain. */
abstract class BlockElement<T : BlockElement<T>> {
    internal var bold = false
    internal var italic = false
    internal var fontSize: Float? = null
    internal var fontColor: DeviceRgb? = null
    internal var textAlignment: TextAlignment? = null
    internal var verticalAlignment: VerticalAlignment? = null
    internal var backgroundColor: DeviceRgb? = null
    internal var padding: Float? = null
    internal var marginTop = 0f
    internal var hasBorder = true

    @Suppress("UNCHECKED_CAST")
    private fun self(block: () -> Unit): T {
        block()
        return this as T
    }

    fun setBold(): T = self { bold = true }
    fun setItalic(): T = self { italic = true }
    fun setFontSize(size: Float): T = self { fontSize = size }
    fun setFontColor(color: DeviceRgb): T = self { fontColor = color }
    fun setTextAlignment(alignment: TextAlignment): T = self { textAlignment = alignment }
    fun setVerticalAlignment(alignment: VerticalAlignment): T = self { verticalAlignment = alignment }
    fun setBackgroundColor(color: DeviceRgb): T = self { backgroundColor = color }
    fun setPadding(padding: Float): T = self { this.padding = padding }
    fun setMarginTop(margin: Float): T = self { marginTop = margin }
    fun setBorder(border: Border?): T = self { hasBorder = border != null }
}

/** A text link. */
class Link(internal val text: String, internal val action: PdfAction)

/** Text, which may end in links. */
class Paragraph(internal val text: String) : BlockElement<Paragraph>() {
    internal val links = ArrayList<Link>()

    fun add(link: Link): Paragraph = apply { links.add(link) }
}

class Image(internal val data: ImageData) : BlockElement<Image>() {
    internal var width: Float? = null
    internal var height: Float? = null

    fun setWidth(width: Float): Image = apply { this.width = width }
    fun setHeight(height: Float): Image = apply { this.height = height }
}

class Cell : BlockElement<Cell>() {
    internal val content = ArrayList<BlockElement<*>>()

    fun add(element: Paragraph): Cell = apply { content.add(element) }
    fun add(element: Image): Cell = apply { content.add(element) }
}

/** Columns with relative widths; cells fill it row by row. */
class Table(internal val columnWidths: FloatArray) : BlockElement<Table>() {
    internal val cells = ArrayList<Cell>()
    internal var width: UnitValue? = null

    fun setWidth(width: UnitValue): Table = apply { this.width = width }
    fun addCell(cell: Cell): Table = apply { cells.add(cell) }
}
