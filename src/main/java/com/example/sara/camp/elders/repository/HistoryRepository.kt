/*
 * Calls a remote history API with HttpURLConnection and turns each reply into an ApiResult. Each
 * of the four public suspend methods forwards to a private worker. That worker sends one
 * authenticated GET on the IO dispatcher to ApiConfig.baseUrl() plus a History path. A 2xx status
 * becomes Success. Other codes become Error with the body as message, cancellation becomes
 * Cancelled, and any other exception becomes Error. The only shared state is the preferences
 * object that supplies the bearer token.
 */
package com.example.sara.camp.elders.repository

import android.content.Context
import com.example.sara.camp.kot.models.dto.ElderModel
import com.example.sara.camp.kot.models.dto.History
import com.example.sara.camp.studio.repository.ApiResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ir.tapsell.plus.PreferencesManager
import ir.tapsell.plus.ApiConfig
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class HistoryRepository(val context: Context) {

						/**
						 * The token is requested from this object when each request is built
						 * rather than stored in the repository.
						 */
						private  val mySettting  = PreferencesManager(context)

	/**
	 * Any 2xx status resolves to Success(true), whatever the body says.
	 */
	suspend fun doUndo(id : Int) : ApiResult<Boolean> = getUndoFromApi(id)
	suspend fun setNotification(isActive: Boolean) : ApiResult<Boolean?> = setNotificationToApi(isActive)
	/**
	 * type and page go into the path unencoded, so type "daily" with page 2 requests
	 * History/daily/2.
	 */
	suspend fun getHistory(type: String,page : Int) : ApiResult<List<History>> = getHistoryFromApi(type,page)
	suspend fun getElderPage() : ApiResult<ElderModel> = getElderPageFromApi()

	private suspend fun getElderPageFromApi() : ApiResult<ElderModel> = withContext(Dispatchers.IO) {
		var connection: HttpURLConnection? = null
		return@withContext try {
			// Stops before any network work if the coroutine is already cancelled; the
			// CancellationException thrown here is caught below and returned as Cancelled.
			ensureActive()
			val connectionUrl : String = ApiConfig.baseUrl() +"History/ElderPage"
			val url = URL(connectionUrl)
			connection = url.openConnection() as HttpURLConnection

			connection.run {
				requestMethod = "GET"
				setRequestProperty("Authorization","Bearer "+ mySettting.getCampToken())
				setRequestProperty("Content-Type", "application/json")
				// A connection has 10 s to connect and 30 s per read; exceeding either throws a
				// SocketTimeoutException, which reaches the generic Exception branch.
				connectTimeout = 10000
				readTimeout = 30000
				connect()
			}
			// A second check after the blocking connect skips reading the body if cancellation
			// arrived during the handshake.
			ensureActive()
			val code = connection.responseCode
			// error responses come without an input stream
			val stream = try {
				connection.inputStream
			} catch (e: IOException) {
				connection.errorStream
			}
			// errorStream may be null when the server sends no body, which leaves text as an empty
			// string.
			val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
			if (code in 200..299) {
				// The body must be a JSON object matching ElderModel; malformed JSON makes Gson
				// throw, which ends in the Exception branch as Error.
				val response : ElderModel = Gson().fromJson(text, object : TypeToken<ElderModel>() {}.type)
				ApiResult.Success(response)
			} else {

				ApiResult.Error(
					httpCode = code,
					message = text
				)
			}

		} catch (c: CancellationException) {
			// This catch must stay ahead of the Exception catch, because CancellationException is
			// itself an Exception and would otherwise be reported as Error.
			ApiResult.Cancelled
		} catch (e : Exception){
			e.printStackTrace()
			// responseCode is read again inside runCatching because the failure may precede any
			// response. In that case, or when connection was never assigned, httpCode is null.
			ApiResult.Error(httpCode = runCatching { connection?.responseCode }.getOrNull(),
							message = e.message)
		}
		finally {
			// Runs on every path, including Cancelled and Error, so the connection is always
			// released.
			connection?.disconnect()
		}
	}
	private suspend fun getHistoryFromApi(type: String,page : Int) : ApiResult<List<History>> = withContext(Dispatchers.IO) {
		var connection: HttpURLConnection? = null
		return@withContext try {
			ensureActive()
			val connectionUrl : String = ApiConfig.baseUrl() +"History/${type}/${page}"
			val url = URL(connectionUrl)
			connection = url.openConnection() as HttpURLConnection

			connection.run {
				requestMethod = "GET"
				setRequestProperty("Authorization","Bearer "+ mySettting.getCampToken())
				setRequestProperty("Content-Type", "application/json")
				connectTimeout = 10000
				readTimeout = 30000
				connect()
			}
			ensureActive()
			val code = connection.responseCode
			// error responses come without an input stream
			val stream = try {
				connection.inputStream
			} catch (e: IOException) {
				connection.errorStream
			}
			val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
			if (code in 200..299) {
				// Gson needs the concrete ArrayList type to build History elements; a JSON array
				// with two objects yields a list of two entries.
				val response : List<History> = Gson().fromJson(text, object : TypeToken<ArrayList<History>>() {}.type)
				ApiResult.Success(response)
			} else {

				ApiResult.Error(
					httpCode = code,
					message = text
				)
			}

		} catch (c: CancellationException) {
			ApiResult.Cancelled
		} catch (e : Exception){
			e.printStackTrace()
			ApiResult.Error(httpCode = runCatching { connection?.responseCode }.getOrNull(),
							message = e.message)
		}
		finally {
			connection?.disconnect()
		}
	}
	private suspend fun getUndoFromApi(id : Int) : ApiResult<Boolean>  = withContext(Dispatchers.IO) {
		var connection: HttpURLConnection? = null
		return@withContext try {
			ensureActive()
			val connectionUrl : String = ApiConfig.baseUrl() +"History/undo/${id}"
			val url = URL(connectionUrl)
			connection = url.openConnection() as HttpURLConnection

			connection.run {
				requestMethod = "GET"
				setRequestProperty("Authorization","Bearer "+ mySettting.getCampToken())
				setRequestProperty("Content-Type", "application/json")
				connectTimeout = 10000
				readTimeout = 30000
				connect()
			}
			ensureActive()
			val code = connection.responseCode
			// error responses come without an input stream
			val stream = try {
				connection.inputStream
			} catch (e: IOException) {
				connection.errorStream
			}
			val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
			if (code in 200..299) {
				// The body was read only to drain the stream; its content does not affect the
				// result.
				val response  = true
				ApiResult.Success(response)
			} else {

				ApiResult.Error(
					httpCode = code,
					message = text
				)
			}

		} catch (c: CancellationException) {
			ApiResult.Cancelled
		} catch (e : Exception){
			e.printStackTrace()
			ApiResult.Error(httpCode = runCatching { connection?.responseCode }.getOrNull(),
							message = e.message)
		}
		finally {
			connection?.disconnect()
		}
	}
	private suspend fun setNotificationToApi(isActive : Boolean) : ApiResult<Boolean?>  = withContext(Dispatchers.IO) {
		var connection: HttpURLConnection? = null
		return@withContext try {
			ensureActive()
			// The Boolean is written as its text, so false requests History/Notification/false.
			val connectionUrl : String = ApiConfig.baseUrl() +"History/Notification/${isActive}"
			val url = URL(connectionUrl)
			connection = url.openConnection() as HttpURLConnection

			connection.run {
				requestMethod = "GET"
				setRequestProperty("Authorization","Bearer "+ mySettting.getCampToken())
				setRequestProperty("Content-Type", "application/json")
				connectTimeout = 10000
				readTimeout = 30000
				connect()
			}
			ensureActive()
			val code = connection.responseCode
			// error responses come without an input stream
			val stream = try {
				connection.inputStream
			} catch (e: IOException) {
				connection.errorStream
			}
			val text = stream?.bufferedReader()?.use { it.readText() } ?: ""
			if (code in 200..299) {
				println("resultData = "+text)
				 // Only the exact bodies true and false are recognised; a body such as "true" with
				 // a trailing newline, or with JSON quotes, yields Success(null).
				 when (text) {
					"true" -> ApiResult.Success(true)
					"false" -> ApiResult.Success(false)
					else -> ApiResult.Success(null)
				}
			} else {

				ApiResult.Error(
					httpCode = code,
					message = text
				)
			}

		} catch (c: CancellationException) {
			ApiResult.Cancelled
		} catch (e : Exception){
			e.printStackTrace()
			ApiResult.Error(httpCode = runCatching { connection?.responseCode }.getOrNull(),
							message = e.message)
		}
		finally {
			connection?.disconnect()
		}
	}
}
