package net.obvolio.familytracker.callback

/**
 * Interface that listens for success or exceptions that occurred.
 */
interface SuccessCallback {

    /**
     * Called when the process is success.
     */
    fun onSuccess()

    /**
     * Callback if an [Exception] occurred.
     * @param e [Exception]
     */
    fun onError(e: Exception)
}
