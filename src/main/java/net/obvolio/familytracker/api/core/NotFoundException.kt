/*
 * An ApiError for HTTP 404 with SERVER origin and, by default, a RuntimeException cause.
 */
package net.obvolio.familytracker.api.core

class NotFoundException(override var message: String,
                        override var cause: Throwable = RuntimeException()) : ApiError(message, cause, ApiErrorOrigin.SERVER)
