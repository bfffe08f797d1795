package net.obvolio.familytracker.view.fragment

import net.obvolio.familytracker.app.app

/**
 * Lets an app restart be handed to anything that accepts a Runnable.
 */
internal class RestartAppRunnable : Runnable {

    override fun run() = app.restartApp()

}
