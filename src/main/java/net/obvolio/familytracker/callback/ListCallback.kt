package net.obvolio.familytracker.callback

/**
 * [Callback] for Lists of a common entities.
 */
interface ListCallback<T> : ObjectCallback<List<T?>>
