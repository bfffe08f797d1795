package net.obvolio.familytracker.app.manager

/**
 * The moments at which the app asks the user to rate it.
 */
enum class AppRatingLaunchScenario {
    CIRCLE_CREATED
}
