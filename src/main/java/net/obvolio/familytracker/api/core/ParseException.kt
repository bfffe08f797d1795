/*
 * Client-origin ApiError holding a message and a cause that defaults to a new RuntimeException.
 */
package net.obvolio.familytracker.api.core

class ParseException constructor(
        override var message: String,
        override var cause: Throwable = RuntimeException())
    : ApiError(message, cause, ApiErrorOrigin.CLIENT)
