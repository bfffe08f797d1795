/*
 * Exception subclass that only wraps an optional cause and adds no message or fields.
 */
package net.obvolio.familytracker.service.mqtt

class ContextIncorrectException(cause: Throwable?) : Exception(cause)
