/*
 * Wraps a plain lambda as an AndroidX lifecycle Observer for observing LiveData.
 */
package net.obvolio.familytracker.view.fragment

import androidx.lifecycle.Observer

internal fun <T> observerOf(function: (t: T) -> Unit) = Observer(function)
