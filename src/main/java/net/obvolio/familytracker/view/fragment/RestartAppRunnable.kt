/*
 * A Runnable that restarts the app by calling app.restartApp when run.
 */
package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.app.app

class RestartAppRunnable : Runnable {
    override fun run() {
        app.restartApp()
    }
}
