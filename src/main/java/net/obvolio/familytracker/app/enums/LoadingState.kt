/*
 * Names four load states, with UNKNOWN meaning loading has not reported yet.
 */
package net.obvolio.familytracker.app.enums

enum class LoadingState {
    UNKNOWN,
    LOADING,
    LOADED,
    ERROR
}
