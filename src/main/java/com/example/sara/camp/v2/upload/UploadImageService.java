/*
 * Retrofit interface for one multipart POST to "Posts", resolved against the base URL of the
 * Retrofit instance that creates it.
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

public interface UploadImageService {

    /**
     * Sends image and video parts, the token as the Authorization header, and "Content" and
     * "Gender" parts.
     */
    @Multipart
    @POST("Posts")
    Call<ResponseBody> Upload(@Part MultipartBody.Part imageFile, @Part MultipartBody.Part videoFile, @Header("Authorization") String token, @Part("Content") RequestBody content, @Part("Gender") RequestBody gender);
}
