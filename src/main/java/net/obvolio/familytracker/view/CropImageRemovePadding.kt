/*
 * Runnable that calls the removePadding extension on its dialog when it runs.
 */
package net.obvolio.familytracker.view

import com.afollestad.materialdialogs.MaterialDialog
import net.obvolio.familytracker.extension.removePadding

class CropImageRemovePadding(private val dialog: MaterialDialog) : Runnable {
    override fun run() {
        dialog.removePadding()
    }
}
