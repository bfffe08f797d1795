package net.obvolio.familytracker.app.manager

import android.graphics.Bitmap
import androidx.core.graphics.drawable.toBitmap
import com.itextpdf.io.image.ImageDataFactory
import com.itextpdf.io.source.ByteArrayOutputStream
import com.itextpdf.kernel.colors.DeviceRgb
import com.itextpdf.kernel.geom.PageSize
import com.itextpdf.kernel.pdf.PdfDocument
import com.itextpdf.kernel.pdf.PdfWriter
import com.itextpdf.kernel.pdf.action.PdfAction
import com.itextpdf.layout.Document
import com.itextpdf.layout.borders.Border
import com.itextpdf.layout.element.Cell
import com.itextpdf.layout.element.Image
import com.itextpdf.layout.element.Link
import com.itextpdf.layout.element.Paragraph
import com.itextpdf.layout.element.Table
import com.itextpdf.layout.properties.TextAlignment
import com.itextpdf.layout.properties.UnitValue
import net.obvolio.familytracker.R
import net.obvolio.familytracker.api.client.HealthApiClient
import net.obvolio.familytracker.api.manager.CircleManager
import net.obvolio.familytracker.api.manager.CircleMemberManager
import net.obvolio.familytracker.api.manager.getCurrentUser
import net.obvolio.familytracker.app.data.database.AppDatabase
import net.obvolio.familytracker.app.data.database.entity.DailyHealthData
import net.obvolio.familytracker.app.enums.HealthDataType
import net.obvolio.familytracker.app.resource.Resources
import net.obvolio.familytracker.util.DateUtils
import org.apache.poi.common.usermodel.HyperlinkType
import org.apache.poi.ss.usermodel.FillPatternType
import org.apache.poi.ss.usermodel.HorizontalAlignment
import org.apache.poi.ss.usermodel.IndexedColors
import org.apache.poi.ss.usermodel.VerticalAlignment
import org.apache.poi.ss.util.CellRangeAddress
import org.apache.poi.xssf.usermodel.XSSFColor
import org.apache.poi.xssf.usermodel.XSSFHyperlink
import org.apache.poi.xssf.usermodel.XSSFWorkbook
import java.io.OutputStream
import java.util.Date
import kotlin.math.max

// The HealthManager object holds coroutine helpers that load
// circle member health goals and a daily health record, plus writers that
// export health data as an Excel workbook or a PDF report.
object HealthManager {

    // region Coroutines

    suspend fun getCircleMembersGoals() {
        for (circle in CircleManager.getAllCirclesImmediately()) {
            // A null current user skips the circle rather than stopping the loop.
            val currentUser = getCurrentUser() ?: continue
            CircleMemberManager.getCircleMember(currentUser.id, circle.id)?.let {
                // The returned goals are not used here.
                HealthApiClient.getMemberHealthGoals(it.id)
            }
        }
    }

    suspend fun deleteHealthGoal(id: String) {
        HealthApiClient.deleteHealthGoal(id)
    }

    suspend fun getCurrentDateHealthData(circleMemberId: String): DailyHealthData? {
        // Records are keyed by start-of-day millis. The timeline's selected date is used, with
        // today as the fallback.
        val startOfDay = DateUtils.getStartOfDayInMillis(TimelineManager.getDate() ?: Date())
        return AppDatabase.getInstance().dailyHealthDataDao().getImmediately(startOfDay, circleMemberId)
    }

    // endregion


    // region File management

