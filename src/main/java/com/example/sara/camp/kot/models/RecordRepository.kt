/*
 * Moves record data between the local FabDatabase and a remote HTTP API and reports outcomes as
 * ApiResult values. Every request goes through openConnection, which adds a bearer token from
 * PreferencesManager. callApi, or postRecord's own copy of it, runs the request on the IO
 * dispatcher, turns exceptions into ApiResult errors and hands 2xx bodies to a per-endpoint lambda
 * that parses them with Gson. Each Async method launches in a fresh IO CoroutineScope, reads or
 * writes the database and preference flags, and delivers its result to a RecordCallback on the
 * main thread. Restore replaces local rows with server rows, backup uploads every local row, and
 * sync sends unsynced rows and writes the returned server ids back.
 */
package com.example.sara.camp.kot.models

import android.content.Context
import com.example.sara.camp.kot.models.dto.RecordSyncResult
import com.example.sara.camp.kot.models.dto.RecordViewModel
import com.example.sara.camp.kot.models.dto.intToReason
import com.example.sara.camp.models.Record
import com.example.sara.camp.studio.repository.ApiResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ir.tapsell.plus.PreferencesManager
import ir.tapsell.plus.FabDatabase
import ir.tapsell.plus.ApiConfig
import java.io.IOException
import java.io.OutputStreamWriter
import java.lang.reflect.Type
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class RecordRepository(val context: Context) {

    /**
     * Lazy, so the database object is created on first use and then shared by every method of this
     * repository instance.
     */
    val databaseAccses by lazy { FabDatabase(context) }
    val mySettting = PreferencesManager(context)

    private fun openConnection(path: String, method: String): HttpURLConnection {
        val url = URL("${ApiConfig.baseUrl()}$path")
        val conn = url.openConnection() as HttpURLConnection
        conn.requestMethod = method
        // The token is read from preferences on every call, so a token changed between requests
        // takes effect on the next request.
        conn.setRequestProperty("Authorization", "Bearer ${mySettting.getCampToken()}")
        conn.setRequestProperty("Content-Type", "application/json")
        // Connecting may take up to 10 seconds and each read may block up to 30 seconds before an
        // IOException is raised.
        conn.connectTimeout = 10_000
        conn.readTimeout = 30_000
        // The connection is opened here, so callers get a live connection and any request body is
        // written after connecting.
        conn.connect()
        return conn
    }

    // Falls back to the error stream when the response carries no readable body.
    private fun HttpURLConnection.readBody(): String =
        (try { inputStream } catch (e: IOException) { errorStream })
            ?.bufferedReader()?.use { it.readText() }
            .orEmpty()

    /**
     * Returns Cancelled, an Error or whatever onResponse builds. networkErrorCode only sets the
     * code for IOExceptions other than UnknownHostException, which always reports code 0 because
     * its catch comes first.
     */
    private suspend fun <T> callApi(
        path: String,
        method: String,
        json: String? = null,
        networkErrorCode: Int? = 1,
        onResponse: suspend (code: Int, body: String) -> ApiResult<T>
    ): ApiResult<T> = withContext(Dispatchers.IO) {
        // Nullable so the catch and finally blocks can tell whether a connection was ever opened.
        var conn: HttpURLConnection? = null
        try {
            // Checking before and after opening throws CancellationException for a cancelled
            // coroutine, so the call ends as ApiResult.Cancelled without finishing the request.
            ensureActive()
            conn = openConnection(path, method)
            ensureActive()
            if (json != null) {
                val writer = OutputStreamWriter(conn.outputStream)
                writer.write(json)
                writer.flush()
                writer.close()
            }
            // The status code is read before the body, so onResponse gets both values from the
            // same response, for example 404 with its error text.
            val code = conn.responseCode
            onResponse(code, conn.readBody())
        } catch (e: CancellationException) {
            // Cancellation is reported as ApiResult.Cancelled instead of being rethrown.
            conn?.disconnect()
            ApiResult.Cancelled
        } catch (e: UnknownHostException) {
            e.printStackTrace()
            ApiResult.Error(0, "No internet connection")
        } catch (e: IOException) {
            ApiResult.Error(networkErrorCode, "Network error: ${e.localizedMessage}")
        } catch (e: Exception) {
            e.printStackTrace()
            ApiResult.Error(conn?.responseCode, e.message)
        } finally {
            conn?.disconnect()
        }
    }

    private suspend fun getRestoreFromApi(): ApiResult<List<RecordViewModel>> =
        callApi("Records/restore", "GET") { code, body ->
            if (code in 200..299) {
                // The anonymous TypeToken subclass keeps the generic element type that a plain
                // List class reference would lose, so Gson can build RecordViewModel items.
                val listType: Type = object : TypeToken<List<RecordViewModel>>() {}.type
                val records: List<RecordViewModel> = Gson().fromJson(body, listType)
                ApiResult.Success(records)
            } else {
                ApiResult.Error(code, body)
            }
        }

    private suspend fun getSateFromApi(): ApiResult<Int> =
        callApi("Records/state", "GET") { code, body ->
            if (code in 200..299) {
                // The body is expected to be a bare integer. For example, "42" gives Success(42),
                // while an empty or non-numeric body gives Success(0).
                ApiResult.Success(body.toIntOrNull() ?: 0)
            } else {
                ApiResult.Error(code, body)
            }
        }

    private suspend fun postBackupRecord(json: String): ApiResult<Int> =
        callApi("Records/backup", "POST", json, networkErrorCode = null) { code, body ->
            if (code in 200..299) {
                ApiResult.Success(body.toIntOrNull() ?: 0)
            } else {
                ApiResult.Error(code, body)
            }
        }

    // Like the other calls, this one disconnects the connection when it finishes.
    private suspend fun postRecord(json: String): ApiResult<RecordViewModel> =
        withContext(Dispatchers.IO) {
            var conn: HttpURLConnection? = null
            try {
                ensureActive()
                // This path repeats callApi's steps itself. A failure here reports code 1 for
                // general exceptions, where callApi reports the connection's response code.
                conn = openConnection("Records", "POST")
                ensureActive()
                OutputStreamWriter(conn.outputStream).use {
                    it.write(json)
                    it.flush()
                }
                val code = conn.responseCode
                val body = conn.readBody()
                if (code in 200..299) {
                    val record = Gson().fromJson(body, RecordViewModel::class.java)
                    ApiResult.Success(record)
                } else {
                    ApiResult.Error(code, body)
                }
            } catch (e: CancellationException) {
                ApiResult.Cancelled
            } catch (e: UnknownHostException) {
                e.printStackTrace()
                ApiResult.Error(0, "No internet connection")
            } catch (e: IOException) {
                ApiResult.Error(1, "Network error: ${e.localizedMessage}")
            } catch (e: Exception) {
                e.printStackTrace()
                ApiResult.Error(1, e.localizedMessage ?: "Unknown error")
            } finally {
                conn?.disconnect()
            }
        }

    private suspend fun postSyncRecord(json: String): ApiResult<List<RecordSyncResult>> =
        callApi("Records/sync", "POST", json) { code, body ->
            if (code in 200..299) {
                val listType: Type = object : TypeToken<List<RecordSyncResult>>() {}.type
                val list: List<RecordSyncResult> = Gson().fromJson(body, listType)
                ApiResult.Success(list)
            } else {
                ApiResult.Error(code, body)
            }
        }

    // ----------------------------------------------------------------------
    // Record Operations
    // ----------------------------------------------------------------------

    suspend fun restoreRecords(): ApiResult<List<RecordViewModel>> = getRestoreFromApi()

    /**
     * Async facade for [restoreRecords]. On success the local records are
     * replaced by the restored ones; every outcome is reported to the
     * callback on the main thread.
     */
    fun restoreRecordsAsync(
        callback: RecordCallback<ApiResult<Int>>
    ) {
        // The scope is created per call and is not tied to any lifecycle, so the job keeps running
        // after the caller is gone.
        CoroutineScope(Dispatchers.IO).launch {
            val result = restoreRecords()
            if (result is ApiResult.Success) {
                val records = result.data
                // An empty server list leaves the local table untouched, but the restore flag is
                // still reset and Success(0) is reported.
                if (records.size > 0) {
                    // clearRecords() runs once, before the inserts, and only when at least one record came
                    // back.
                    databaseAccses.clearRecords()
                    for (rec in records) {
                        val newRecord = Record().apply {
                            setSID(rec.id)
                            date = rec.date
                            // The server's integer reason is converted with intToReason, and the
                            // server's lenght field fills the local length.
                            reason = intToReason(rec.reason)
                            length = rec.lenght
                            dayOfWeak = rec.weekDay
                        }
                        databaseAccses.insertRecord(newRecord)
                    }
                }
                // The flag is cleared only on success, after all inserts. An Error or Cancelled
                // result leaves it set.
                mySettting.setRestoreRecords(false)
                withContext(Dispatchers.Main) {
                    // Reports the number of rows received. For example, three restored records
                    // give Success(3).
                    callback.onComplete(ApiResult.Success(result.data.size))
                }
            } else if (result is ApiResult.Error) {
                withContext(Dispatchers.Main) {
                    callback.onComplete(result)
                }
            } else if (result is ApiResult.Cancelled) {
                withContext(Dispatchers.Main) {
                    callback.onComplete(ApiResult.Cancelled)
                }
            }
        }
    }

    suspend fun backupRecords(records: List<RecordViewModel>): ApiResult<Int> {
        val json = Gson().toJson(records)
        return postBackupRecord(json)
    }

    /**
     * Async facade for [backupRecords]: uploads all local records. An empty
     * local table, a successful upload and HTTP 409 each reset the settings
     * flag; every outcome is reported to the callback on the main thread.
     */
    fun backupRecordsAsync(
        callback: RecordCallback<ApiResult<Int>>
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val datas: MutableList<RecordViewModel> = mutableListOf()
            // The DAO result is cast to List<Record> before its fields are read.
            val old = databaseAccses.getRecordsWithoutDate() as List<Record>
            for (t in old) {
                // Inserting at index 0 reverses the order returned by getRecordsWithoutDate(), so the first local
                // record is uploaded last. Both ids are sent as 0 and the date as null.
                datas.add(0, RecordViewModel(0L, 0L, t.length, t.reason, t.dayOfWeak, null))
            }

            // With no local rows no request is made, and the flag is cleared as if a backup had
            // succeeded.
            if (datas.size <= 0) {
                mySettting.setBackupRecords(false)
                withContext(Dispatchers.Main) {
                    callback.onComplete(ApiResult.Success(0))
                }
                return@launch
            }

            val result = backupRecords(datas)
            when {
                result is ApiResult.Success -> {
                    mySettting.setBackupRecords(false)
                    withContext(Dispatchers.Main) {
                        callback.onComplete(result)
                    }
                }
                // A 409 response is treated as finished, so the flag is cleared and an error with
                // code 409 and an empty message is passed on.
                result is ApiResult.Error && result.code == 409 -> {
                    mySettting.setBackupRecords(false)
                    withContext(Dispatchers.Main) {
                        callback.onComplete(ApiResult.Error(409, ""))
                    }
                }
                else -> withContext(Dispatchers.Main) {
                    // Any other failure, including Cancelled, reaches the caller with no code and
                    // no message.
                    callback.onComplete(ApiResult.Error(null, ""))
                }
            }
        }
    }

    suspend fun sendSingleRecord(data: RecordViewModel): ApiResult<RecordViewModel> {
        return postRecord(Gson().toJson(data))
    }

    /**
     * Async facade for [sendSingleRecord]: stores the given [Record] locally,
     * sends it and reports the result to the callback on the main thread.
     */
    fun sendSingleRecordAsync(
        data: Record,
        callback: RecordCallback<ApiResult<RecordViewModel>>
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // The work is delegated to sendSingleRecordAsyncBlock, which receives this repository
            // and the callback.
            sendSingleRecordAsyncBlock(this@RecordRepository, data, callback)
        }
    }

    /**
     * Unlike syncRecordsAsync, this passes server errors through unchanged. Only cancellation
     * becomes Error(0, "").
     */
    suspend fun syncRecords(): ApiResult<Boolean> = withContext(Dispatchers.IO) {
        val records = databaseAccses.getUnsyncedRecords() as List<Record>
        // An empty unsynced list counts as success and sends no request.
        if (records.size <= 0) return@withContext ApiResult.Success(true)

        val recordModels = toSyncViewModels(records)
        val json = Gson().toJson(recordModels)

        when (val result = postSyncRecord(json)) {
            is ApiResult.Success -> {
                for (r in result.data) {
                    // Each returned entry pairs a local id with the server id that is written back
                    // to that record's SID.
                    databaseAccses.updateRecordSid(r.id, r.sId)
                }
                ApiResult.Success(true)
            }
            is ApiResult.Error -> result
            is ApiResult.Cancelled -> ApiResult.Error(0, "")
        }
    }

    /**
     * Async facade for [syncRecords]. Sends the unsynced local records,
     * stores the returned server ids back into the local table and reports
     * the outcome to the callback on the main thread.
     */
    fun syncRecordsAsync(
        callback: RecordCallback<ApiResult<Boolean>>
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            val records = databaseAccses.getUnsyncedRecords() as List<Record>
            // The same empty check as in syncRecords, repeated because this path does not call
            // syncRecords.
            if (records.size <= 0) {
                withContext(Dispatchers.Main) {
                    callback.onComplete(ApiResult.Success(true))
                }
                return@launch
            }

            val json = Gson().toJson(toSyncViewModels(records))
            val result = postSyncRecord(json)
            if (result is ApiResult.Success) {
                for (r in result.data) {
                    databaseAccses.updateRecordSid(r.id, r.sId)
                }
                withContext(Dispatchers.Main) {
                    callback.onComplete(ApiResult.Success(true))
                }
            } else {
                withContext(Dispatchers.Main) {
                    // Every non-success outcome, including Cancelled, is collapsed to Error(0,
                    // ""), so the server's code and message are dropped.
                    callback.onComplete(ApiResult.Error(0, ""))
                }
            }
        }
    }

    suspend fun getStateRecords(): ApiResult<Int> = getSateFromApi()

    /**
     * Async facade for [getStateRecords]: hands the result to the callback
     * on the main thread.
     */
    fun getStateRecordsAsync(
        callback: RecordCallback<ApiResult<Int>>
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // The result is passed on unchanged, so the callback receives any Success, Error or
            // Cancelled exactly as getSateFromApi built it.
            val result = getStateRecords()
            withContext(Dispatchers.Main) {
                callback.onComplete(result)
            }
        }
    }

    /**
     * Checks on the IO dispatcher whether any local records exist and
     * notifies the callback on the main thread.
     */
    fun anyOldRecordsExistAsync(
        callback: RecordCallback<Boolean>
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // Existence is decided by loading the full list from getRecordsWithoutDate() and checking its size.
            val size = databaseAccses.getRecordsWithoutDate().size
            // The callback receives true for one or more rows and false for none.
            if (size > 0) {
                withContext(Dispatchers.Main) {
                    callback.onComplete(true)
                }
            } else {
                withContext(Dispatchers.Main) {
                    callback.onComplete(false)
                }
            }
        }
    }

    // ----------------------------------------------------------------------
    // Private helpers (Map models)
    // ----------------------------------------------------------------------

    private fun toSyncViewModels(records: List<Record>) =
        records.map {
            // Positional arguments: the local id, the current SID, length and reason, null in the
            // slot where backup sends the day of week, then the date. The server needs both ids so
            // it can pair its reply with the local row.
            RecordViewModel(
                it.getID(),
                it.getSID(),
                it.length,
                it.reason,
                null,
                it.date
            )
        }
}
