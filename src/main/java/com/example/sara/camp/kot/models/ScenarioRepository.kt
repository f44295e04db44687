/*
 * Supplies the content shown for a given stress level: either a story or a suggestion built from
 * posts, saved notes or the public chat. Each network fetch opens an HttpURLConnection on
 * ApiConfig.baseUrl() plus a path, sends the token from mySettting as a bearer header, reads the
 * whole body and parses it with Gson. The public methods getStory and getSuggest call the private
 * fetchers and decide what to return from their results. When a fetch fails or returns nothing
 * usable, they fall back to built-in offline stories, to notes read through databaseAccses, or to
 * null. The only state kept between calls is the preferences object and the lazily opened
 * database.
 */
package com.example.sara.camp.kot.models

import android.content.Context
import com.example.sara.camp.kot.models.dto.SuggestPost
import com.example.sara.camp.models.Chat
import com.example.sara.camp.models.Note
import com.example.sara.camp.studio.repository.ApiResult
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import ir.tapsell.plus.ApiConfig
import ir.tapsell.plus.FabDatabase
import ir.tapsell.plus.PreferencesManager
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import java.io.BufferedOutputStream
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.HttpURLConnection
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.CancellationException
import kotlin.random.Random
import kotlin.random.nextInt
import kotlinx.coroutines.Dispatchers

/**
 * Each instance builds its own PreferencesManager and, on first use, its own FabDatabase from the
 * Context it is given.
 */
class ScenarioRepository(private val context: Context) {

    /**
     * Every request reads its Authorization token from this object, and getStoryFromApi also reads
     * the gender flag from it.
     */
    internal val mySettting= PreferencesManager(context)
    /**
     * Created only when getSuggest first reads notes, so getStory never opens the database.
     */
    private val databaseAccses by lazy { FabDatabase(context) }

    // دریافت چت همگانی از سرور
    private suspend fun getChatFromApi(): List<Chat> {
        // The result starts empty so that any failure below returns an empty list, which
        // getSuggest treats as having no chat to show.
        var result: List<Chat>

        result= listOf()
        try {


            // The path is fixed, including its trailing 0, so every call asks for the same chat
            // listing.
            val client = URL(ApiConfig.baseUrl()+"Chats/V2/0")
            with(client.openConnection() as HttpURLConnection) {
                requestMethod = "GET"

                setRequestProperty("Authorization", "Bearer ${mySettting.getCampToken()}")
                setRequestProperty("Content-Type", "application/json")
                // Both timeouts are in milliseconds, so the connect wait is 10 s and each read may
                // wait 30 s.
                connectTimeout = 10000
                readTimeout = 30000
                try {
                connect()
                // For error statuses the inputStream getter throws an IOException, so a 401 or 500
                // reply goes to the outer catch and yields the empty list.
                val `is`: InputStream = inputStream
                val byteArrayOutputStream = ByteArrayOutputStream()
                // The buffered stream writes into the in-memory array, so the flush below is
                // needed before toString, or bytes still held in the buffer would be left out.
                val bufferedOutputStream = BufferedOutputStream(byteArrayOutputStream)
                val buffer = ByteArray(1024)
                var len = 0
                `is`.use {
                // read returns -1 at end of stream, which ends the loop, and each pass copies only
                // the len bytes actually read.
                while (`is`.read(buffer).also { len = it } > 0) {
                    bufferedOutputStream.write(buffer, 0, len)
                }
                }
                bufferedOutputStream.flush()

                val json = byteArrayOutputStream.toString()
                // The anonymous TypeToken keeps the generic element type, so Gson builds Chat
                // objects rather than generic maps.
                result = Gson().fromJson(json,object : TypeToken<ArrayList<Chat>>(){}.type)
                // Returns a new list in the opposite order, so a server list [a, b, c] becomes [c,
                // b, a].
                result = result.reversed()
                } finally {
                    // Runs even when reading or parsing throws, so the connection is released
                    // before the outer catch swallows the error.
                    disconnect()
                }
            }

        }
        catch(e:Exception)
        {
            // Network errors, HTTP error statuses and malformed JSON all end here and are only
            // logged.
            e.printStackTrace()
        }

        return result
    }

