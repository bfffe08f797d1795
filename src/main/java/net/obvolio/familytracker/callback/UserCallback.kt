package net.obvolio.familytracker.callback

/**
 * [Callback] that returns a user together with its devices.
 */
interface UserCallback<T, K, Y, E : Exception> {

    /**
     * Called when the user entitiy is successfully retrieved.
     * @param user Returned user from task.
     */
    fun onSuccess(user: T, devices: K, userDevices: Y)

    /**
     * Called when an error has occured during the process.
     * @param error the [Exception] that occurred.
     */
    fun onError(error: E)
}
