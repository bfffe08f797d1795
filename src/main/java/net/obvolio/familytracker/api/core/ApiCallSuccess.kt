/*
 * Successful ApiResult variant carrying the value that await returns.
 */
package net.obvolio.familytracker.api.core

class ApiCallSuccess<T>(val data: T) : ApiResult<T>()