    /**
     * Picks one of three embedded stories at random and, if parsing yields nothing, builds a short
     * story in code, so the caller always gets a ManageStory.
     */
    private fun getOfflineStory():ManageStory
    {
    // The range 0..2 is inclusive, so rr is 0, 1 or 2, and value 2 is handled by the else branch.
    val rr=Random.nextInt(0..2)
        var hiddenVarOfflineRes:ManageStory? = null
        try {


        // Each literal is a complete ManageStory JSON object whose Content field holds the segment
        // list as an escaped JSON string of Animation, Length and Content entries.
        hiddenVarOfflineRes= when(rr)
        {
            0-> Gson().fromJson("{\"Id\":6,\"Content\":\"[{\\\"Animation\\\":0,\\\"Length\\\":5.0,\\\"Content\\\":\\\"دسترسی به اطلاعات ممکن نبود. این متن بصورت آفلاین ارایه میشود!\\\"},{\\\"Animation\\\":0,\\\"Length\\\":7.68,\\\"Content\\\":\\\"الان دقیقا چه حسی داری؟ \\\\nاون عطش شدید، اون فشار درونی که فکر می‌کنی فقط با یه کار آروم میشه…\\\"},{\\\"Animation\\\":0,\\\"Length\\\":8.4,\\\"Content\\\":\\\"ولی تا حالا از خودت پرسیدی بعدش چه حسی خواهی داشت؟\\\\nیادت هست دفعه‌ی قبل بعد از اینکه تسلیم شدی، چی توی دلت بود؟\\\"},{\\\"Animation\\\":0,\\\"Length\\\":5.0,\\\"Content\\\":\\\"همون سنگینی، همون احساس باخت، همون شرمی که حتی نمی‌خواستی بهش فکر کنی…\\\"},{\\\"Animation\\\":0,\\\"Length\\\":9.64,\\\"Content\\\":\\\"می‌دونم الان می‌گی “نه، این بار فرق داره”،\\\\nاما واقعا فرق داره؟ یا باز همون چرخه‌ی تکراریه:\\\\nهیجان چند دقیقه‌ای ⬅ بعد پشیمونی و خالی شدن انرژی؟\\\"},{\\\"Animation\\\":1,\\\"Length\\\":5.0,\\\"Content\\\":\\\"تو الان در نقطه‌ای ایستادی که *دو راه* پیش روی توئه:\\\"},{\\\"Animation\\\":0,\\\"Length\\\":5.96,\\\"Content\\\":\\\"یکی راه آسونِ قدیمی که می‌دونی آخرش جز ضعف چیزی برات نداره.\\\"},{\\\"Animation\\\":0,\\\"Length\\\":8.0,\\\"Content\\\":\\\"و یکی راه سخت‌تر اما ارزشمند؛ اینکه بایستی، مقاومت کنی، و نشون بدی تو از خواسته‌های لحظه‌ای قوی‌تری.\\\"},{\\\"Animation\\\":1,\\\"Length\\\":4.0,\\\"Content\\\":\\\"🔵 یه سوال ازت دارم:\\\"},{\\\"Animation\\\":0,\\\"Length\\\":8.36,\\\"Content\\\":\\\"اگه همین الان مقاومت کنی و فردا صبح بیدار بشی، چه حسی خواهی داشت وقتی می‌بینی دیشب موفق شدی جلوی وسوسه وایسی؟\\\"},{\\\"Animation\\\":1,\\\"Length\\\":3.0,\\\"Content\\\":\\\"اون حس غرور و پیروزی، بهت انرژی نمیده؟\\\"},{\\\"Animation\\\":0,\\\"Length\\\":8.8,\\\"Content\\\":\\\"تصور کن خودت رو چند هفته بعد، که تونستی بارها جلوی این فشار رو بگیری. \\\\nچهره‌ی تو، اعتمادبه‌نفس تو، آرامشت چقدر فرق کرده…\\\"},{\\\"Animation\\\":0,\\\"Length\\\":7.24,\\\"Content\\\":\\\"واقعا ارزش داره که فقط به خاطر چند دقیقه لذت گذرا، اون *تصویر زیبا* رو نابود کنی؟\\\"},{\\\"Animation\\\":0,\\\"Length\\\":9.4,\\\"Content\\\":\\\"پس همین الان نفس عمیق بکش. از جات بلند شو. یه کار دیگه بکن، حتی یه لیوان آب بخور . این لحظه می‌گذره، مثل همه‌ی لحظاتی که قبلش هم گذشتن.\\\"},{\\\"Animation\\\":0,\\\"Length\\\":5.96,\\\"Content\\\":\\\"تو قوی‌تر از اینی که فکر می‌کنی. فقط کافیه *الان ثابت کنی*.\\\"}]\",\"Username\":\"admin\",\"UploadDate\":\"2025-09-21T00:45:42\",\"Title\":\"داستانک آفلاین۱\",\"State\":1,\"PressureLevel\":5,\"Gender\":0}",ManageStory::class.java)
            1-> Gson().fromJson("{\"Id\":7,\"Content\":\"[{\\\"Animation\\\":0,\\\"Length\\\":5.0,\\\"Content\\\":\\\"دسترسی به اطلاعات ممکن نبود. این متن بصورت آفلاین ارایه میشود!\\\"},{\\\"Animation\\\":0,\\\"Length\\\":7.72,\\\"Content\\\":\\\"الان لحظه‌ی سختیه، می‌دونم\\\\nاون کشش شدیدی که توی وجودت هست، همون حسی که می‌گه *«فقط این بار…»*\\\"},{\\\"Animation\\\":1,\\\"Length\\\":2.0,\\\"Content\\\":\\\"ولی یه سوال ازت دارم:\\\"},{\\\"Animation\\\":0,\\\"Length\\\":8.68,\\\"Content\\\":\\\"دفعه‌های قبل بعدش چه حسی داشتی؟ اون چند دقیقه لذت، واقعا ارزش اون ساعت‌های طولانی پشیمونی، خجالت و بی‌حوصلگی رو داشت؟\\\"},{\\\"Animation\\\":1,\\\"Length\\\":1.0,\\\"Content\\\":\\\"به خودت نگاه کن…\\\"},{\\\"Animation\\\":0,\\\"Length\\\":7.56,\\\"Content\\\":\\\"تو آدمی هستی که برای تغییر تصمیم گرفتی.\\\\nهمین تصمیم یعنی درونت هنوز شعله‌ای از امید روشنه.\\\"},{\\\"Animation\\\":0,\\\"Length\\\":6.52,\\\"Content\\\":\\\"چرا باید اجازه بدی این شعله رو با خاکستر یه لذت زودگذر خفه کنی؟\\\"},{\\\"Animation\\\":0,\\\"Length\\\":8.84,\\\"Content\\\":\\\"فکر کن به فردایی که از خواب بیدار می‌شی. دو تا حالت وجود داره: یا با سنگینی شکست و پشیمونی، یا با حس فوق‌العاده‌ی پیروزی.\\\"},{\\\"Animation\\\":1,\\\"Length\\\":2.0,\\\"Content\\\":\\\"خودت کدومو بیشتر می‌خوای؟\\\"},{\\\"Animation\\\":0,\\\"Length\\\":7.36,\\\"Content\\\":\\\"فردایی که دوباره از خودت متنفر بشی، یا فردایی که با غرور به خودت بگی: «دیدی تونستم؟»\\\"},{\\\"Animation\\\":0,\\\"Length\\\":8.48,\\\"Content\\\":\\\"تو الان یک *انتخاب* داری. انتخابی که شاید فقط چند دقیقه طول بکشه اما نتیجه‌ش ساعت‌ها و روزها روی تو اثر می‌ذاره.\\\"},{\\\"Animation\\\":0,\\\"Length\\\":5.66,\\\"Content\\\":\\\"تو می‌خوای اسیر باشی یا آزاد؟ می‌خوای بازنده باشی یا برنده؟\\\"},{\\\"Animation\\\":0,\\\"Length\\\":7.0,\\\"Content\\\":\\\"پس همین الان از جات بلند شو. فضای فکری تو عوض کن، بیرون برو، حتی یه آهنگ پخش کن. هر کاری که بتونه این لحظه رو بشکنه.\\\"},{\\\"Animation\\\":0,\\\"Length\\\":5.78,\\\"Content\\\":\\\"این لحظه می‌گذره، اما حس پیروزی فردا تا مدت‌ها همراهت می‌مونه.\\\"}]\",\"Username\":\"admin\",\"UploadDate\":\"2025-09-21T18:37:13\",\"Title\":\"داستانک آفلاین۲\",\"State\":1,\"PressureLevel\":5,\"Gender\":0}\n"
                ,ManageStory::class.java)
            else-> Gson().fromJson("{\"Id\":8,\"Content\":\"[{\\\"Animation\\\":0,\\\"Length\\\":5.0,\\\"Content\\\":\\\"دسترسی به اطلاعات ممکن نبود. این متن بصورت آفلاین ارایه میشود!\\\"},{\\\"Animation\\\":0,\\\"Length\\\":7.32,\\\"Content\\\":\\\"این فشار شدیده، می‌دونم. انگار همه‌ی وجودت می‌گه: «الان، همین الان باید تسلیم بشی.»\\\"},{\\\"Animation\\\":1,\\\"Length\\\":2.0,\\\"Content\\\":\\\"اما بذار ازت بپرسم:\\\"},{\\\"Animation\\\":0,\\\"Length\\\":3.46,\\\"Content\\\":\\\"دفعه‌های قبل هم همین حس رو نداشتی؟\\\"},{\\\"Animation\\\":0,\\\"Length\\\":8.56,\\\"Content\\\":\\\"مگه فکر نمی‌کردی «اگه الان نکنی، منفجر می‌شی»؟ و بعدش چی شد؟ گذشت، فروکش کرد، و تو موندی با حس خالی شدن و پشیمونی.\\\"},{\\\"Animation\\\":0,\\\"Length\\\":4.04,\\\"Content\\\":\\\"می‌دونی این حس شبیه چیه؟\\\\nشبیه موج دریاست.\\\"},{\\\"Animation\\\":1,\\\"Length\\\":6.0,\\\"Content\\\":\\\"موجی که بلند می‌شه، محکم به صخره می‌کوبه، ولی بعدش حتما *پایین* میاد.\\\"},{\\\"Animation\\\":0,\\\"Length\\\":8.8,\\\"Content\\\":\\\"الانم دقیقا همینه. این میل و وسوسه، یه موج موقته. می‌تونه تو رو بترسونه، می‌تونه فشار بیاره، اما بالاخره *فروکش* می‌کنه.\\\"},{\\\"Animation\\\":0,\\\"Length\\\":6.92,\\\"Content\\\":\\\"سوال من از تو اینه:\\\\nآیا ارزش داره آینده و آرامشت رو فدای یه موج گذرا کنی؟\\\"},{\\\"Animation\\\":1,\\\"Length\\\":2.0,\\\"Content\\\":\\\"یه بار امتحان کن.\\\"},{\\\"Animation\\\":0,\\\"Length\\\":9.2,\\\"Content\\\":\\\"همین الان چند دقیقه مقاومت کن.\\\\nحتی فقط پنج دقیقه.\\\\nخواهی دید که شدت وسوسه نصف می‌شه. و بعد ده دقیقه دیگه می‌گی: *«عجب! من تونستم.»*\\\"},{\\\"Animation\\\":0,\\\"Length\\\":6.72,\\\"Content\\\":\\\"اون لحظه، قلبت پر از آرامشه. نه خجالت، نه حس شکست. فقط غرور و آزادی.\\\"},{\\\"Animation\\\":0,\\\"Length\\\":6.14,\\\"Content\\\":\\\"پس الان با خودت بگو: «این فقط یک موج است… و من صخره‌ام.»\\\"}]\",\"Username\":\"admin\",\"UploadDate\":\"2025-09-21T19:40:17\",\"Title\":\"داستانک آفلاین۳\",\"State\":1,\"PressureLevel\":5,\"Gender\":0}",ManageStory::class.java)

        }


            // A null result, or an exception from Gson, falls through to the hand-built story
            // below.
            if(hiddenVarOfflineRes!=null)
            return hiddenVarOfflineRes

        }
        catch (e:java.lang.Exception)
        {

        }


        // Three segments with Fade, Typewriter and Fade animations and lengths 5.0, 4.0 and 5.0.
        var hiddenVarList= listOf(
            Story(
                AnimationType.Fade, 5.0f,
                "دسترسی به سرور ممکن نبود پس این متن آفلاین ارایه میشود"),
            Story(
                AnimationType.Typewriter, 4.0f,
                "اتصال به اینترنت را بررسی و مجدد تلاش کنید"
            ),
            Story(
                AnimationType.Fade, 5.0f,
                "در صورت تداوم مشکل ، به پشتیبانی اطلاع دهید."
            ))
        // Built with id 0, state Saved and gender All, and with an empty string passed as the
        // fifth argument.
        var hiddenVarMng= ManageStory(0,"camp",
            "خطا درآماده سازی داستانک",
            "2025-09-21T00:45:42",
            "",
            0,ManageStoryState.Saved,ManageStoryGender.All)

        // The segments are attached through the stories property after construction, not through
        // the constructor.
        hiddenVarMng.stories=hiddenVarList.toMutableList()
        return hiddenVarMng
    }