    internal fun saveHealthDataToExcelFile(
        outputStream: OutputStream,
        healthDataType: HealthDataType,
        headers: List<String>,
        data: List<List<String>>
    ) {
        val workbook = XSSFWorkbook()
        // POI validates sheet names, so a title that is too long or has forbidden characters makes
        // createSheet throw.
        val sheet = workbook.createSheet(Resources.getString(healthDataType.title))
        headers.forEachIndexed { index, header ->
            // Column fits the longer of the header and the first row's value
            sheet.setColumnWidth(
                index,
                max((header.length + 12) * 256, ((data.getOrNull(0)?.getOrNull(index)?.length ?: 0) + 12) * 256)
            )
        }
        val headerCellStyle = workbook.createCellStyle()
        headerCellStyle.apply {
            alignment = HorizontalAlignment.CENTER
            verticalAlignment = VerticalAlignment.CENTER
            wrapText = true
        }
        val mainColorFont = workbook.createFont()
        mainColorFont.bold = true
        mainColorFont.color = IndexedColors.WHITE.index
        mainColorFont.fontHeightInPoints = 15
        // Same RGB as bgColorHeaders in the PDF writer. Change both together to keep the exports
        // matching.
        val mainColor = XSSFColor(byteArrayOf(0x3A.toByte(), 0x6D.toByte(), 0xE5.toByte()), null)
        headerCellStyle.setFillForegroundColor(mainColor)
        headerCellStyle.fillPattern = FillPatternType.SOLID_FOREGROUND
        headerCellStyle.setFont(mainColorFont)
        val headerRow = sheet.createRow(0)
        headerRow.heightInPoints = 30f
        headers.forEachIndexed { index, header ->
            val headerCell = headerRow.createCell(index)
            headerCell.setCellValue(header)
            headerCell.cellStyle = headerCellStyle
        }
        val font = workbook.createFont()
        font.bold = true
        font.color = IndexedColors.BLACK.index
        font.fontHeightInPoints = 13
        val evenRowsCellStyle = workbook.createCellStyle()
        evenRowsCellStyle.apply {
            alignment = HorizontalAlignment.CENTER
            verticalAlignment = VerticalAlignment.CENTER
            setFont(font)
            setFillForegroundColor(XSSFColor(byteArrayOf(0xD9.toByte(), 0xEA.toByte(), 0xF7.toByte()), null))
            fillPattern = FillPatternType.SOLID_FOREGROUND
        }
        val oddRowsCellStyle = workbook.createCellStyle()
        oddRowsCellStyle.apply {
            alignment = HorizontalAlignment.CENTER
            verticalAlignment = VerticalAlignment.CENTER
            setFont(font)
            setFillForegroundColor(XSSFColor(byteArrayOf(0xFF.toByte(), 0xFF.toByte(), 0xFF.toByte()), null))
            fillPattern = FillPatternType.SOLID_FOREGROUND
        }
        data.forEachIndexed { idx, rowStrings ->
            val row = sheet.createRow(idx + 1)
            row.heightInPoints = 25f
            rowStrings.forEachIndexed { cellIdx, cellString ->
                val cell = row.createCell(cellIdx)
                cell.setCellValue(cellString)
                // Data starts at sheet row 1, so the first data row gets the light-blue style and
                // rows alternate from there. Pick styles by idx if the header row offset ever
                // changes.
                if ((idx + 1) % 2 == 0) cell.cellStyle = oddRowsCellStyle else cell.cellStyle = evenRowsCellStyle
            }
        }
        // Footer rows follow the data directly. For example, with 7 data rows the footer text goes
        // on sheet row 8 and the link on row 9.
        val lastRow = sheet.createRow(data.size + 1)
        // The footer merge spans every header column. POI rejects a merged region of fewer than
        // two cells, so at least two headers are needed.
        sheet.addMergedRegion(CellRangeAddress(lastRow.rowNum, lastRow.rowNum, 0, headers.size - 1))
        val lastRowCell = lastRow.createCell(0)
        val lastRowCellStyle = workbook.createCellStyle()
        lastRowCellStyle.apply {
            alignment = HorizontalAlignment.CENTER
            verticalAlignment = VerticalAlignment.CENTER
            wrapText = true
        }
        val lastRowFont = workbook.createFont()
        lastRowFont.bold = true
        lastRowFont.color = IndexedColors.WHITE.index
        lastRowFont.fontHeightInPoints = 13
        lastRowCellStyle.setFillForegroundColor(mainColor)
        lastRowCellStyle.fillPattern = FillPatternType.SOLID_FOREGROUND
        lastRowCellStyle.setFont(lastRowFont)
        lastRowCell.setCellValue(Resources.getString(R.string.health_report_file_footer_text))
        lastRowCell.cellStyle = lastRowCellStyle

        val lastLastRow = sheet.createRow(data.size + 2)
        sheet.addMergedRegion(
            CellRangeAddress(
                lastLastRow.rowNum,
                lastLastRow.rowNum,
                0,
                headers.size - 1
            )
        )
        val lastRowCell00 = lastLastRow.createCell(0)
        val lastRowCellStyle00 = workbook.createCellStyle()
        lastRowCellStyle00.apply {
            alignment = HorizontalAlignment.CENTER
            verticalAlignment = VerticalAlignment.CENTER
            wrapText = true
        }
        val lastRowFont00 = workbook.createFont()
        lastRowFont00.bold = true
        lastRowFont00.color = IndexedColors.WHITE.index
        lastRowFont00.fontHeightInPoints = 13
        lastRowCellStyle00.setFillForegroundColor(mainColor)
        lastRowCellStyle00.fillPattern = FillPatternType.SOLID_FOREGROUND
        lastRowCellStyle00.setFont(lastRowFont00)
        val createHelper = workbook.creationHelper
        val link = createHelper.createHyperlink(HyperlinkType.URL).apply {
            address = Resources.getString(R.string.download_app_link)
        }
        // The helper's hyperlink is wrapped as an XSSFHyperlink so it can be attached to the cell.
        val hyperLinkCell = XSSFHyperlink(link)
        lastRowCell00.setHyperlink(hyperLinkCell)
        lastRowCell00.setCellValue(Resources.getString(R.string.click_here))
        lastRowCell00.cellStyle = lastRowCellStyle00
        workbook.write(outputStream)
        // This closes the caller's stream, so the caller must not write to it afterwards.
        outputStream.close()
        workbook.close()
    }

