package com.example.sara.camp.studio.repository

import com.example.sara.camp.kot.models.ManageStory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ir.tapsell.plus.ApiConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException

class ManageStoryRepository() {

    suspend fun getRecentStoriesFromApi(page: Int): ApiResult<List<ManageStory>> = withContext(Dispatchers.IO) {
        var connection: HttpURLConnection? = null
        var result: ApiResult<List<ManageStory>>

        try {
            // Cancellation is checked before any network work and again after connect. The thrown
            // exception is caught below and becomes Cancelled, so the caller gets a result instead
            // of an exception.
            ensureActive()
            val url = URL("${ApiConfig.baseUrl()}Stories/Recent/$page")
            connection = url.openConnection() as HttpURLConnection
            connection.apply {
                requestMethod = "GET"
                setRequestProperty("Authorization", "Bearer ${mySettting.v()}")
                setRequestProperty("Content-Type", "application/json")

                // A connect over 10 s or a read over 30 s throws a timeout, which also becomes
                // Error.
                connectTimeout = 10_000
                readTimeout = 30_000
            }

            connection.connect()
            ensureActive()

            val code = connection.responseCode
            // Error responses carry their body on the error stream
            val body = (try { connection.inputStream } catch (e: IOException) { connection.errorStream })
                ?.bufferedReader()?.use { it.readText() }.orEmpty()

            // Any non-2xx status returns Error with the raw body text, which is empty when neither
            // stream has content.
            result = if (code !in 200..299) {
                ApiResult.Error(code, body)
            } else {
                val listType = object : TypeToken<List<ManageStory>>() {}.type
                // Malformed JSON throws here and is reported through the generic Error branch.
                val parsed: List<ManageStory> = Gson().fromJson(body, listType)

                ApiResult.Success(parsed)
            }

        } catch (_: CancellationException) {
            connection?.disconnect()
            result = ApiResult.Cancelled
        } catch (e: Exception) {
            e.printStackTrace()
            result = ApiResult.Error(code = connection?.responseCode, message = e.message)
        } finally {
            // Disconnects on every path, including success.
            connection?.disconnect()
        }

        result
    }

    suspend fun getRejectStoryApi(id: Int): ApiResult<*> = withContext(Dispatchers.IO) {
        var connection: HttpURLConnection? = null
        var result: ApiResult<*>

        try {
            ensureActive()
            val url = URL("${ApiConfig.baseUrl()}Stories/reject/$id")
            connection = url.openConnection() as HttpURLConnection
            connection.apply {
                requestMethod = "PUT"
                setRequestProperty("Authorization", "Bearer ${mySettting.v()}")
                setRequestProperty("Content-Type", "application/json")

                connectTimeout = 10_000
                readTimeout = 30_000
            }

            connection.connect()
            ensureActive()

            val code = connection.responseCode
            // Error responses carry their body on the error stream
            val body = (try { connection.inputStream } catch (e: IOException) { connection.errorStream })
                ?.bufferedReader()?.use { it.readText() }.orEmpty()

            result = if (code !in 200..299) {
                ApiResult.Error(code, body)
            } else {
               // Any reply body is read but dropped; only the status decides success.
               ApiResult.Success(null)
            }

        } catch (_: CancellationException) {
            connection?.disconnect()
            result = ApiResult.Cancelled
        } catch (e: Exception) {
            e.printStackTrace()
            result = ApiResult.Error(code = connection?.responseCode, message = e.message)
        } finally {
            connection?.disconnect()
        }

        result
    }
}