    //دریافت پست مرتبط با عدد استرس از سرور
    private suspend fun getPostSuggestFromApi(lvl:Int): ApiResult<SuggestPost> =
        withContext(Dispatchers.IO) {
            // Declared outside the try so that the catch blocks and finally can disconnect it; it
            // stays null if the failure happens before openConnection.
            var connection: HttpURLConnection? = null
            return@withContext try {
                // ensureActive throws a CancellationException when the coroutine is already
                // cancelled, and the matching catch turns it into ApiResult.Cancelled.
                ensureActive()
                // lvl is placed straight into the path, for example lvl 2 gives Posts/Suggest/2.
                val url = URL(ApiConfig.baseUrl()+"Posts/Suggest/$lvl")
                with(url.openConnection() as HttpURLConnection) {
                    connection = this
                    requestMethod = "GET"

                    setRequestProperty("Authorization", "Bearer ${mySettting.getCampToken()}")
                    setRequestProperty("Content-Type", "application/json")
                    connectTimeout = 10000
                    readTimeout = 30000
                    connect()
                    // A second check after connect stops the work before the body is read if the
                    // caller was cancelled while connecting.
                    ensureActive()

                    val code = responseCode
                    // For error statuses the inputStream getter throws, so the server's error body
                    // is read from errorStream, which may be null and then gives an empty body.
                    val stream = try { inputStream } catch (e: IOException) { errorStream }
                    val body = stream?.bufferedReader()?.use { it.readText() }.orEmpty()

                    // Any 2xx counts as success; an empty body, as with 204, makes Gson return
                    // null, so callers get Success with null data.
                    if (code in 200..299) {
                        val hiddenVarDTO = Gson().fromJson(body, SuggestPost::class.java)
                        ApiResult.Success(hiddenVarDTO)
                    } else {
                        // A non-2xx reply keeps the real status and the raw body, for example
                        // Error(404, body).
                        ApiResult.Error(code, body)
                    }
                }
            } catch (e: CancellationException) {
                connection?.disconnect()
                // Cancellation is returned as a value rather than rethrown, so the caller decides
                // how to treat it.
                ApiResult.Cancelled
            } catch (e: UnknownHostException) {
                e.printStackTrace()
                // 0 and 1 mark failures that have no HTTP status: 0 when the host cannot be
                // resolved, 1 for other IO errors.
                ApiResult.Error(httpCode = 0, message = "No internet connection")
            } catch (e: IOException) {
                // UnknownHostException is a subclass of IOException, so its catch must stay above
                // this one or it would be reported as a generic network error.
                ApiResult.Error(httpCode = 1, message = "Network error: ${e.localizedMessage}")
            } catch (e: Exception) {
                e.printStackTrace()
                // httpCode is null when the connection was never opened.
                ApiResult.Error(httpCode = connection?.responseCode, message = e.message)
            } finally {
                // Runs on every path, including success.
                connection?.disconnect()
            }
        }

