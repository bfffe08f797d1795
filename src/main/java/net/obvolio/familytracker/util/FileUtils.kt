package net.obvolio.familytracker.util

import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import android.widget.Toast
import androidx.core.content.FileProvider
import com.google.common.io.CharStreams
import com.google.common.io.Closeables
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.callback.Callback
import java.io.BufferedInputStream
import java.io.BufferedReader
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.text.DecimalFormat
import java.util.Hashtable

object FileUtils {

    fun getFileFullPath(folderName: String, fileName: String, fileExtension: String): String {
        // This joins the parts with "/" and ".", so "docs", "a", "txt" gives "docs/a.txt".
        return String.format("%s/%s.%s", folderName, fileName, fileExtension)
    }

    fun save(filePath: String, fileContent: ByteArray): Boolean {
        val file = File(filePath)
        // Returns false when a missing file cannot be created, and no write is attempted then.
        if (!file.exists()) {
            try {
                if (!file.createNewFile())
                    return false
            } catch (e: IOException) {
                return false
            }

        }
        try {
            return bytesToOutputStream(FileOutputStream(file), fileContent)
        } catch (e: FileNotFoundException) {
            return false
        }

    }

    /**
     * Write into output stream
     *
     * @param stream : an OutputStream instance
     * @param data : an array of bytes to be written into the output stream
     * @return {@link Boolean#TRUE} if operation success, {@link Boolean#FALSE} otherwise
     */
    fun bytesToOutputStream(stream: OutputStream, data: ByteArray): Boolean {
        try {
            stream.write(data)
            stream.close()
        } catch (e: IOException) {
            Closeables.close(stream, true)
            return false
        }

        return true
    }


    /**
     * Convert data from an input stream into a byte output stream
     *
     * @param inputStream : an InputStream instance
     * @return an instance of ByteArrayOutputStream
     */
    fun toByteArrayOutputStream(inputStream: InputStream): ByteArrayOutputStream? {
        // The caller keeps ownership of inputStream because it is not closed here. A read error
        // discards the partial output and returns null.
        val bufferedInputStream = BufferedInputStream(inputStream)
        val byteArrayOutputStream = ByteArrayOutputStream()
        try {
            var current = bufferedInputStream.read()
            while (current != -1) {
                byteArrayOutputStream.write(current)
                current = bufferedInputStream.read()
            }
        } catch (e: IOException) {
            return null
        }

        return byteArrayOutputStream
    }

    /**
     * Convert data from an InputStream instance into a byte array
     *
     * @param stream : an instance of an InputStream
     * @return a byte arry representing the given stream
     */
    fun inputStreamToBytes(stream: InputStream): ByteArray? {
        var bytes: ByteArray
        try {
            bytes = stream.readBytes()
            stream.close()
        } catch (e: IOException) {
            return null
        }

        return bytes
    }


    /**
     * Read a file from its path in assets
     *
     * @param context  : a Context instance which provides access to the current context
     * @param filePath : path to where your file is centered as an asset
     * @return a byte array of the data from the file
     */
    fun toBytes(context: Context, filePath: String): ByteArray? {
        try {
            val inputStream = context.resources.assets.open(filePath)
            return inputStreamToBytes(inputStream)
        } catch (e: IOException) {
            return null
        }

    }

    fun toBytes(filePath: String): ByteArray? {
        try {
            val inputStream = FileInputStream(filePath)
            return inputStreamToBytes(inputStream)
        } catch (e: FileNotFoundException) {
            return null
        }

    }


    fun generateFileSize(fileSize: Int): ByteArray {
        val bytes: ByteArray
        val smallerSizedByteArray: ByteArray
        // This writes the decimal digits as bytes and pads them with zeros to 16 bytes, so 2048
        // gives '2','0','4','8' followed by 12 zero bytes. An Int's longest form, "-2147483648",
        // has 11 characters, so it is never cut.
        bytes = fileSize.toString().toByteArray()
        smallerSizedByteArray = ByteArray(16)
        for (i in smallerSizedByteArray.indices) {
            smallerSizedByteArray[i] = if (i < bytes.size) bytes[i] else 0.toByte()
        }
        return smallerSizedByteArray
    }

    fun saveData(fileName: String, data: ByteArray) {
        save(Environment.getExternalStorageDirectory().toString() + "/" + fileName, data)
    }

    /**
     * Decodes as UTF-8. A read error is logged and gives an empty string. The stream is closed on
     * both paths.
     */
    private fun getStringFromInputStream(stream: InputStream): String {
        var content = ""

        try {
            content = CharStreams.toString(InputStreamReader(stream, com.google.common.base.Charsets.UTF_8))
        } catch (e: IOException) {
            Logger.error(e)
        }

        Closeables.closeQuietly(stream)

        return content
    }

    /*
    * To get the content of a specific file from assets
    * */
    fun getContentInsideAssets(context: Context, filePath: String): String? {
        val assetManager = context.assets
        try {
            // Null is returned only when the asset cannot be opened, while a read error still
            // gives an empty string.
            val inputStream = assetManager.open(filePath)
            return getStringFromInputStream(inputStream)
        } catch (e: IOException) {
            e.printStackTrace()
            Logger.error(e)
        }

        return null
    }


