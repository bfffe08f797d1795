/*
 * Runs JSON or multipart HTTP requests on a background executor through one shared OkHttp client
 * and reports the outcome through an ApiCall. call returns the ApiCall at once. The networkIO task
 * then checks connectivity, serializes the body, fills in path and query parameters, executes the
 * request and parses the reply with parseResponse. A successful reply goes to onSuccess as a
 * JsonElement. Failures become ApiError values passed to onError, and the 401, 404, 422 and 500
 * statuses are also logged through CrashlyticsApiErrorManager with the Authorization header masked
 * by headersForLog.
 */
package net.obvolio.familytracker.api.core

import android.accounts.NetworkErrorException
import android.net.Uri
import com.chuckerteam.chucker.api.ChuckerInterceptor
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParseException
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.URLDecoder
import java.util.Date
import java.util.concurrent.TimeUnit
import net.obvolio.familytracker.api.InputStreamRequestBody
import net.obvolio.familytracker.app.app
import net.obvolio.familytracker.app.concurrency.AppExecutors
import net.obvolio.familytracker.app.manager.CrashlyticsApiErrorManager
import net.obvolio.familytracker.extension.getInteger
import net.obvolio.familytracker.extension.getString
import net.obvolio.familytracker.service.CrashlyticsManager
import net.obvolio.familytracker.util.DataParser
import net.obvolio.familytracker.util.Logger
import net.obvolio.familytracker.util.NetworkUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody

/**
 * Initialised on first access, so the client below is built once and shared by every request made
 * through this object.
 */
object ApiCaller {
    private val JSON = "application/json; charset=utf-8".toMediaType()

    /**
     * Connect, read and write each get their own 15 000 ms limit, so a slow request can run longer
     * than 15 s in total before it fails.
     */
    private const val TIME_OUT_MILLISECONDS = 15000L

    private const val KEY_ERROR = "error"
    private const val KEY_ERROR_NUMBER = "number"
    private const val KEY_ERROR_MESSAGE = "message"
    /**
     * Callers that need a list as the JSON body put the list under this key, and call then
     * serializes that list instead of the map itself.
     */
    const val KEY_LIST_MAP = "listOfMap"

    private var client: OkHttpClient? = null


    init {
        client = OkHttpClient.Builder().run {
            connectTimeout(TIME_OUT_MILLISECONDS, TimeUnit.MILLISECONDS)
            readTimeout(TIME_OUT_MILLISECONDS, TimeUnit.MILLISECONDS)
            writeTimeout(TIME_OUT_MILLISECONDS, TimeUnit.MILLISECONDS)
            // The Chucker inspector is attached only when the app is not in release mode, and as a
            // network interceptor so it sees the request as it is sent.
            if (!app.releaseMode) addNetworkInterceptor(ChuckerInterceptor(app))
            build()
        }

    }