    //دریافت دستانک از سرور
    private suspend fun getStoryFromApi(lvl:Int): ApiResult<ManageStory> =
        withContext(Dispatchers.IO) {
            var connection: HttpURLConnection? = null
            return@withContext try {
                ensureActive()
                // Maps the stored flag to 1 for true and 2 for false, so the server never receives
                // any other gender value.
                val mygendr=if (mySettting.isUserGender()) 1 else 2
                // The path is Stories/suggest/{lvl}/{gender}/{viewfreedays}, for example lvl 4
                // with the flag set gives Stories/suggest/4/1/ followed by that value; the fully
                // qualified Chat is a different class from the imported models.Chat.
                val url = URL(ApiConfig.baseUrl()+"Stories/suggest/$lvl/$mygendr/"+com.example.sara.camp.online.Chat.viewfreedays(context))
                with(url.openConnection() as HttpURLConnection) {
                    connection = this
                    requestMethod = "GET"

                    setRequestProperty("Authorization", "Bearer ${mySettting.getCampToken()}")
                    setRequestProperty("Content-Type", "application/json")
                    connectTimeout = 10000
                    readTimeout = 30000
                    connect()
                    ensureActive()

                    val code = responseCode
                    // As in getPostSuggestFromApi, an error status is read from errorStream, and a
                    // null stream gives an empty body.
                    val stream = try { inputStream } catch (e: IOException) { errorStream }
                    val body = stream?.bufferedReader()?.use { it.readText() }.orEmpty()

                    // Same status handling as getPostSuggestFromApi, but the body is parsed as a
                    // ManageStory.
                    if (code in 200..299) {
                        val hiddenVarDTO = Gson().fromJson(body, ManageStory::class.java)
                        ApiResult.Success(hiddenVarDTO)
                    } else {
                        ApiResult.Error(code, body)
                    }
                }
            } catch (e: CancellationException) {
                // Disconnects and maps cancellation to Cancelled, which getStory then replaces
                // with an offline story.
                connection?.disconnect()
                ApiResult.Cancelled
            } catch (e: UnknownHostException) {
                e.printStackTrace()
                // Uses the same 0 and 1 failure codes as getPostSuggestFromApi, and the same catch
                // order.
                ApiResult.Error(httpCode = 0, message = "No internet connection")
            } catch (e: IOException) {
                ApiResult.Error(httpCode = 1, message = "Network error: ${e.localizedMessage}")
            } catch (e: Exception) {
                e.printStackTrace()
                ApiResult.Error(httpCode = connection?.responseCode, message = e.message)
            } finally {
                connection?.disconnect()
            }
        }