    fun getDirectoriesIn(parentFile: File): List<File> {
        val directories = ArrayList<File>()
        // listFiles is null when parentFile is not a directory or cannot be read, and that case
        // also gives an empty list.
        val files = parentFile.listFiles()
        if (files != null && files.isNotEmpty()) {
            for (file in files)
                if (file.isDirectory)
                    directories.add(file)

            return directories
        } else {
            return emptyList()
        }
    }


    /**
     * Get the values of the data, mime type and size columns for this Uri. This is useful for
     * MediaStore Uris, and other file-based ContentProviders.
     *
     * @param context       The context.
     * @param uri           The Uri to query.
     * @param selection     (Optional) Filter used in the query.
     * @param selectionArgs (Optional) Selection arguments used in the query.
     * @return A table with the "path", "mime" and "size" entries, or null if nothing was found.
     */
    private fun getDataColumn(context: Context, uri: Uri, selection: String?,
                              selectionArgs: Array<String>?): Hashtable<String, Any>? {
        var cursor: Cursor? = null

        var column = "_data"
        var mime = "mime_type"

        // The projection is positional, so the mime column name must stay at index 1 for the retry
        // below to swap it.
        val projection = arrayOf(column, mime, "_size")

        try {

            try {
                cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
            } catch (iae: IllegalArgumentException) {
                // If the provider rejects the projection, a second query is tried with "mimetype".
                // A failure of that retry falls to the outer catch and yields null.
                mime = "mimetype"

                projection[1] = mime
                cursor = context.contentResolver.query(uri, projection, selection, selectionArgs, null)
            }

            if (cursor != null && cursor.moveToFirst()) {
                val columnIndex = cursor.getColumnIndexOrThrow(column)
                val mimeIndex = cursor.getColumnIndexOrThrow(mime)
                val sizeIndex = cursor.getColumnIndexOrThrow("_size")

                var filePath = cursor.getString(columnIndex)
                var mimetype = cursor.getString(mimeIndex)
                val size = cursor.getInt(sizeIndex)

                val info = Hashtable<String, Any>()
                // A missing path becomes an empty string and a missing mime type becomes
                // application/octet-stream, so callers never read null from the table.
                if (filePath == null)
                    filePath = ""
                info["path"] = filePath

                if (mimetype == null)
                    mimetype = "application/octet-stream"
                info["mime"] = mimetype

                info["size"] = size

                cursor.close()

                return info
            } else {
                if (cursor != null)
                    cursor.close()
                return null
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            if (cursor != null)
                cursor.close()
        }
        return null
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is ExternalStorageProvider.
     */
    private fun isExternalStorageDocument(uri: Uri): Boolean {
        return "com.android.externalstorage.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is DownloadsProvider.
     */
    private fun isDownloadsDocument(uri: Uri): Boolean {
        return "com.android.providers.downloads.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is MediaProvider.
     */
    private fun isMediaDocument(uri: Uri): Boolean {
        return "com.android.providers.media.documents" == uri.authority
    }

    /**
     * @param uri The Uri to check.
     * @return Whether the Uri authority is Google Photos.
     */
    private fun isNewGooglePhotosUri(uri: Uri): Boolean {
        return "com.google.android.apps.photos.contentprovider" == uri.authority
    }

    /**
     * Does the conversion from file size to `KB` or `MB` or `GB` or `TB`
     *
     * @param size size in bytes
     * @return size in `KB` or `MB` or `GB` or `TB`
     */
    fun toReadableFileSize(size: Long): String {
        if (size <= 0) {
            return "0KB"
        }
        val units = arrayOf("B", "KB", "MB", "GB", "TB")
        // This is the number of whole 1024 steps, so 1536 gives 1 and prints "1.5 KB", while 500
        // gives 0 and prints "500 B". Only the non-positive case prints "0KB" without a space.
        val digitGroups = (Math.log10(size.toDouble()) / Math.log10(1024.0)).toInt()
        return DecimalFormat("#,##0.#").format(size / Math.pow(1024.0, digitGroups.toDouble())) + " " + units[digitGroups]
    }

    @Throws(IOException::class)
    fun loadFromFile(file: File): String {
        val fis = FileInputStream(file)
        val isr = InputStreamReader(fis)
        val fileContent = StringBuilder()
        val buffer = CharArray(8192)
        var n: Int
        val mBufferedReader = BufferedReader(isr)
        // The reader uses the platform default charset and reads in 8192-char chunks until read
        // returns -1.
        try {
            n = mBufferedReader.read(buffer, 0, buffer.size)
            while (n > 0) {
                fileContent.append(buffer, 0, n)
                n = mBufferedReader.read(buffer, 0, buffer.size)

            }
        } finally {
            mBufferedReader.close()
        }
        return fileContent.toString()
    }

    fun deleteFileIfExists(file: File?) {
        if (file != null && file.exists())
            file.delete()
    }

    fun getRealPathFromURI(contentUri: Uri): String? {
        var cursor: Cursor? = null
        // A failed query returns null. The cursor is closed on both the success and the error
        // path.
        try {
            val proj = arrayOf(MediaStore.Images.Media.DATA)
            cursor = app.contentResolver.query(contentUri, proj, null, null, null)
        } catch (e: Exception) {
            Logger.error(e)
            return null
        }

        if (cursor == null) {
            return null
        }

        try {
            val column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            cursor.moveToFirst()
            val ret = cursor.getString(column_index)
            cursor.close()
            return ret
        } catch (e: Exception) {
            Logger.error(e)
            cursor.close()
            return null
        }

    }

    fun saveBitmapInExternalStorage(context: Context, bitmap: Bitmap, folderName: String?, fileName: String): File? {
        var folderName = folderName
        // A null or empty folder name falls back to "backGroundImage". mkdirs is fine when the
        // folder already exists.
        if (folderName == null || folderName.isEmpty())
            folderName = "backGroundImage"
        val filePath = File(
                context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).toString() + "/"
                        + folderName + "/")
        filePath.mkdirs()
        val file = File(filePath, fileName + ".jpg")
        try {
            file.createNewFile()
        } catch (e: IOException) {
            Logger.error(e)
            return null
        }

        val fout: FileOutputStream
        try {
            fout = FileOutputStream(file)
        } catch (e: FileNotFoundException) {
            Logger.error(e)
            return null
        }

        // Quality 100 is the maximum JPEG setting. A flush or close error returns null instead of
        // the file.
        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout)
        try {
            fout.flush()
            fout.close()

            return file
        } catch (e: Exception) {
            Logger.error(e)
        }

        return null
    }

    /**
     * Delete a file. May be even a folder (and recursively)
     *
     * @param targetFile the file or folder to delete
     * @return false if the target does not exist or is an empty folder, true otherwise
     */
    fun deleteFile(targetFile: File): Boolean {
        if (targetFile.exists()) {
            if (targetFile.isDirectory) {
                val files = targetFile.listFiles()
                if (files == null || files.isEmpty()) {
                    targetFile.delete()
                    return false
                }

                for (file in files) {
                    deleteFile(file)
                }

                val deleted = targetFile.delete()
                Logger.debug("FileUtils", "deleteFile: $deleted")

            } else {
                val deleted = targetFile.delete()
                Logger.debug("FileUtils", "deleteFile: $deleted")

            }
            return true
        }
        return false
    }


    fun saveBitmapInStorage(bitmap: Bitmap?, destinationFile: File, id: String, callback: Callback<File, Exception>?) {
        if (!destinationFile.exists()) {
            val result = destinationFile.mkdirs()
            Logger.debug("FileUtils", "saveBitmap: $result")
        }

        val image = File(destinationFile, "$id.jpeg")
        var outputStream: FileOutputStream? = null
        try {
            outputStream = FileOutputStream(image)
            bitmap!!.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)
            outputStream.flush()
            outputStream.close()
        } catch (e: Exception) {
            e.printStackTrace()
            // A null bitmap or a write error goes to onError, not onSuccess.
            callback?.onError(e)
            return
        }

        callback?.onSuccess(image)
    }

    /**
     * Runs on the IO dispatcher and removes only the children of filesDir, not the folder itself.
     * The result is null when filesDir or its listing is null, and any failure is logged rather
     * than thrown.
     */
    suspend fun deleteInternalStorageFiles(): Unit? = withContext(Dispatchers.IO) {
        try {
            app.filesDir?.listFiles()?.forEach {
                it.deleteRecursively()
            }
        } catch (e: Exception) {
            Logger.error(e)
        }
    }

    fun saveByteArrayToFile(byteArray: ByteArray, fileName: String): File? {
        val file = File(app.filesDir, fileName)
        // Any existing file of this name is removed before the new bytes are written.
        if (file.exists()) deleteFile(file)

        return try {
            FileOutputStream(file).use { fout ->
                fout.write(byteArray)
            }
            file
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    fun openDownloadsFolder(context: Context) {
        val downloadsFolder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
        openFile(context, File(downloadsFolder, ""), "*/*")
    }

    private fun openFile(context: Context, file: File, mimeType: String) {
        try {
            // The authority must equal the FileProvider declared in the manifest. A file outside
            // its configured paths throws, and that lands in the catch below.
            val fileUri: Uri = FileProvider.getUriForFile(
                    context, context.packageName + ".provider", // Match with fileprovider in AndroidManifest.xml
                    file
            )

            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(fileUri, mimeType)
                // Lets the receiving app read the content URI without any storage permission of
                // its own.
                addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            }

            // Checking for a handler first avoids ActivityNotFoundException when no app accepts
            // the intent.
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {
                Toast.makeText(context, "No app available to open this file", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, "Error opening file: ${e.message}", Toast.LENGTH_SHORT).show()
        }
    }
}
