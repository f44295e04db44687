/*
 * Deletes one story by sending a DELETE to Stories/{id} with the camp bearer token on the IO
 * dispatcher and turns the reply into an ApiResult. Success carries no payload. The response body
 * is kept only so a non-2xx code can report it. Cancellation returns Cancelled, and other
 * exceptions return Error with any status still readable from the connection.
 */
package com.example.sara.camp.studio.repository

import ir.tapsell.plus.ApiConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException

suspend fun ManageStoryRepository.getDeleteStoryApi(id: Int): ApiResult<*> = withContext(Dispatchers.IO) {
    var conn: HttpURLConnection? = null
    try {
        ensureActive()
        val url = URL(ApiConfig.baseUrl() + "Stories/$id")
        conn = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "DELETE"; setRequestProperty("Authorization", "Bearer ${mySettting.getCampToken()}")
            setRequestProperty("Content-Type", "application/json"); connectTimeout = 10000; readTimeout = 30000
        }
        conn!!.connect()
        // A second cancellation check after connecting, before the call blocks on the response
        // code.
        ensureActive()
        val code = conn!!.responseCode
        // Non-2xx responses deliver their body on the error stream
        val resp = (try { conn!!.inputStream } catch (e: IOException) { conn!!.errorStream })?.bufferedReader()?.use { it.readText() } ?: ""
        // Any 2xx, including 204 with an empty body, yields Success(null), and the body text is
        // discarded.
        if (code in 200..299) ApiResult.Success(null)
        else ApiResult.Error(code, resp)
    } catch (e: CancellationException) {
        ApiResult.Cancelled
    } catch (e: Exception) {
        e.printStackTrace()
        val code = try { conn?.responseCode } catch (ex: IOException) { null }
        ApiResult.Error(code, e.message)
    } finally { conn?.disconnect() }
}
