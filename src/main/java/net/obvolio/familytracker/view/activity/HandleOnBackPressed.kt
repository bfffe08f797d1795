/*
 * Gives MainActivity a suspending back-press hook whose body performs no work.
 */
package net.obvolio.familytracker.view.activity

internal suspend fun MainActivity.handleOnBackPressed() {
}
