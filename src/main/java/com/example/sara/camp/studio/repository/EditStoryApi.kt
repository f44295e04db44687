/*
 * Updates one story by sending a PUT with a JSON body and the camp bearer token to Stories/{id},
 * running on the IO dispatcher, and turns the outcome into an ApiResult. A 2xx reply is parsed by
 * Gson into a ManageStory. Other status codes return Error with the raw body. Cancellation returns
 * Cancelled, and any other exception returns Error with whatever status the connection can still
 * report.
 */
package com.example.sara.camp.studio.repository

import com.example.sara.camp.kot.models.ManageStory
import com.google.gson.Gson
import ir.tapsell.plus.ApiConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException

suspend fun ManageStoryRepository.editStoryApi(id: Int, json: String): ApiResult<ManageStory> = withContext(Dispatchers.IO) {
    var conn: HttpURLConnection? = null
    try {
        // Checked before the connection is opened, so a caller that is already cancelled gets
        // Cancelled without any network work.
        ensureActive()
        val url = URL(ApiConfig.baseUrl() + "Stories/$id")
        conn = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "PUT"; setRequestProperty("Authorization", "Bearer ${mySettting.getCampToken()}")
            setRequestProperty("Content-Type", "application/json"); connectTimeout = 10000; readTimeout = 30000
        }
        conn!!.connect()
        ensureActive()
        OutputStreamWriter(conn!!.outputStream).apply { write(json); flush(); close() }
        val code = conn!!.responseCode
        // Non-2xx responses deliver their body on the error stream
        val resp = (try { conn!!.inputStream } catch (e: IOException) { conn!!.errorStream })?.bufferedReader()?.use { it.readText() } ?: ""
        // Only 200..299 counts as success; a 404, for example, returns Error(404, body) and the
        // body is not parsed.
        if (code in 200..299) {
            val story: ManageStory = Gson().fromJson(resp, ManageStory::class.java)
            ApiResult.Success(story)
        }
        else ApiResult.Error(code, resp)
    } catch (e: CancellationException) {
        ApiResult.Cancelled
    } catch (e: Exception) {
        e.printStackTrace()
        // Tries to recover the HTTP status for the error; it is null when the connection was never
        // opened or when reading the code throws again.
        val code = try { conn?.responseCode } catch (ex: IOException) { null }
        ApiResult.Error(code, e.message)
    } finally { conn?.disconnect() }
}
