package net.obvolio.familytracker.callback

/**
 * Interface that listens for any relevant callbacks to the
 * entity after an asynchronous process is completed.
 */
interface Callback<T, E : Exception> {

    /**
     * Called when the process is success.
     * @param data returned entity or list of entities.
     *
     */
    fun onSuccess(data: T)

    /**
     * Called when an error has occured during the process.
     * @param error the [Exception] that occurred.
     */
    fun onError(error: E)
}
