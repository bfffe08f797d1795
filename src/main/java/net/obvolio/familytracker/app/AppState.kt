/*
 * Lists the four lifecycle states the app can be in.
 */
package net.obvolio.familytracker.app

enum class AppState {
  INITIALIZING, INITIALIZED, UNKNOWN, RESTARTING
}
