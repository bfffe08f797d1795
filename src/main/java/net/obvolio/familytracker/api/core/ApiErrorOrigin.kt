package net.obvolio.familytracker.api.core

/**
 * Describes the origin of the API error
 */
enum class ApiErrorOrigin {
    /**
     * Error came from the client
     */
    CLIENT,

    /**
     * Error came from a broken connection (i.e.: network not available)
     */
    NETWORK,

    /**
     * Error came from the server
     */
    SERVER
}
