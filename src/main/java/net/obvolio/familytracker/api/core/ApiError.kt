/*
 * A runtime exception tagged with an ApiErrorOrigin. The companion factories fix the origin as
 * NETWORK, SERVER or CLIENT, and the one-argument variants supply a plain Exception as the cause.
 */
package net.obvolio.familytracker.api.core

import android.accounts.NetworkErrorException

open class ApiError(
    message: String,
    cause: Throwable,
    private var apiErrorOrigin: ApiErrorOrigin
) : RuntimeException(message, cause) {
    companion object {
        fun networkError(message: String, cause: Throwable): ApiError {
            return ApiError(message, cause, ApiErrorOrigin.NETWORK)
        }

        fun serverError(message: String): ApiError {
            return serverError(message, Exception())
        }

        fun serverError(message: String, cause: Throwable): ApiError = ApiError(message, cause, ApiErrorOrigin.SERVER)

        fun clientError(message: String): ApiError {
            return clientError(message, Exception())
        }

        fun clientError(message: String, cause: Throwable): ApiError = ApiError(message, cause, ApiErrorOrigin.CLIENT)
    }

    val origin: ApiErrorOrigin
        get() = apiErrorOrigin

    fun isNotFoundException(): Boolean = (cause is NotFoundException)

    /**
     * ApiCaller sets a NetworkErrorException cause both for the offline check and for IO failures,
     * so this returns true in both cases.
     */
    fun isNoInternetConnection(): Boolean = (cause is NetworkErrorException)
}
