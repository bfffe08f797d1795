/*
 * Suspend extension on MainActivity with an empty body, so calling it does nothing.
 */
package net.obvolio.familytracker.view.activity

internal suspend fun MainActivity.`onCreate$lambda$8`() {
}
