/*
 * Wraps the story endpoints of a remote API, plus a locally stored draft of story items, behind
 * suspend functions that return ApiResult values. Network work runs on Dispatchers.IO along two
 * paths: a Retrofit interface from RetrofitHelper for publish, delete, reject, edit and the two
 * paged lists, and hand-built HttpURLConnection requests for posting a story, loading recent
 * stories and a PUT reject. Every request reads a bearer token from the shared PreferencesManager,
 * which also persists drafts as Gson JSON. The public one-line functions delegate to the private
 * ones, so callers never touch either transport directly.
 */
package com.example.sara.camp.studio.repository

import android.content.Context
import com.example.sara.camp.kot.models.ManageStory
import com.example.sara.camp.kot.models.Story
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ir.tapsell.plus.PreferencesManager
import ir.tapsell.plus.ApiConfig
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import java.io.IOException
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.CancellationException

class ManageStoryRepository(context: Context) {

    /**
     * A single PreferencesManager built from the constructor context. Each request reads the token
     * from it at call time, so a token changed in preferences applies to the next call without
     * rebuilding the repository. The draft functions also read and write through it.
     */
    internal val mySettting = PreferencesManager(context)

    /**
     * Sends json as the body of a POST to the Stories endpoint and maps the reply. A status from
     * 200 to 299 is parsed by Gson into a ManageStory, any other status becomes Error with that
     * status and the response text, and cancellation becomes Cancelled.
     */
    private suspend fun postStory(json: String): ApiResult<ManageStory> = withContext(Dispatchers.IO){
        var connection: HttpURLConnection? = null
        try {
            // Checks for cancellation before any connection is opened; a cancelled coroutine
            // throws here and lands in the CancellationException branch.
            ensureActive()
            val url = URL(ApiConfig.baseUrl() + "Stories")
            connection = url.openConnection() as HttpURLConnection
            connection.apply {
                requestMethod = "POST"
                setRequestProperty("Authorization", "Bearer ${mySettting.getCampToken()}")
                setRequestProperty("Content-Type", "application/json")
                // Timeouts are in milliseconds: 10 seconds to connect and 30 seconds to wait for
                // data.
                connectTimeout = 10_000
                readTimeout = 30_000
            }

            connection.connect()
            // A second cancellation check after connect, so a job cancelled while connecting stops
            // before the body is written.
            ensureActive()
            val os = OutputStreamWriter(connection.outputStream)
            os.write(json)
            os.flush()
            os.close()

            // Reading responseCode waits for the server's reply to the request whose body was just
            // written.
            val code = connection.responseCode
            // HttpURLConnection's inputStream throws IOException for error statuses such as 404,
            // whose body is on errorStream instead. errorStream can be null, in which case
            // responseText falls back through orEmpty.
            val stream = try {
                connection.inputStream
            } catch (e: IOException) {
                connection.errorStream
            }
            val responseText = stream?.bufferedReader()?.use { it.readText() }.orEmpty()

            // Example: 201 lies in 200..299 and is parsed into a ManageStory, while 401 lies
            // outside and becomes Error(401, responseText).
            if (code in 200..299) {
                ApiResult.Success(Gson().fromJson(responseText, ManageStory::class.java))
            } else {
                ApiResult.Error(code, responseText)
            }
        } catch (ce: CancellationException) {
            // This branch must come before the Exception catch, which would otherwise absorb
            // cancellation and report it as Error.
            connection?.disconnect()
            ApiResult.Cancelled
        } catch (e: Exception) {
            e.printStackTrace()
            // responseCode is null when the failure came before URL.openConnection returned or no
            // status could be read.
            ApiResult.Error(runCatching { connection?.responseCode }.getOrNull(), e.message)
        } finally {
            // Runs on every exit path, releasing the connection after success, error or exception.
            connection?.disconnect()
        }
    }
    /**
     * Asks the Retrofit API to publish the story with this id. It uses a blocking execute, which
     * is why the call sits inside Dispatchers.IO. A 2xx response with a body gives Success. A 2xx
     * response whose body is null, and any non-2xx response, give Error carrying the status code.
     */
    private suspend fun getPublishStoryApi(id:Int): ApiResult<ManageStory>{
        return withContext(Dispatchers.IO) {
            val helper = RetrofitHelper()
            val api = helper.Create()

            val call = api.publishStory(
                token = "Bearer ${mySettting.getCampToken()}",
                id = id
            )
            // execute() blocks this IO thread until the server answers.
            val response = call.execute()
            return@withContext if (response.isSuccessful) {
                response.body()?.let { res ->
                    ApiResult.Success(res)
                } ?: ApiResult.Error(response.code(), "")
            } else {
                ApiResult.Error(response.code(), "")
            }
        }
    }
    /**
     * Same flow and result mapping as getPublishStoryApi, but through api.deleteStory.
     */
    private suspend fun getDeleteStoryApi(id:Int): ApiResult<ManageStory>{
        return withContext(Dispatchers.IO) {
            val helper = RetrofitHelper()
            val api = helper.Create()

            val call = api.deleteStory(
                token = "Bearer ${mySettting.getCampToken()}",
                id = id
            )
            val response = call.execute()
            return@withContext if (response.isSuccessful) {
                response.body()?.let { res ->
                    ApiResult.Success(res)
                } ?: ApiResult.Error(response.code(), "")
            } else {
                ApiResult.Error(response.code(), "")
            }
        }
    }

