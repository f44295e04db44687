package com.example.sara.camp.studio.repository

import com.example.sara.camp.kot.models.ManageStory
import ir.tapsell.plus.ApiConfig
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.PUT
import retrofit2.http.Path
import java.util.concurrent.TimeUnit

/** Builds the story service on the server's base URL. */
class RetrofitHelper {
    fun Create(): StoryApi {
        val client = OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder()
            .baseUrl(ApiConfig.baseUrl())
            .client(client)
            // A story already turned into JSON text is sent as it is.
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(StoryApi::class.java)
    }
}

interface StoryApi {
    @PUT("Stories/publish/{id}")
    fun publishStory(@Header("Authorization") token: String, @Path("id") id: Int): Call<ManageStory>

    @PUT("Stories/reject/{id}")
    fun rejectStory(@Header("Authorization") token: String, @Path("id") id: Int): Call<ManageStory>

    @DELETE("Stories/{id}")
    fun deleteStory(@Header("Authorization") token: String, @Path("id") id: Int): Call<ManageStory>

    @GET("Stories/Recent/{page}")
    fun getRecentStories(@Header("Authorization") token: String, @Path("page") page: Int): Call<List<ManageStory>>

    @GET("Stories/me/{page}")
    fun getMyStories(@Header("Authorization") token: String, @Path("page") page: Int): Call<List<ManageStory>>

    @PUT("Stories/{id}")
    fun editStory(@Header("Authorization") token: String, @Body story: String, @Path("id") id: Int): Call<ManageStory>
}