    //رخداد در صورت درخواست دستانک
    suspend fun getStory(lvl:Int):Scenario.Story
    {
        // Any Error or Cancelled result, a Success with null data, or a story with empty Content
        // leads to an offline story, so getStory never returns null.
        val le= getStoryFromApi(lvl)
        // Only an empty Content string is rejected, so whitespace-only content passes.
        if (le is ApiResult.Success &&
            le.data!= null && le.data.Content.length>0)
        {
            return Scenario.Story(le.data!!)
        }
        else
        {
            return Scenario.Story(getOfflineStory())
        }
    }

    //رخداد در صورت خواست پست ارتقا
    suspend fun getSuggest(lvl:Int):Scenario?
    {

        // Levels 3 and below, including 0 and negatives, use the server suggestion; for example
        // lvl 3 asks the server, while lvl 4 goes to the notes and chat path.
        if (lvl<=3) {  // تا سطح 3 پست پیشنهادی از سرور گرفته میشود
            val suggestPost = getPostSuggestFromApi(lvl)

            // A failed or cancelled server call returns null rather than falling back to notes or
            // chat.
            if (suggestPost is ApiResult.Error || suggestPost is ApiResult.Cancelled) return null
            if (suggestPost is ApiResult.Success) {
                // A Success with null data, such as an empty 2xx body, also gives null.
                if (suggestPost.data == null) return null
                else return Scenario.Suggest(suggestPost.data.Title, suggestPost.data.posts)
            }
        }
        // With saved notes, the notes are the fallback when the chat list is empty. Without notes,
        // an empty chat list makes the whole result null.
        // getNotes is untyped Java; its rows are Note.
        @Suppress("UNCHECKED_CAST")
        val MyListData = databaseAccses.getNotes() as List<Note>?
        var emptyChat: List<Chat> = listOf()
        // Both branches fetch the chat, so the network call happens whether or not notes exist.
        if (MyListData != null && MyListData.isNotEmpty()) {

            // An empty result here may mean the chat is empty or that the fetch failed, because
            // getChatFromApi reports both the same way.
            var le = getChatFromApi()
            if (le.isEmpty()) {
                return Scenario.Suggest("یادآوری قول هایی که قبلا به خودت دادی و اهدافی که داشتی میتونه کمک کننده باشه", MyListData)
            }
            else
            {
                   // One coin flip picks both the title and the list, so they always match: true
                   // shows the chat with the distraction title, false shows the notes with the
                   // reminder title.
                   val rnd= Random.nextBoolean()
                val rnttile= if(rnd)
                    "از گفتگوی همگانی به عنوان حواس پرتی استفاده کنید\nهم اکنون در گفتگوی همگانی :"
                else
                    "یادآوری قول هایی که قبلا به خودت دادی و اهدافی که داشتی، میتونه کمک کننده باشه"

                    // Even when the chat has messages, the notes are still shown about half the
                    // time.
                    return Scenario.Suggest(rnttile, if(rnd) le else MyListData)

            }
        } else {
            var le = getChatFromApi()
            // With no notes, an empty or failed chat fetch leaves the caller with nothing to show.
            if (le.isEmpty()) return null
            else {
                return Scenario.Suggest(
                    "از گفتگوی همگانی به عنوان حواس پرتی استفاده کنید\nهم اکنون در گفتگوی همگانی :",le)
            }

        }
    }
}
