/*
 * Wraps a suspending callback run when the consent dialog's positive button is clicked.
 */
package net.obvolio.familytracker.view

class ConsentPositiveClickAction(private val onPositiveClick: suspend () -> Unit) {

    suspend fun execute() = onPositiveClick()

}