    /**
     * Same flow through api.rejectStory; putRejectStoryApi reaches the reject endpoint through
     * HttpURLConnection instead.
     */
    private suspend fun getRejectStoryApi(id:Int): ApiResult<ManageStory>{
        return withContext(Dispatchers.IO) {
            val helper = RetrofitHelper()
            val api = helper.Create()

            val call = api.rejectStory(
                token = "Bearer ${mySettting.getCampToken()}",
                id = id
            )
            val response = call.execute()
            return@withContext if (response.isSuccessful) {
                response.body()?.let { res ->
                    ApiResult.Success(res)
                } ?: ApiResult.Error(response.code(), "")
            } else {
                ApiResult.Error(response.code(), "")
            }
        }
    }

    /**
     * Fetches one page of recent stories as a list of ManageStory, with the same body and status
     * mapping as the single-story calls. The page number is passed straight to the API.
     */
    private suspend fun getRecentStoriesFromApi(page:Int): ApiResult<List<ManageStory>>{
        return withContext(Dispatchers.IO) {
            val helper = RetrofitHelper()
            val api = helper.Create()

            val call = api.getRecentStories(
                token = "Bearer ${mySettting.getCampToken()}",
                page = page
            )
            val response = call.execute()
            return@withContext if (response.isSuccessful) {
                response.body()?.let { res ->
                    ApiResult.Success(res)
                } ?: ApiResult.Error(response.code(), "")
            } else {
                ApiResult.Error(response.code(), "")
            }
        }
    }

    /**
     * Same paged flow and mapping, through api.getMyStories.
     */
    private suspend fun getMyStoriesFromApi(page:Int): ApiResult<List<ManageStory>>{
        return withContext(Dispatchers.IO) {
            val helper = RetrofitHelper()
            val api = helper.Create()

            val call = api.getMyStories(
                token = "Bearer ${mySettting.getCampToken()}",
                page = page
            )
            val response = call.execute()
            return@withContext if (response.isSuccessful) {
                response.body()?.let { res ->
                    ApiResult.Success(res)
                } ?: ApiResult.Error(response.code(), "")
            } else {
                ApiResult.Error(response.code(), "")
            }
        }
    }
    /**
     * Sends the story json for the given id through api.editStory and maps the reply the same way
     * as the other Retrofit calls.
     */
    private suspend fun editStoryApi(id:Int,json: String): ApiResult<ManageStory>{
        return withContext(Dispatchers.IO) {
            val helper = RetrofitHelper()
            val api = helper.Create()

            val call = api.editStory(
                token = "Bearer ${mySettting.getCampToken()}",
                story = json,
                id = id
            )
            val response = call.execute()
            return@withContext if (response.isSuccessful) {
                response.body()?.let { res ->
                    ApiResult.Success(res)
                } ?: ApiResult.Error(response.code(), "")
            } else {
                ApiResult.Error(response.code(), "")
            }
        }
    }

