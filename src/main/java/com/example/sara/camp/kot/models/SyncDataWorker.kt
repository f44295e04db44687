/*
 * Runs as a WorkManager background job that re-authenticates a logged-in user when needed and then
 * syncs records. doWork reads saved credentials and timestamps from PreferencesManager, sends them
 * as JSON through postAuth over HttpURLConnection, saves the returned token and profile fields,
 * then calls RecordRepository.syncRecords. Each ApiResult outcome becomes a WorkManager success,
 * failure or retry: some client error codes stop the job, while other errors reschedule it.
 */
package com.example.sara.camp.kot.models

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import com.example.sara.camp.models.LoginResponseModel
import com.example.sara.camp.models.AuthResponseModel
import com.example.sara.camp.signal.Room
import com.example.sara.camp.studio.repository.ApiResult
import com.google.gson.Gson
import ir.tapsell.plus.PreferencesManager
import ir.tapsell.plus.ApiConfig
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class SyncDataWorker(appContext: Context, params: WorkerParameters) :
    CoroutineWorker(appContext, params) {

    /**
     * Assigned at the start of every doWork run, so it must not be read before doWork sets it.
     */
    private lateinit var mySettting: PreferencesManager
    private val gson by lazy { Gson() }

    private suspend fun postAuth(json: String): ApiResult<AuthResponseModel> =
        withContext(Dispatchers.IO) {
            var conn: HttpURLConnection? = null
            try {
                // Checks for cancellation before opening the connection and again after
                // connecting; the thrown CancellationException is caught below and returned as
                // Cancelled.
                ensureActive()
                conn = URL("${ApiConfig.baseUrl()}Users/Auth").openConnection() as HttpURLConnection
                conn.requestMethod = "POST"
                conn.setRequestProperty("Content-Type", "application/json")
                conn.connectTimeout = 10_000
                conn.readTimeout = 30_000
                conn.connect()
                ensureActive()

                // Closing the writer completes the request body, so the response code read next
                // belongs to this request.
                val writer = OutputStreamWriter(conn.outputStream)
                writer.write(json)
                writer.flush()
                writer.close()

                val code = conn.responseCode
                // Non-2xx responses are read from the error stream
                val stream = try { conn.inputStream } catch (_: IOException) { conn.errorStream }
                // With neither stream available, the body becomes an empty string.
                val body = stream?.bufferedReader()?.use { it.readText() }.orEmpty()

                if (code in 200..299) {
                    // Gson parses only 2xx bodies; malformed JSON throws and falls into the
                    // generic catch, which returns Error.
                    ApiResult.Success(gson.fromJson(body, AuthResponseModel::class.java))
                } else {
                    ApiResult.Error(code, body)
                }
            } catch (_: CancellationException) {
                ApiResult.Cancelled
            } catch (e: Exception) {
                e.printStackTrace()
                // The code is null when no response arrived.
                ApiResult.Error(runCatching { conn?.responseCode }.getOrNull(), e.message)
            } finally {
                // Runs on success, error and cancellation alike, releasing the connection in every
                // path.
                conn?.disconnect()
            }
        }

    override suspend fun doWork(): Result {
        return try {
            mySettting = PreferencesManager(applicationContext)

            // Without a logged-in user, the job fails without any network call.
            if (!mySettting.isUserLoggedIn()) {
                return Result.failure()
            }

            // Authenticate again when forced or when the last authentication is too old
            if (mySettting.isRefreshTokenForced() ||
                Room.getCurrnetTimeInSecs() - mySettting.getLastAuth() > Room.AuthTimeRefreshInSecs
            ) {
                // For example, with a last auth at 1000 and a current time of 5000, 4000 seconds
                // have passed, and re-authentication happens only if that exceeds
                // AuthTimeRefreshInSecs.
                val n = LoginResponseModel(null, null)
                n.email = mySettting.getSavedEmail()
                n.password = mySettting.getSavedPassword()
                val json = gson.toJson(n)

                when (val res = postAuth(json)) {
                    is ApiResult.Success -> {
                        val result = res.data
                        val auth = result.token
                        val name = result.userName
                        // A missing token or name fails the job before anything is written, so the
                        // stored values stay as they were.
                        if (auth == null || name == null) return Result.failure()
                        mySettting.setSavedUsername(name)
                        mySettting.setCampToken(auth)
                        // Recording the time and clearing the force flag below keeps the next run
                        // from re-authenticating until the interval passes again.
                        mySettting.setLastAuth(Room.getCurrnetTimeInSecs())
                        mySettting.setUserRole(result.role)
                        mySettting.setBlock(result.isBlock)
                        mySettting.setUserGender(result.isGender)
                        mySettting.setBlockTime(result.timeLeft)
                        mySettting.setRefreshTokenForce(false)
                    }
                    is ApiResult.Error -> {
                        // Rejected credentials (400, 401, 403) fail permanently; other codes,
                        // including a null code when no response arrived, are retried.
                        if (res.code == 400 || res.code == 401 || res.code == 403) {
                            return Result.failure()
                        }
                        return Result.retry()
                    }
                    ApiResult.Cancelled -> return Result.failure()
                }
            }

            val repo = RecordRepository(applicationContext)
            when (val syncResult = repo.syncRecords()) {
                is ApiResult.Success -> Result.success()
                is ApiResult.Error -> {
                    // Unlike the auth step, a 403 here is retried.
                    if (syncResult.code == 400 || syncResult.code == 401) {
                        Result.failure()
                    } else {
                        Result.retry()
                    }
                }
                ApiResult.Cancelled -> Result.failure()
            }
        } catch (e: Exception) {
            // Any exception escaping the steps above is retried rather than failed.
            e.printStackTrace()
            Result.retry()
        }
    }
}
