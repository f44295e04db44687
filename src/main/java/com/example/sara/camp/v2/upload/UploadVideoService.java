/*
 * Retrofit interface for one multipart POST to "Posts/Video", resolved against the creating
 * Retrofit instance's base URL.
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

public interface UploadVideoService {

    /**
     * Sends image and video parts, the token as Authorization header, and lowercase "content" and
     * "tags" parts.
     */
    @Multipart
    @POST("Posts/Video")
    Call<ResponseBody> Upload(@Part MultipartBody.Part imageFile, @Part MultipartBody.Part videoFile, @Header("Authorization") String token, @Part("content") RequestBody content, @Part("tags") RequestBody tags);
}
