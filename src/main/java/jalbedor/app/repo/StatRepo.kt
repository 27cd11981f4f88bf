/*
 * Fetches and deletes a user's saved vocabularies and sentences over HTTP, moving each call onto
 * the IO dispatcher. The two getters send a GET with user_id as a query parameter and read the
 * whole body as a string. On success they parse a JSON array into model objects; on a bad status
 * they extract an error message, and both outcomes are wrapped in ApiResponse. The delete calls
 * report only whether the status was a success and leave exceptions to the caller.
 */
package jalbedor.app.repo

import jalbedor.app.App
import jalbedor.app.R
import jalbedor.app.Constants
import jalbedor.app.Utils.Companion.getNullableString
import jalbedor.app.model.Sentence
import jalbedor.app.model.Vocabulary
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import javax.net.ssl.SSLException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request
import org.json.JSONArray
import org.json.JSONObject

object StatRepo {
    /**
     * One client instance from App is shared by every request in this object.
     */
    private val client = App.httpClient

    suspend fun getVocabularies(userId: String): ApiResponse<List<Vocabulary>> = withContext(Dispatchers.IO) {
        // The context is used only to read string resources for error messages.
        val app = App.appContext
        try {
            // addQueryParameter percent-encodes userId, so a value containing spaces or & stays a
            // single parameter. If the built address is not a valid URL, toHttpUrl throws and the
            // catch below returns the generic API message.
            val url = "${Constants.API}/vocabularies".toHttpUrl().newBuilder()
                .addQueryParameter("user_id", userId).build()
            val request = Request.Builder().url(url).get().build()

            // use closes the response even when parsing throws. The body is read before the status
            // check because error bodies are parsed too.
            client.newCall(request).execute().use { response ->
                val responseStr = response.body.string()
                if (response.isSuccessful) {
                    val jsonArr = JSONArray(responseStr)
                    val list = mutableListOf<Vocabulary>()
                    for (i in 0 until jsonArr.length()) {
                        val obj = jsonArr.getJSONObject(i)
                        // getString throws JSONException when a required field is missing, so one
                        // bad item fails the whole list with the generic API message. An absent
                        // or null translation becomes null.
                        list.add(Vocabulary(
                            id = obj.getString("id"),
                            sessionId = obj.getString("session_id"),
                            userId = obj.getString("user_id"),
                            vocabulary = obj.getString("vocabulary"),
                            translation = obj.getNullableString("translation"),
                            createdAt = obj.getLong("created_at")
                        ))
                    }
                    ApiResponse.Ok(list)
                } else {
                    // The error body may hold a detail field, for example {"detail":"User not
                    // found"} with status 404 gives Error("User not found", 404). A non-JSON body
                    // makes runCatching yield null, and a missing detail makes optString return an
                    // empty string; both fall back to the generic API message.
                    val errorMsg = runCatching { JSONObject(responseStr).optString("detail") }
                        .getOrNull()?.takeIf { it.isNotBlank() } ?: app.getString(R.string.msg_err_api)
                    ApiResponse.Error(errorMsg, response.code)
                }
            }
        } catch (e: Exception) {
            // Network-level failures get the connection message, everything else the generic API one
            if (e is UnknownHostException || e is SocketTimeoutException || e is SSLException || e is IOException) {
                ApiResponse.Error(app.getString(R.string.msg_err_connection), cause = e)
            } else {
                ApiResponse.Error(app.getString(R.string.msg_err_api), cause = e)
            }
        }
    }

    /**
     * Same request, parsing and error handling as getVocabularies, but against the sentences
     * endpoint.
     */
    suspend fun getSentences(userId: String): ApiResponse<List<Sentence>> = withContext(Dispatchers.IO) {
        val app = App.appContext
        try {
            val url = "${Constants.API}/sentences".toHttpUrl().newBuilder()
                .addQueryParameter("user_id", userId).build()
            val request = Request.Builder().url(url).get().build()

            client.newCall(request).execute().use { response ->
                val responseStr = response.body.string()
                if (response.isSuccessful) {
                    val jsonArr = JSONArray(responseStr)
                    val list = mutableListOf<Sentence>()
                    for (i in 0 until jsonArr.length()) {
                        val obj = jsonArr.getJSONObject(i)
                        // Same parsing rules as vocabularies. Missing grammar becomes null, while a
                        // missing sentence or created_at fails the whole list.
                        list.add(Sentence(
                            id = obj.getString("id"),
                            sessionId = obj.getString("session_id"),
                            userId = obj.getString("user_id"),
                            sentence = obj.getString("sentence"),
                            translation = obj.getNullableString("translation"),
                            grammar = obj.getNullableString("grammar"),
                            createdAt = obj.getLong("created_at")
                        ))
                    }
                    ApiResponse.Ok(list)
                } else {
                    // An error body without a usable detail falls back to the generic API message.
                    val errorMsg = runCatching { JSONObject(responseStr).optString("detail") }
                        .getOrNull()?.takeIf { it.isNotBlank() } ?: app.getString(R.string.msg_err_api)
                    ApiResponse.Error(errorMsg, response.code)
                }
            }
        } catch (e: Exception) {
            // Exceptions are split the same way as in getVocabularies.
            if (e is UnknownHostException || e is SocketTimeoutException || e is SSLException || e is IOException) {
                ApiResponse.Error(app.getString(R.string.msg_err_connection), cause = e)
            } else {
                ApiResponse.Error(app.getString(R.string.msg_err_api), cause = e)
            }
        }
    }

    /**
     * Returns true only for a 2xx status. Network and URL exceptions are not caught here and reach
     * the caller.
     */
    suspend fun deleteVocabulary(id: String, userId: String): Boolean = withContext(Dispatchers.IO) {
        val url = "${Constants.API}/vocabularies/$id".toHttpUrl().newBuilder()
            .addQueryParameter("user_id", userId).build()
        val request = Request.Builder().url(url).delete().build()
        // The response is closed without its body being read.
        client.newCall(request).execute().use { it.isSuccessful }
    }

    /**
     * Works like deleteVocabulary, but against the sentences endpoint.
     */
    suspend fun deleteSentence(id: String, userId: String): Boolean = withContext(Dispatchers.IO) {
        val url = "${Constants.API}/sentences/$id".toHttpUrl().newBuilder()
            .addQueryParameter("user_id", userId).build()
        val request = Request.Builder().url(url).delete().build()
        client.newCall(request).execute().use { it.isSuccessful }
    }
}
