/*
 * Client-origin ApiError that also carries an optional error number plus nullable authorization
 * and URL values.
 */
package net.obvolio.familytracker.api.core

class UnauthorizedException(
        var errorNumber: Int?,
        override var message: String,
        override var cause: Throwable = RuntimeException(),
        val authorization: String?,
        val url: String?) : ApiError(message, cause, ApiErrorOrigin.CLIENT)
