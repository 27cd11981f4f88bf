/*
 * Calls the user endpoints under Constants.API on Dispatchers.IO through the shared
 * App.httpClient, blocking on execute inside the coroutine. getProfile and getPlan map each
 * outcome to ApiResponse: a non-2xx status gives Error with the server's "detail" text or a
 * generic string plus the status code, a thrown exception gives Error with a connection or generic
 * message plus the cause, and a parsed body gives Ok. update reports only a Boolean and takes the
 * target user from Prefs.user_id rather than a parameter.
 */
package jalbedor.app.repo

import jalbedor.app.App
import jalbedor.app.Prefs
import jalbedor.app.Constants
import jalbedor.app.Utils
import jalbedor.app.compose.profile.ProfileStats
import jalbedor.app.model.Plan

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

import org.json.JSONObject

object UserRepo {
    private val client = App.httpClient
    private val jsonMediaType = "application/json".toMediaType()

    suspend fun getProfile(userId: String, deviceId: String): ApiResponse<ProfileStats> =
        withContext(Dispatchers.IO) {
            val url = "${Constants.API}/users/$userId/profile"

            // The PATCH carries only device_id; the profile statistics come back in the response
            // body.
            val json = JSONObject().apply {
                put("device_id", deviceId)
            }.toString()

            Utils.log("PATCH $url\n$json")

            val request = Request.Builder()
                .url(url)
                .patch(json.toRequestBody(jsonMediaType))
                .build()
            val appContext = App.appContext

            try {
                // use closes the response on every path, including the early return@withContext
                // from the error branch.
                client.newCall(request).execute().use { response ->
                    val body = response.body.string()
                    Utils.log(body)

                    if (!response.isSuccessful) {
                        // Prefer the server's "detail" message, otherwise a generic one
                        val msg = runCatching { JSONObject(body).optString("detail") }
                            .getOrNull()?.takeIf { it.isNotBlank() }
                            ?: appContext.getString(jalbedor.app.R.string.msg_err_api)
                        return@withContext ApiResponse.Error(msg, code = response.code)
                    }

                    // getInt and getString throw when a key is missing or not convertible, so the
                    // failure lands in the catch below and surfaces as the generic API message.
                    // name uses optString, so a missing name becomes an empty string instead.
                    val obj = JSONObject(body)
                    val stats = ProfileStats(
                        name = obj.optString("name"),
                        streak = obj.getInt("streak"),
                        points = obj.getInt("points"),
                        level = obj.getString("level"),
                        vocabularies = obj.getInt("vocabularies"),
                        sentences = obj.getInt("sentences"),
                        sessions = obj.getInt("sessions"),
                        friends = obj.getInt("friends")
                    )
                    ApiResponse.Ok(stats)
                }
            } catch (e: Exception) {
                // UnknownHostException, SocketTimeoutException and SSLException are all subclasses
                // of IOException, so the last check alone covers every transport failure. JSON
                // parsing errors are not IOExceptions, so they fall to the generic API message.
                val msg =
                    if (e is java.net.UnknownHostException || e is java.net.SocketTimeoutException
                        || e is javax.net.ssl.SSLException || e is java.io.IOException
                    ) {
                        appContext.getString(jalbedor.app.R.string.msg_err_connection)
                    } else {
                        appContext.getString(jalbedor.app.R.string.msg_err_api)
                    }
                ApiResponse.Error(msg, cause = e)
            }
        }

    suspend fun getPlan(
        userId: String
    ): ApiResponse<Plan> = withContext(Dispatchers.IO) {
        val url = "${Constants.API}/users/$userId/plan"
        // A Request.Builder with no method set defaults to GET.
        val request = Request.Builder().url(url).build()
        val appContext = App.appContext

        try {
            client.newCall(request).execute().use { response ->
                val body = response.body.string()

                if (!response.isSuccessful) {
                    // Prefer the server's "detail" message, otherwise a generic one
                    val msg = runCatching {
                        JSONObject(body).optString("detail")
                    }.getOrNull()?.takeIf { it.isNotBlank() }
                        ?: appContext.getString(jalbedor.app.R.string.msg_err_api)
                    return@withContext ApiResponse.Error(msg, code = response.code)
                }

                val obj = JSONObject(body)
                // The server's "plan" field becomes Plan.name. A missing "plan" or "expires_at",
                // or a non-numeric expiry, throws and is reported as a generic API error rather
                // than an Ok.
                val plan = Plan(
                    name = obj.getString("plan"),
                    expiresAt = obj.getLong("expires_at")
                )
                ApiResponse.Ok(plan)
            }
        } catch (e: Exception) {
            val msg =
                if (e is java.net.UnknownHostException || e is java.net.SocketTimeoutException ||
                    e is javax.net.ssl.SSLException || e is java.io.IOException
                ) {
                    appContext.getString(jalbedor.app.R.string.msg_err_connection)
                } else {
                    appContext.getString(jalbedor.app.R.string.msg_err_api)
                }
            ApiResponse.Error(msg, cause = e)
        }
    }

    suspend fun update(
        name: String? = null,
        language: String? = null,
        level: String? = null
    ): Boolean = withContext(Dispatchers.IO) {
        // In org.json, putting a null value removes the key, so omitted arguments are simply not
        // sent. For example, update(name = "A") sends {"name":"A"}, and a call with no arguments
        // sends {}.
        val json = JSONObject().apply {
            put("name", name)
            put("language", language)
            put("level", level)
        }.toString()

        Utils.log(json)

        // The target user comes from Prefs.user_id rather than a parameter.
        val request = Request.Builder()
            .url("${Constants.API}/users/${Prefs.user_id}")
            .patch(json.toRequestBody(jsonMediaType))
            .build()

        try {
            // This response is not wrapped in use. On success, string() reads the body and closes
            // it. On failure, the close call below releases it instead.
            val response = client.newCall(request).execute()
            if (response.isSuccessful) {
                val responseText = response.body.string()
                Utils.log("update user api response: $responseText")
                return@withContext true
            } else {
                println(response)
                Utils.log("API error: ${response.code}", error = true)
                response.close()
                return@withContext false
            }
        } catch (e: Exception) {
            // Every exception, from transport or otherwise, is only logged and reported to the
            // caller as false, so callers cannot tell a network failure from a rejected update.
            Utils.log("API exception: ${e.message}", error = true)
            return@withContext false
        }
    }
}
