/*
 * Shorthand for LayoutInflater.from on any Context, looked up again on each access.
 */
package net.obvolio.familytracker.extension

import android.content.Context
import android.view.LayoutInflater

val Context.inflater: LayoutInflater
    get() = LayoutInflater.from(this)
