/*
 * Exercises ApiCaller.call end to end. Each test goes through the call helper to an HttpServer
 * started before it on a free port, and the handler appends every request to received, so
 * assertions read received.last() right after a call. Answers come from a fixed table keyed by
 * path. Successful answers come back as parsed JSON, and error answers must throw an ApiError
 * subtype, which failure catches and returns.
 */
package net.obvolio.familytracker.api.core

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * ApiCaller against a local HTTP server that answers each path with a fixed status and body and
 * records the request line and body it received.
 */
@RunWith(RobolectricTestRunner::class)
class ApiCallerTest {

    /**
     * Bound to port 0 in startServer, so base reads whatever port the system chose.
     */
    private lateinit var server: HttpServer
    /**
     * Each entry is "METHOD uri" paired with the raw request body.
     */
    private val received = mutableListOf<Pair<String, String>>()
    private val base get() = "http://localhost:${server.address.port}/"

    @Before
    fun startServer() {
        // The active network is given Wi-Fi capabilities before any call, the same setup onHosts
        // makes.
        val connectivityManager = RuntimeEnvironment.getApplication()
            .getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(connectivityManager).setNetworkCapabilities(connectivityManager.activeNetwork, capabilities)

        val answers = mapOf(
            "/api/circles/c1/members" to (200 to """{"items":[1]}"""),
            "/api/empty" to (200 to ""),
            "/api/missing" to (404 to """{"message":"no such circle"}"""),
            "/api/unauthorized" to (401 to """{"message":"device changed","error":{"number":2}}"""),
            "/api/unauthorized-plain" to (401 to """{"message":"expired"}"""),
            "/api/broken" to (200 to "{not json"),
            "/api/failing" to (500 to """{"message":"boom"}"""),
            "/api/failing-array" to (500 to "[1]")
        )
        // Port 0 lets the system pick a free port, and a backlog of 0 takes the system default.
        server = HttpServer.create(InetSocketAddress("localhost", 0), 0)
        server.createContext("/") { exchange ->
            received += "${exchange.requestMethod} ${exchange.requestURI}" to exchange.requestBody.readBytes().decodeToString()
            // A path outside the table makes getValue throw inside the handler, so no answer is
            // sent for it.
            val (code, body) = answers.getValue(exchange.requestURI.path)
            val bytes = body.toByteArray()
            // -1 tells HttpServer there is no body, whereas 0 would start a chunked body; this is
            // how /api/empty answers 200 with nothing.
            exchange.sendResponseHeaders(code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
    }

    @After
    fun stopServer() = server.stop(0)

    /**
     * Every call carries "Bearer t" as its Authorization header, which the 401 test reads back
     * from the exception.
     */
    private fun call(
        path: String,
        method: HttpMethod = HttpMethod.GET,
        body: Map<out Any, Any?> = emptyMap<String, Any>(),
        pathParameters: Map<String, Any?> = emptyMap(),
        queryParameters: Map<String, Any?> = emptyMap()
    ) = runBlocking {
        // A call that never answers fails here instead of hanging the run.
        withTimeout(60_000) { ApiCaller.call(base + path, body, pathParameters, queryParameters, method, mapOf("Authorization" to "Bearer t")).await() }
    }

    /**
     * Returns the ApiError a call throws. fail throws an AssertionError, which is no ApiError and
     * so escapes the catch; the throw after it only gives the try branch the type Nothing.
     */
    private fun failure(path: String): ApiError = try {
        call(path)
        fail("$path should fail")
        throw AssertionError()
    } catch (e: ApiError) {
        e
    }

    @Test
    fun requestIsBuiltFromPathAndQueryParametersAndBody() {
        // {circleId} is filled from pathParameters and the query becomes ?from=5. The null note is
        // still sent as JSON null, as the check on received shows.
        val json = call(
            "api/circles/{circleId}/members", HttpMethod.POST,
            body = mapOf("name" to "Family", "note" to null),
            pathParameters = mapOf("circleId" to "c1"),
            queryParameters = mapOf("from" to 5)
        )
        assertEquals(1, json.asJsonObject.getAsJsonArray("items")[0].asInt)
        assertEquals("POST /api/circles/c1/members?from=5" to """{"name":"Family","note":null}""", received.last())

        // With KEY_LIST_MAP as its only key, the body sent is the list itself, a JSON array, not
        // an object holding it.
        call("api/circles/{circleId}/members", HttpMethod.PUT, body = mapOf(ApiCaller.KEY_LIST_MAP to listOf(mapOf("id" to "a"))), pathParameters = mapOf("circleId" to "c1"))
        assertEquals("""[{"id":"a"}]""", received.last().second)

        // An empty body of a successful answer reads as an empty object.
        assertEquals(0, call("api/empty").asJsonObject.size())
    }

    @Test
    fun errorAnswersMapToTheirOwnErrorTypes() {
        // A 404 maps to NotFoundException.
        assertTrue(failure("api/missing") is NotFoundException)

        // A 401 gives an UnauthorizedException carrying error.number from the body and the
        // request's Authorization header.
        val deviceChanged = failure("api/unauthorized") as UnauthorizedException
        assertEquals(2, deviceChanged.errorNumber)
        assertEquals("Bearer t", deviceChanged.authorization)
        // The error number is optional.
        assertEquals(null, (failure("api/unauthorized-plain") as UnauthorizedException).errorNumber)

        // A 200 whose body is not JSON still fails, with a server origin.
        assertEquals(ApiErrorOrigin.SERVER, failure("api/broken").origin)
        val serverError = failure("api/failing")
        assertEquals(ApiErrorOrigin.SERVER, serverError.origin)
        // A 500 is a plain ApiError, neither of the two subtypes.
        assertTrue(serverError !is NotFoundException && serverError !is UnauthorizedException)
        // An error body that is no JSON object still reaches the caller as a server error.
        assertEquals(ApiErrorOrigin.SERVER, failure("api/failing-array").origin)
    }
}
