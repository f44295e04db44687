/*
 * Retrofit interface for one multipart POST to "Radio", resolved against the creating Retrofit
 * instance's base URL.
 */
package com.example.sara.camp.v2.upload;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface UploadRadioService {

    /**
     * Sends a thumbnail part, the token as Authorization header, and "source", "title" and "type"
     * parts.
     */
    @Multipart
    @POST("Radio")
    Call<ResponseBody> Upload(@Part MultipartBody.Part thumbnailFile,  @Header("Authorization") String token, @Part("source") RequestBody voice, @Part("title") RequestBody title, @Part("type") RequestBody type);
}