    /**
     * Builds and runs one request on AppExecutors.networkIO and returns the ApiCall before the
     * request completes. The outcome arrives later through onSuccess or onError from that task.
     * The steps run in a fixed order: connectivity check, serialization, URL assembly, headers,
     * execution, parsing, then status dispatch. Most failing steps report an ApiError and return
     * early, so later steps do not run.
     */
    @Suppress("UNCHECKED_CAST")
    internal fun call(
        apiUrl: String,
        requestBody: Map<out Any, Any?>,
        pathParameters: Map<String, Any?>,
        queryParameters: Map<String, Any?>,
        httpMethod: HttpMethod,
        httpHeaders: Map<String, String>?,
        decodeUrl: Boolean = false,
        isMultipartFormData: Boolean = false
    ): ApiCall<JsonElement> {
        val apiCall = ApiCall<JsonElement>()
        AppExecutors.networkIO.execute {
            try {
                //verify network connection
                if (!NetworkUtils.isNetworkAvailable()) {
                    // Checked before any other work so offline calls fail fast, and the
                    // NetworkErrorException cause makes isNoInternetConnection() return true.
                    apiCall.onError(ApiError.networkError(message = "No internet connection!", cause = NetworkErrorException()))
                    return@execute
                }

                //serialise request body
                val serializedBody: String
                try {
                    // For example, a map holding only KEY_LIST_MAP mapped to a list of two maps is
                    // serialized as that list, not as an object with a listOfMap field.
                    serializedBody = if (requestBody.containsKey(KEY_LIST_MAP)) {
                        DataParser.fromJsonListToString(requestBody[KEY_LIST_MAP] as List<Any>)
                    } else {
                        DataParser.fromJsonMapToString(requestBody as Map<out Any, Any>)
                    }
                } catch (e: Exception) {
                    Logger.error(e)
                    CrashlyticsManager.logException(e)
                    // Serialization failures, including a failed cast of the value under
                    // KEY_LIST_MAP, are reported as client errors because nothing has been sent
                    // yet.
                    apiCall.onError(ApiError.clientError("Request body could not be serialized when requesting: $apiUrl method: $httpMethod"))
                    return@execute
                }

                // Multipart bodies are built from requestBody directly. String values become plain
                // form fields, List values are read as Uri items with one file part each, and
                // entries of any other type are left out. Otherwise the serialized JSON string is
                // the body.
                val body: RequestBody? = if (isMultipartFormData) {
                    MultipartBody.Builder().setType(MultipartBody.FORM).run {
                        for (entry in requestBody.entries) {
                            if (entry.key is String && entry.value is String) {
                                addFormDataPart(entry.key as String, entry.value as String)
                            } else if (entry.key is String && entry.value is List<*>) {
                                for (i in (entry.value as List<*>).indices) {
                                    // Each filename is the current epoch milliseconds plus .jpg,
                                    // and every item in one list is sent under the same form field
                                    // name.
                                    val imageNameTimestamp = Date().time.toString()
                                    val paramName = entry.key.toString()
                                    val paramImageFilename = "$imageNameTimestamp.jpg"
                                    addFormDataPart(
                                        name = paramName,
                                        filename = paramImageFilename,
                                        body = InputStreamRequestBody(contentResolver = app.contentResolver, uri = (entry.value as List<*>)[i] as android.net.Uri)
                                    )
                                }
                            }
                        }
                        this
                    }.build()
                } else serializedBody.toRequestBody(JSON)

                var url = apiUrl

                //go through all pathParameters and replace each {parameter} by the values
                for ((key, value) in pathParameters) {
                    // Only the first {key} placeholder is replaced. For apiUrl /users/{id} and id
                    // = 7 the result is /users/7, and a null value inserts the text null.
                    url = url.replaceFirst("{$key}", value.toString())
                }

                //go through query parameters and add to overall url
                url = addQueryParams(url, queryParameters)
                // Uri.Builder percent-encodes query values, and decodeUrl undoes that for the
                // whole URL, so a%2Cb turns back into a,b.
                if (decodeUrl) {
                    url = URLDecoder.decode(url, "UTF-8")
                }

                //prepare request with httpHeaders added
                val builder = Request.Builder().url(url)
                // The header map is sent as given, while every log string below passes it through
                // headersForLog so the Authorization value appears as ***.
                httpHeaders?.forEach {
                    builder.addHeader(it.key, it.value)
                }

                if (body == null && (httpMethod == HttpMethod.POST || httpMethod == HttpMethod.PUT)) {
                    Logger.error("RequestBody is null in Post/Put HttpMethod when requesting: $url method: $httpMethod")
                    return@execute
                }

                //define request method
                val request: Request = when (httpMethod) {
                    HttpMethod.POST -> builder.post(body!!).build()
                    HttpMethod.GET -> builder.get().build()
                    HttpMethod.DELETE -> builder.delete().build()
                    HttpMethod.PUT -> builder.put(body!!).build()
                    HttpMethod.PATCH -> builder.patch(body!!).build()
                }

                //fetch response from server
                val response: Response
                // Start time in epoch milliseconds, used only for the duration logged after the
                // call.
                val requestStartTime = Date().time

                try {
                    // execute() blocks this networkIO thread until a response arrives or a timeout
                    // fires. A null client becomes a RuntimeException, so it lands in the generic
                    // catch below.
                    response = client?.newCall(request)?.execute() ?: throw RuntimeException("Http client is null")
                } catch (e: SocketTimeoutException) {
                    // SocketTimeoutException must be caught before IOException, its superclass, so
                    // timeouts are reported as server errors with a timeout log rather than as
                    // network errors.
                    Logger.error(e)
                    val errorMessage: String? = e.message
                    CrashlyticsApiErrorManager.logTimeOutApiError(
                        apiUrl,
                        error = "Timeout api call when requesting: $url method: $httpMethod " +
                                "httpHeaders: ${headersForLog(httpHeaders)} " +
                                " requestBody: ${requestBody.keys} pathParameters: $pathParameters " +
                                "queryParameters: $queryParameters " +
                                "errorMessage: $errorMessage"
                    )
                    val msg =
                        "Connection timeout: Connection with the server wasn't successful,  when requesting: $url method: $httpMethod"
                    apiCall.onError(ApiError.serverError(msg, e))
                    return@execute
                } catch (e: IOException) {
                    // Other IO failures count as network errors and wrap the message in a
                    // NetworkErrorException, so isNoInternetConnection() also returns true for
                    // them.
                    Logger.error(e)
                    CrashlyticsManager.logException(Exception("Network IO exception for api call $url", e))
                    apiCall.onError(
                        ApiError.networkError(
                            "Network error when requesting: $url " +
                                    "method: $httpMethod", NetworkErrorException(e.message)
                        )
                    )
                    return@execute
                } catch (e: Exception) {
                    // Any remaining failure is reported as a server error, with the original
                    // exception kept as the cause.
                    CrashlyticsManager.logException(Exception("Error api call $url", e))
                    apiCall.onError(ApiError.serverError("error  when requesting: $url method: $httpMethod", e))
                    return@execute
                }
                Logger.debug("Api call $httpMethod -> $url took : ${Date().time - requestStartTime}")

                //convert response to JSON Element
                val json: JsonElement = try {
                    // The body is read even for error statuses, so the status branches below can
                    // take the server's message field from json.
                    val body: ResponseBody? = response.body
                    if (body == null) {
                        CrashlyticsManager.logException(Exception("Null response body for api call $url"))
                        apiCall.onError(ApiError.serverError("Response body is null when requesting: $url " + "method: $httpMethod"))
                        return@execute
                    }

                    // body.string() reads and closes the body. An empty string parses to an empty
                    // JsonObject, and malformed JSON throws an ApiError that is caught just below.
                    parseResponse(body.string())
                } catch (e: ApiError) {
                    apiCall.onError(e)
                    return@execute
                } catch (e: IOException) {
                    // A failure while reading the body is reported as a client error.
                    apiCall.onError(ApiError.clientError("${e.localizedMessage?.toString()} when requesting: $url method: $httpMethod"))
                    return@execute
                }

                when {
                    //check response status
                    response.isSuccessful -> {
                        // isSuccessful covers status codes 200 through 299.
                        apiCall.onSuccess(json)
                    }
                    else -> {
                        when (response.code) {
                            404 -> {
                                CrashlyticsApiErrorManager.log404ApiError(
                                    url,
                                    error = "Not found exception 404 ${response.body} when requesting: $url " +
                                            "method: $httpMethod httpHeaders: ${headersForLog(httpHeaders)}  requestBody: ${requestBody.keys} " +
                                            "pathParameters: $pathParameters queryParameters: $queryParameters " +
                                            "errorMessage: ${json.asJsonObject.getString("message")}"
                                )
                                // A 404 is delivered as a NotFoundException, a SERVER-origin
                                // ApiError subtype that callers can match by type.
                                apiCall.onError(NotFoundException("Not found exception ${response.body} when requesting: $url method: $httpMethod"))
                            }
                            401 -> {
                                //Extract the error number from the response
                                var error: Int? = null
                                // The error number is read from error.number in the body. If the
                                // error object is missing, the !! throws, the exception is logged
                                // and errorNumber stays null.
                                try {
                                    val errorObject: JsonObject = json.asJsonObject.getAsJsonObject(KEY_ERROR)!!
                                    error = errorObject.getInteger(KEY_ERROR_NUMBER)
                                } catch (e: Exception) {
                                    Logger.error(e)
                                }

                                CrashlyticsApiErrorManager.log401ApiError(
                                    errorNumber = error,
                                    error = "Unauthorized exception 401 ${response.body} when requesting: $url " +
                                            "method: $httpMethod httpHeaders: ${headersForLog(httpHeaders)}  requestBody: ${requestBody.keys} " +
                                            "pathParameters: $pathParameters queryParameters: $queryParameters " +
                                            "errorMessage: ${json.asJsonObject.getString("message")}"
                                )
                                // The exception carries the raw Authorization header and the final
                                // URL, so a handler for a 401 can see which credentials and
                                // endpoint were rejected.
                                apiCall.onError(
                                    UnauthorizedException(
                                        errorNumber = error,
                                        message = "Unauthorized exception 401 ${response.body} when requesting: $url  method: $httpMethod errorMessage: ${json.asJsonObject.getString("message")}",
                                        authorization = httpHeaders?.get("Authorization"),
                                        url = url
                                    )
                                )
                            }
                            500 -> {
                                CrashlyticsApiErrorManager.log500ApiError(
                                    url,
                                    error = "Error 500 received ${response.body} when requesting: $url " +
                                            "method: $httpMethod httpHeaders: ${headersForLog(httpHeaders)} " +
                                            "requestBody: ${requestBody.keys} pathParameters: $pathParameters " +
                                            "queryParameters: $queryParameters " +
                                            "errorMessage: ${json.asJsonObject.getString("message")}"
                                )
                                apiCall.onError(ApiError.serverError("An internal server error, ${response.body} when requesting: $url method: $httpMethod"))
                            }
                            422 -> {
                                CrashlyticsApiErrorManager.log422ApiError(
                                    url,
                                    error = "Error 422 received ${response.body} when requesting: $url " +
                                            "method: $httpMethod httpHeaders: ${headersForLog(httpHeaders)} " +
                                            "requestBody: ${requestBody.keys} pathParameters: $pathParameters " +
                                            "queryParameters: $queryParameters " +
                                            "errorMessage: ${json.asJsonObject.getString("message")}"
                                )
                                // A 422 is reported with CLIENT origin, unlike the 500 and
                                // fallback branches, and its message includes the server's message
                                // field.
                                apiCall.onError(ApiError.clientError("Error 422 received ${response.body} when requesting: $url method: $httpMethod errorMessage: ${json.asJsonObject.getString("message")}"))
                            }
                            else -> {
                                CrashlyticsApiErrorManager.logAnotherApiError(
                                    error = "An expected errorCode: ${response.code} response ${response.body} when requesting: $url " +
                                            "method: $httpMethod httpHeaders: ${headersForLog(httpHeaders)} " +
                                            "requestBody: ${requestBody.keys} pathParameters: $pathParameters " +
                                            "queryParameters: $queryParameters " +
                                            "errorMessage: ${json.asJsonObject.getString("message")}"
                                )
                                // Any other non-2xx status, such as 403 or 503, lands here as a
                                // server error, with the parsed json and the response in the
                                // message.
                                apiCall.onError(ApiError.serverError("An expected response when requesting: $url method: $httpMethod, Json: $json $response."))
                            }
                        }
                    }
                }
            } catch (e: Exception) {
                // Anything else thrown inside the task is logged and reported through onError.
                Logger.error(e)
                // Reports apiUrl because the assembled url may not exist yet when the exception is
                // thrown.
                apiCall.onError(ApiError.serverError("Unexpected error when requesting: $apiUrl method: $httpMethod", e))
            }
        }
        // Returned immediately while the request runs later on networkIO, so the result is only
        // available through this ApiCall's callbacks.
        return apiCall
    }