    /**
     * Public entry points, each delegating one to one to a private function; only sendStory goes
     * through the HttpURLConnection path.
     */
    suspend fun deleteStory(id:Int): ApiResult<ManageStory> = getDeleteStoryApi(id)
    suspend fun editStory(id:Int,dataInJson : String): ApiResult<ManageStory> = editStoryApi(id,dataInJson)
    suspend fun publishStory(id: Int): ApiResult<ManageStory> = getPublishStoryApi(id)
    suspend fun rejectStory(id: Int): ApiResult<ManageStory> = getRejectStoryApi(id)
    suspend fun getRecentStories(page : Int): ApiResult<List<ManageStory>> = getRecentStoriesFromApi(page)
    suspend fun getMyStories(page: Int): ApiResult<List<ManageStory>> = getMyStoriesFromApi(page)
    suspend fun sendStory(dataInJson : String): ApiResult<ManageStory> = postStory(dataInJson)

    /**
     * Builds a sample story from a JSON literal held in code. Gson parses it into a ManageStory,
     * and its stories are copied into a new mutable list so the caller can edit the result without
     * touching anything shared. The literal is parsed again on every call.
     */
    fun getSampleStoryList() : MutableList<Story>{
        // The Content value is itself a JSON array held inside a string, hence the doubled
        // escaping; each item in it has Animation, Length and Content fields.
        val sampleStoryString =
            "{\"Id\":28,\"Content\":\"[{\\\"Animation\\\":0,\\\"Length\\\":6.0,\\\"Content\\\":\\\"برای دیدن نتیجه نهایی، از منوی سه‌نقطه بالای صفحه گزینه پیش‌نمایش رو انتخاب کن.\\\"},{\\\"Animation\\\":1,\\\"Length\\\":1.48,\\\"Content\\\":\\\"داستانک چیه؟\\\"},{\\\"Animation\\\":0,\\\"Length\\\":8.4,\\\"Content\\\":\\\"داستانک مجموعه‌ای از متن‌های کوتاه و پیوسته‌ست که با زمان‌بندی مشخص، در کلید اضطراری به کاربرا نشون داده میشه.\\\"},{\\\"Animation\\\":0,\\\"Length\\\":7.44,\\\"Content\\\":\\\"هدفش اینه که وقتی کسی تحت فشار یا وسوسه‌ست، ذهنش رو درگیر کنه و به پاک موندنش کمک کنه.\\\"},{\\\"Animation\\\":0,\\\"Length\\\":7.0,\\\"Content\\\":\\\"اگه متنی داری که فکر می‌کنی می‌تونه تو چنین شرایطی به دیگران کمک کنه، به‌عنوان یه داستانک جدید توی کمپ بارگذاریش کن.\\\"},{\\\"Animation\\\":0,\\\"Length\\\":5.0,\\\"Content\\\":\\\"اگر داستانک برای کاربرا مفید واقع بشه کمک بزرگی به کمپ و کاربرا کردی❤\\\"},{\\\"Animation\\\":0,\\\"Length\\\":6.0,\\\"Content\\\":\\\"در زمان نمایش\\\\nعنوان داستانک و نام کاربری تو به‌عنوان نویسنده نشون داده میشه\\\"},{\\\"Animation\\\":0,\\\"Length\\\":5.0,\\\"Content\\\":\\\"می‌تونی مشخص کنی داستانکت مناسب چه کسیه : همه / دخترانه / پسرانه.\\\"},{\\\"Animation\\\":0,\\\"Length\\\":6.0,\\\"Content\\\":\\\"می‌تونی سطح فشاری که متن برای اون نوشته شده رو هم انتخاب کنی: کم تا خیلی زیاد\\\"},{\\\"Animation\\\":1,\\\"Length\\\":2.0,\\\"Content\\\":\\\"ویرایش و تنظیم متن‌ها\\\"},{\\\"Animation\\\":0,\\\"Length\\\":6.0,\\\"Content\\\":\\\"توی کارگاه داستانک، ترتیب متن‌ها رو می‌تونی با لمس طولانی و کشیدن جابه‌جا کنی.\\\"},{\\\"Animation\\\":0,\\\"Length\\\":4.64,\\\"Content\\\":\\\"برای حذف یا ویرایش، آیتم رو به سمت چپ بکش\\\"},{\\\"Animation\\\":0,\\\"Length\\\":4.02,\\\"Content\\\":\\\"متن‌ها می‌تونن به‌صورت تایپ‌شونده (مثل همین متن)\\\"},{\\\"Animation\\\":1,\\\"Length\\\":4.0,\\\"Content\\\":\\\"یا با افکت ظاهر شدن (fade) نشون داده بشن\\\"},{\\\"Animation\\\":0,\\\"Length\\\":5.0,\\\"Content\\\":\\\"برای جلب توجه به یه کلمه، اونو *بین دو ستاره* بذار\\\"},{\\\"Animation\\\":0,\\\"Length\\\":4.52,\\\"Content\\\":\\\"استفاده از استیکر یا کاراکترهای ویژه آزاده\\\\n🍎🍏💪!@#$\\\"},{\\\"Animation\\\":1,\\\"Length\\\":1.32,\\\"Content\\\":\\\"نکات مهم\\\"},{\\\"Animation\\\":0,\\\"Length\\\":2.54,\\\"Content\\\":\\\"آیتم خالی (بدون متن) نذار.\\\"},{\\\"Animation\\\":0,\\\"Length\\\":7.36,\\\"Content\\\":\\\"قبل از انتشار، حتماً از منوی سه‌نقطه بالا پیش‌نمایش رو ببین و زمان‌بندی‌ها رو چک کن.\\\"},{\\\"Animation\\\":0,\\\"Length\\\":7.0,\\\"Content\\\":\\\"بعد از ارسال، داستانکت توسط ناظر بررسی و سپس منتشر میشه\\\\nتایید یا رد شدن با ارسال اعلان اطلاع داده میشه\\\"}]\",\"Username\":\"admin\",\"UploadDate\":\"2025-09-22T20:54:35\",\"Title\":\"پروژه نمونه\",\"State\":1,\"PressureLevel\":2,\"Gender\":0}"
                .trimIndent()


        var saveddraftedStoryList = mutableListOf<Story>()
        val gson = Gson()
        val out = gson.fromJson(sampleStoryString, ManageStory::class.java)
        saveddraftedStoryList.addAll(out.stories)


        return  saveddraftedStoryList

    }
    /**
     * Serializes the whole list to JSON and stores it, replacing any earlier draft.
     */
    fun saveDraftedStoryList(list: List<Story>) {
        mySettting.setDraftedStory(Gson().toJson(list))
    }
    fun cleanDraftedStoryList(){
        // Passes null to the draft setting; getDraftedStoryList returns null whenever
        // getDraftedStory yields null.
        mySettting.setDraftedStory(null)
    }
    /**
     * Restores the saved draft list. It returns null when no draft is stored, or when Gson fails
     * to parse the draft, in which case the failure is logged.
     */
    suspend fun getDraftedStoryList(): List<Story>? = withContext(Dispatchers.IO) {
        val readStoriesJson = mySettting.getDraftedStory() ?: return@withContext null
        return@withContext try {

            // The TypeToken keeps the element type List<Story>, which generics erase at runtime,
            // so Gson builds Story objects rather than generic maps.
            val listType = object : TypeToken<List<Story>>() {}.type // ایجاد نوع داده برای Gson

            val restoredList: List<Story>? = Gson().fromJson(readStoriesJson, listType)
            restoredList
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Direct HttpURLConnection forms of the recent-stories and reject calls.


    suspend fun loadRecentStoriesFromApi(page: Int): ApiResult<List<ManageStory>> = withContext(Dispatchers.IO) {
        // Loads one page of recent stories with a GET, mapping the reply like postStory but
        // parsing a JSON array.
        var connection: HttpURLConnection? = null
        // result is assigned in every branch and returned as the block's last expression once
        // finally has run.
        var result: ApiResult<List<ManageStory>>

        try {
            ensureActive()
            // The path is appended directly to baseUrl(). Example: page 2 gives baseUrl() followed
            // by Stories/Recent/2.
            val url = URL("${ApiConfig.baseUrl()}Stories/Recent/$page")
            connection = url.openConnection() as HttpURLConnection
            connection.apply {
                requestMethod = "GET"
                setRequestProperty("Authorization", "Bearer ${mySettting.getCampToken()}")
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

            // A non-2xx status keeps the raw body as the Error message; a 2xx status parses the
            // body as a list through a TypeToken.
            result = if (code !in 200..299) {
                ApiResult.Error(code, body)
            } else {
                val listType = object : TypeToken<List<ManageStory>>() {}.type
                // A body that is not a valid JSON array makes fromJson throw, and the Exception
                // branch reports it as Error with the status code read again.
                val parsed: List<ManageStory> = Gson().fromJson(body, listType)

                ApiResult.Success(parsed)
            }

        } catch (_: CancellationException) {
            connection?.disconnect()
            result = ApiResult.Cancelled
        } catch (e: Exception) {
            e.printStackTrace()
            result = ApiResult.Error(httpCode = runCatching { connection?.responseCode }.getOrNull(), message = e.message)
        } finally {
            // Runs on every exit path, so the connection is released after success, error or
            // exception.
            connection?.disconnect()
        }

        result
    }

    /**
     * Sends a PUT to Stories/reject/{id} with no request body. The result is star-projected
     * because success carries no data.
     */
    suspend fun putRejectStoryApi(id: Int): ApiResult<*> = withContext(Dispatchers.IO) {
        var connection: HttpURLConnection? = null
        var result: ApiResult<*>

        try {
            ensureActive()
            val url = URL("${ApiConfig.baseUrl()}Stories/reject/$id")
            connection = url.openConnection() as HttpURLConnection
            connection.apply {
                requestMethod = "PUT"
                setRequestProperty("Authorization", "Bearer ${mySettting.getCampToken()}")
                setRequestProperty("Content-Type", "application/json")

                connectTimeout = 10_000
                readTimeout = 30_000
            }

            connection.connect()
            // Stops a cancelled job after connecting and before the response is read.
            ensureActive()

            val code = connection.responseCode
            // Error responses carry their body on the error stream
            val body = (try { connection.inputStream } catch (e: IOException) { connection.errorStream })
                ?.bufferedReader()?.use { it.readText() }.orEmpty()

            // On success the body is read but discarded, and Success(null) is returned; on failure
            // the body becomes the Error message.
            result = if (code !in 200..299) {
                ApiResult.Error(code, body)
            } else {
               ApiResult.Success(null)
            }

        } catch (_: CancellationException) {
            connection?.disconnect()
            result = ApiResult.Cancelled
        } catch (e: Exception) {
            e.printStackTrace()
            result = ApiResult.Error(httpCode = runCatching { connection?.responseCode }.getOrNull(), message = e.message)
        } finally {
            // Releases the connection on every exit path, including after the cancellation branch
            // has already disconnected.
            connection?.disconnect()
        }

        result
    }
}
