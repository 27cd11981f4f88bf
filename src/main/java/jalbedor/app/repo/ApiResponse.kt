package jalbedor.app.repo

import jalbedor.app.App
import jalbedor.app.R
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import org.json.JSONObject

/**
 * Result of a backend call: the parsed data, or a message to show with the HTTP code (server
 * rejections) or the cause (connection and parse failures).
 */
sealed interface ApiResponse<out T> {
    data class Ok<T>(val data: T) : ApiResponse<T>
    data class Error(val message: String, val code: Int? = null, val cause: Throwable? = null) : ApiResponse<Nothing>
}

/**
 * Runs the request on the IO dispatcher and parses a 2xx body, with the error rules of StatRepo and
 * UserRepo: the server's "detail" or the generic API message for a non-2xx answer, the connection
 * message for I/O failures and the generic one for anything else.
 */
internal suspend fun <T> call(request: Request, parse: (String) -> T): ApiResponse<T> = withContext(Dispatchers.IO) {
    val app = App.appContext
    try {
        // use closes the response on every path. The body is read before the status check, so an
        // error body can still supply its detail.
        App.httpClient.newCall(request).execute().use { response ->
            val body = response.body.string()
            if (response.isSuccessful) {
                // A parse failure throws here and is caught below. JSONException is not an
                // IOException, so it gets the generic API message.
                ApiResponse.Ok(parse(body))
            } else {
                // A body that isn't JSON, such as a plain-text error page, or a missing or blank
                // detail falls back to the generic message.
                val msg = runCatching { JSONObject(body).optString("detail") }
                    .getOrNull()?.takeIf { it.isNotBlank() } ?: app.getString(R.string.msg_err_api)
                ApiResponse.Error(msg, response.code)
            }
        }
    } catch (e: Exception) {
        val msg = if (e is IOException) R.string.msg_err_connection else R.string.msg_err_api
        ApiResponse.Error(app.getString(msg), cause = e)
    }
}
