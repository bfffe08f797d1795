package net.obvolio.familytracker.app.storage

import android.content.Context
import java.io.File
import java.io.IOException
import java.io.OutputStreamWriter
import net.obvolio.familytracker.app.AppContext
import net.obvolio.familytracker.util.Logger

/**
 * Single shared instance via instance. Every accessor dereferences context with !!, so any call
 * before the context is set throws a NullPointerException.
 */
class Storage private constructor() : AppContext() {

    /**
     * Returns app's data directory
     *
     * @return file in app data directory
     */
    val appDir: File
        get() = getContext()!!.filesDir

    /**
     * Returns albums directory
     *
     * @return file in albums directory
     */
    private val albumsDir: File
        get() = File(getContext()!!.filesDir, ALBUMS)

    /**
     * Writes data to a file
     *
     * @param data     data to write
     * @param fileName the file name to write to
     */
    fun writeToFile(data: String, fileName: String) {
        try {
            // MODE_PRIVATE replaces any existing file of that name rather than appending.
            val outputStreamWriter = OutputStreamWriter(
                getContext()!!.openFileOutput(fileName, Context.MODE_PRIVATE)
            )
            outputStreamWriter.use { it.write(data) }
        } catch (e: IOException) {
            // Write failures are only logged; the caller gets no signal that the file is missing
            // or stale.
            Logger.error(e)
        }
    }

    /**
     * @param directoryName name of the files directory
     * @return directory, private to app
     */
    fun getDir(directoryName: String): File {
        // Context.getDir creates the directory when it does not exist yet.
        return getContext()!!.getDir(directoryName, Context.MODE_PRIVATE)
    }

    /**
     * @param albumName name of the album directory
     * @return album directory, inside albums
     */
    internal fun getAlbumDir(albumName: String): File {
        // Only builds the path; the album directory is not created here.
        return File(albumsDir, albumName)
    }

    companion object {
        val instance: Storage = Storage()
        private val PACKS = "Packs/"
        private val ALBUMS = "Albums/"
    }
}
