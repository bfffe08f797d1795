/*
 * Wraps a suspending callback run when the consent dialog's negative button is clicked.
 */
package net.obvolio.familytracker.view

class ConsentNegativeClickAction(private val onNegativeClick: suspend () -> Unit) {

    suspend fun execute() = onNegativeClick()

}
