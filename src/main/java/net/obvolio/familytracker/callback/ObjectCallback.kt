package net.obvolio.familytracker.callback

/**
 * [Callback] with default [Exception] argument.
 * @see Callback.
 */
interface ObjectCallback<T> : Callback<T, Exception>
