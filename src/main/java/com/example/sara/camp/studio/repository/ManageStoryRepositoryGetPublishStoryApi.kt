/*
 * Marks the story with the given id as published by sending an authenticated PUT with no request
 * body. Any 2xx status maps to Success with no data. Other statuses map to an Error holding the
 * code and the response text. Cancellation gives Cancelled, and the connection is disconnected in
 * finally.
 */
package com.example.sara.camp.studio.repository

import ir.tapsell.plus.ApiConfig
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

suspend fun CoroutineScope.getPublishStoryApi(
    repository: ManageStoryRepository,
    id: Int
): ApiResult<Any?> {

    var connection: HttpURLConnection? = null
    return try {
        ensureActive()

        val url = URL("${ApiConfig.baseUrl()}Stories/publish/$id")

        connection = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "PUT"
            setRequestProperty("Authorization", "Bearer ${repository.mySettting.getCampToken()}")
            setRequestProperty("Content-Type", "application/json")
            connectTimeout = 10_000
            readTimeout = 30_000
        }

        connection.connect()
        // A second check after connecting means a cancellation during the connect returns
        // Cancelled before the response is read.
        ensureActive()

        val code = connection.responseCode

        // For error statuses, inputStream throws, so errorStream supplies the server's message for
        // the Error result.
        val stream = try {
            connection.inputStream
        } catch (e: IOException) {
            connection.errorStream
        }

        val body = stream?.bufferedReader()?.use { it.readText() } ?: ""

        if (code in 200..299) {
            // success carries no data
            return ApiResult.Success(null)
        } else {
            ApiResult.Error(code, body)
        }

    } catch (e: CancellationException) {
        connection?.disconnect()
        ApiResult.Cancelled
    } catch (e: Exception) {
        e.printStackTrace()
        // The status is read again inside runCatching because responseCode can itself throw once
        // the connection has failed; it is null when no connection exists or no response arrived.
        ApiResult.Error(runCatching { connection?.responseCode }.getOrNull(), e.message)
    } finally {
        connection?.disconnect()
    }
}
