/*
 * Retrofit interface of generic HTTP calls in which every caller passes the full URL through @Url.
 * Most calls return the raw body as a String, while PostMulitAPI returns a parsed APIMultiResponse
 * for APIMultiCallback. Variants cover form fields, JSON bodies and multipart uploads.
 */
package com.qx1024.userofeasyhousing.http;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Url;

public interface APIService {

    @GET
    Call<String> GetAPI(@Url String url);

    @GET
    Call<String> GetAPI2(@Url String url);

    @DELETE
    Call<String> DeleteAPI(@Url String url);

    @PUT
    Call<String> PutAPI(@Url String url);

    @FormUrlEncoded
    @POST
    Call<String> PostAPI(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @PUT
    Call<String> PutAPI(@Url String url, @FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST
    Call<APIMultiResponse> PostMulitAPI(@Url String url, @FieldMap Map<String, String> params);

    /**
     * These headers declare the RequestBody as JSON and ask for a JSON reply.
     */
    @Headers({ "Content-Type: application/json", "Accept: application/json" })
    @PUT
    Call<String> PutAPI(@Url String url, @Body RequestBody body);

    @Multipart
    @POST
    Call<String> PostImageAPI(@Url String url, @PartMap Map<String,RequestBody> params);

    @Multipart
    @POST
    Call<String> PostAPI(@Url String url, @Part MultipartBody.Part file, @PartMap Map<String,RequestBody> params);

    @Multipart
    @POST
    Call<String> postSingleImageAPI(@Url String url, @Part(value = "img\"; filename=\"face.jpg\"") RequestBody requestBody);

    @POST
    Call<String> PostAPI(@Url String url);
}
