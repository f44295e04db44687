/*
 * Runs user search requests and keeps the search history. Searches send an authenticated GET on
 * the IO dispatcher and wrap the outcome in ApiResult as Success, Error or Cancelled. The search
 * history is stored in preferences as a JSON list of strings. Reading it back gives null when
 * nothing is stored or the JSON does not parse, and writing it keeps at most 15 entries.
 */
package com.example.sara.camp.elders.repository

import android.content.Context
import android.net.Uri
import com.example.sara.camp.kot.models.dto.UserSearchModel
import com.example.sara.camp.studio.repository.ApiResult
import com.google.gson.Gson
import ir.tapsell.plus.PreferencesManager
import ir.tapsell.plus.ApiConfig
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import kotlin.collections.take
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class UserSearchRepository(val context: Context) {

    /**
     * The name is URL-encoded into the path, so spaces or slashes in the name stay inside a single
     * path segment.
     */
    private suspend fun getSearchUserFromApi(name: String): ApiResult<List<UserSearchModel>> {
        return withContext(Dispatchers.IO) {
            var urlConnection: HttpURLConnection? = null
            try {
                // Checks for cancellation before opening the connection and again after
                // connecting. The CancellationException it throws is caught below and becomes
                // ApiResult.Cancelled.
                ensureActive()
                val url = ApiConfig.baseUrl() + "Users/Search/${Uri.encode(name)}"
                val obj = URL(url)
                urlConnection = obj.openConnection() as HttpURLConnection
                urlConnection.requestMethod = "GET"
                urlConnection.setRequestProperty(
                    "Authorization",
                    "Bearer ${mySettting.getCampToken()}"
                )
                urlConnection.setRequestProperty("Content-Type", "application/json")
                urlConnection.connectTimeout = 10000
                urlConnection.readTimeout = 30000
                urlConnection.connect()
                ensureActive()
                val responseCode = urlConnection.responseCode
                // Fall back to the error body when the response has no readable input stream
                val errStream: InputStream?
                errStream = try {
                    urlConnection.inputStream
                } catch (ioe: IOException) {
                    urlConnection.errorStream
                }
                // A null stream gives an empty string, so the error result still carries a
                // non-null body.
                val response = errStream?.bufferedReader()?.use { it.readText() }.orEmpty()
                // Any status outside 2xx returns early with the code and raw body; for example, a
                // 404 becomes Error(404, body) and nothing is parsed.
                if (responseCode !in 200..299) return@withContext ApiResult.Error(responseCode, response)
                // Malformed JSON throws here and falls through to the generic Exception branch as
                // an Error.
                val model: List<UserSearchModel> = Gson().fromJson(
                    response,
                    SearchUserListType().type
                )
                ApiResult.Success(model)
            } catch (e: CancellationException) {
                urlConnection?.disconnect()
                ApiResult.Cancelled
            } catch (e: Exception) {
                e.printStackTrace()
                // Reading responseCode can itself throw after a failure, so runCatching turns that
                // into a null code.
                ApiResult.Error(runCatching { urlConnection?.responseCode }.getOrNull(), e.message)
            } finally {
                // Runs on every path, so the connection is released after success, error or
                // cancellation.
                urlConnection?.disconnect()
            }
        }
    }
    suspend fun getSearchBy(name: String): ApiResult<List<UserSearchModel>> {
        return getSearchUserFromApi(name)
    }
    /**
     * Callers must handle null, which means either no stored history or unparseable stored JSON.
     */
    suspend fun getSearchUserHistoryList(): MutableList<String>? {
        return withContext(Dispatchers.IO) {
            val json = mySettting.getSearchUserHistory() ?: return@withContext null
            try {
                val type = SearchUserHistoryListType().type
                Gson().fromJson<MutableList<String>>(json , type)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
    fun updateSearchHistory(list: MutableList<String>) {
        // take(15) keeps the first 15 entries in list order, so with 20 entries the last 5 are
        // dropped.
        mySettting.setSearchUserHistory(Gson().toJson(list.take(15)))
    }
    /**
     * Declared last, but it is still set during construction, before any method can be called.
     */
    internal val mySettting = PreferencesManager(context)
}
