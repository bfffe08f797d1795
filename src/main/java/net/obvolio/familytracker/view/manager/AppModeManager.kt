/*
 * Declares a singleton object that has no members.
 */
package net.obvolio.familytracker.view.manager

object AppModeManager
