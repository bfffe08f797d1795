/*
 * Each constant pairs a file-name suffix with its MIME type: pdf with application/pdf, and xlsx
 * with the spreadsheet type.
 */
package net.obvolio.familytracker.app.enums

enum class FileType {
    PDF {
        override fun getSuffix() = "pdf"
        override fun getStorageFileType() = "application/pdf"

    },
    EXCEL {
        override fun getSuffix() = "xlsx"
        override fun getStorageFileType() = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet"
    };

    abstract fun getSuffix(): String
    abstract fun getStorageFileType(): String
}
