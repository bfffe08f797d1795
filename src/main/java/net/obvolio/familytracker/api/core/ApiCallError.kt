/*
 * Failed ApiResult variant carrying the Throwable that await rethrows.
 */
package net.obvolio.familytracker.api.core

class ApiCallError<T>(val error: Throwable) : ApiResult<T>()
