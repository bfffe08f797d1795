/*
 * Generic sealed root for API results, whose subclasses must share this package and module.
 */
package net.obvolio.familytracker.api.core

sealed class ApiResult<T>
