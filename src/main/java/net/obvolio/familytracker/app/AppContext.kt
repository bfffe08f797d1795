/*
 * Holds one application Context in a companion-level field that subclasses read through
 * getContext, which returns null until initialize runs.
 */
package net.obvolio.familytracker.app

import android.content.Context

abstract class AppContext {

    companion object {

        private var context: Context? = null

        fun initialize(context: Context) {
            this.context = context
        }

        @JvmStatic
        protected fun getContext(): Context? = context
    }
}
