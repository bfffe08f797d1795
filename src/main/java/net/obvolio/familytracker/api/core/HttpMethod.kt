/*
 * HTTP verbs ApiCaller maps onto OkHttp; POST, PUT and PATCH carry a body.
 */
package net.obvolio.familytracker.api.core

enum class HttpMethod {
    GET,
    POST,
    DELETE,
    PUT,
    PATCH
}