    internal fun saveHealthDataToPdfFile(
        outputStream: OutputStream,
        healthDataType: HealthDataType,
        headers: List<String>,
        data: List<List<String>>
    ) {
        var rowIndex = 1
        val writer = PdfWriter(outputStream)
        val pdf = PdfDocument(writer)
        val document = Document(pdf, PageSize.A4)
        // Both drawables must resolve, or the !! throws before anything is written.
        val logo = bitmapToImage(Resources.getDrawable(R.drawable.logo)!!.toBitmap(), 40f, 40f)
        val obvolioCreds = bitmapToImage(
            Resources.getDrawable(R.drawable.ic_obvolio)!!.toBitmap(),
            60f,
            60f
        )

        // Column weights 50/400/50 give the title 80% of the width between the two images.
        val headerTable = Table(floatArrayOf(50f, 400f, 50f)).setWidth(UnitValue.createPercentValue(100f))
        headerTable.addCell(Cell().add(logo).setBorder(Border.NO_BORDER))
        headerTable.addCell(Cell().add(Paragraph(String.format(Resources.getString(R.string.s_report), Resources.getString(healthDataType.title))).setBold().setFontSize(30f)).setBorder(Border.NO_BORDER).setTextAlignment(TextAlignment.CENTER)).setVerticalAlignment(com.itextpdf.layout.properties.VerticalAlignment.MIDDLE).setMarginTop(30f)
        headerTable.addCell(Cell().add(obvolioCreds).setBorder(Border.NO_BORDER).setTextAlignment(TextAlignment.RIGHT)).setMarginTop(10f).setVerticalAlignment(com.itextpdf.layout.properties.VerticalAlignment.MIDDLE)
        document.add(headerTable)
        // The empty paragraph adds vertical space between the header and the data table.
        document.add(Paragraph("\n"))

        // Each column gets the same relative width, stretched to the full page width. Cells fill
        // row by row, so every data row must have exactly headers.size entries or later cells
        // shift into the wrong rows.
        val table = Table(FloatArray(headers.size) { 100f })
        table.setWidth(UnitValue.createPercentValue(100f))
        val bgColorHeaders = DeviceRgb(0x3A, 0x6D, 0xE5)
        val textColorHeaders = DeviceRgb(255, 255, 255)
        headers.forEach { header ->
            table.addCell(
                Cell()
                    .add(Paragraph(header).setFontColor(textColorHeaders).setBold())
                    .setBackgroundColor(bgColorHeaders)
                    .setBold()
                    .setFontSize(16f)
                    .setPadding(5f)
                    .setTextAlignment(TextAlignment.CENTER)
                    .setVerticalAlignment(com.itextpdf.layout.properties.VerticalAlignment.MIDDLE)
            )
        }

        val oddRowsOddCols = DeviceRgb(255, 255, 255)
        val oddRowsEvenCols = DeviceRgb(0xD9, 0xEA, 0xF7)
        data.forEach { row ->
            val bgColor = if (rowIndex++ % 2 == 0) oddRowsEvenCols else oddRowsOddCols
            row.forEach { cell ->
                table.addCell(
                    Cell().add(Paragraph(cell))
                        .setBackgroundColor(bgColor)
                        .setPadding(5f)
                        .setFontSize(14f)
                        .setTextAlignment(TextAlignment.CENTER)
                        .setVerticalAlignment(com.itextpdf.layout.properties.VerticalAlignment.MIDDLE)
                )
            }
        }
        document.add(table)

        val lastRow = Paragraph(Resources.getString(R.string.health_report_file_footer_text)).setTextAlignment(TextAlignment.CENTER).setBold().setFontSize(18f).setMarginTop(25f).setItalic()
        val hyperLink =
            Link(Resources.getString(R.string.click_here), PdfAction.createURI(Resources.getString(R.string.download_app_link)))
        lastRow.add(hyperLink)
        document.add(lastRow)

        // Closing the document also closes the writer and the caller's stream, which flushes the
        // PDF. Nothing can be added after this.
        document.close()
    }

    private fun bitmapToImage(bmp: Bitmap, width: Float, height: Float): Image {
        // This is iText's ByteArrayOutputStream, per the import, not java.io's.
        val stream = ByteArrayOutputStream()
        // PNG is lossless, so the quality argument has no effect.
        bmp.compress(Bitmap.CompressFormat.PNG, 100, stream)
        val imageData = ImageDataFactory.create(stream.toByteArray())

        return Image(imageData).setWidth(width).setHeight(height)
    }

    // endregion

}