    /**
     * Copy of [headers] with the Authorization value masked, for use in log messages
     */
    private fun headersForLog(headers: Map<String, String>?): Map<String, String>? =
        headers?.mapValues { if (it.key.equals("Authorization", ignoreCase = true)) "***" else it.value }

    /**
     * Appends each parameter with Uri.Builder, which keeps any existing query and percent-encodes
     * values. For /p?a=1 and {b: "x y"} the result is /p?a=1&b=x%20y. A null map returns url
     * unchanged, and a null value is sent as the text null.
     */
    private fun addQueryParams(url: String, parameters: Map<String, Any?>?): String {
        if (parameters == null) {
            return url
        }
        val uriBuilder: Uri.Builder = Uri.parse(url).buildUpon()

        for ((key, value) in parameters) {
            uriBuilder.appendQueryParameter(key, value.toString())
        }

        return uriBuilder.build().toString()
    }

    /**
     * attempts to convert [response] to a JSON element
     */
    internal fun parseResponse(response: String): JsonElement {
        // An empty body, such as a 204 reply, yields an empty JsonObject so the status branches
        // still get an object to read.
        if (response.isEmpty()) {
            return JsonObject()
        }

        // Both parse failure types are rethrown as a SERVER-origin ApiError, which call catches
        // and forwards to onError.
        try {
            return DataParser.fromJsonStringToElement(response)
        } catch (e: JsonParseException) {
            throw ApiError.serverError("Data parse exception of response body!", e)
        } catch (e: IllegalStateException) {
            throw ApiError.serverError("Parsing response produced an IllegalStateException!", e)
        }
    }
}
