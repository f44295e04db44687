/*
 * Fetches one page of the current user's stories with an authenticated GET and turns the outcome
 * into an ApiResult. A 2xx response is parsed as a JSON array of ManageStory into a Success. Any
 * other status becomes an Error holding the code and raw body. Coroutine cancellation gives
 * Cancelled, and any other exception gives an Error with the last status seen. The finally block
 * disconnects the connection on every path.
 */
package com.example.sara.camp.studio.repository

import com.example.sara.camp.kot.models.ManageStory
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ir.tapsell.plus.ApiConfig
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ensureActive

suspend fun CoroutineScope.getMyStoriesFromApi(repository: ManageStoryRepository, currentPage: Int):ApiResult<List<ManageStory>> {

    var connection: HttpURLConnection? = null
    var statusCode: Int? = null
    return try {
        // Checking before any network work lets an already-cancelled scope return Cancelled
        // without opening a connection.
        ensureActive()

        val url = URL("${ApiConfig.baseUrl()}Stories/me/$currentPage")
        connection = (url.openConnection() as HttpURLConnection).apply {
            requestMethod = "GET"
            setRequestProperty("Authorization", "Bearer ${repository.mySettting.getCampToken()}")
            setRequestProperty("Content-Type", "application/json")
            connectTimeout = 10_000
            readTimeout = 30_000
        }

        connection.connect()
        ensureActive()

        // The code is also saved in statusCode so that, if reading or parsing the body later
        // throws, the generic catch can still report it.
        val code = connection.responseCode.also { statusCode = it }

        // With HttpURLConnection, inputStream throws IOException for error statuses such as 404 or
        // 500, so the error body is read from errorStream instead; a null stream ends up as an
        // empty string.
        val stream = try {
            connection.inputStream
        } catch (e: IOException) {
            connection.errorStream
        }

        val resultData = stream?.bufferedReader()?.use { it.readText() } ?: ""

        println("resultData = "+resultData)



        if (code in 200..299) {
            val itemType = object : TypeToken<ArrayList<ManageStory>>() {}.type
            val result: List<ManageStory> = Gson().fromJson(resultData, itemType)

            println("result = "+result)

            ApiResult.Success(result)
        } else {
            ApiResult.Error(code, resultData)
        }

    } catch (e: CancellationException) {
        // نخواهی خطا بدهی، فقط بدون داده برگردن
        connection?.disconnect()
        ApiResult.Cancelled
    } catch (e: Exception) {
        e.printStackTrace()
        ApiResult.Error(statusCode,e.message)
    } finally {
        connection?.disconnect()
    }
}
