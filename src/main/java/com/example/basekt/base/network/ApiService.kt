/*
 * Declares the shop's HTTP calls as Retrofit suspend functions, each returning the raw JSON
 * answer, and builds the single service instance in RetrofitClient. The fastjson converter turns
 * every body into a JSONObject, which BaseViewModel.launchJSONrGo then sorts into success or
 * error. ResponseThrowable carries the text that error callbacks show.
 */
package com.example.basekt.base.network

import com.alibaba.fastjson.JSONObject
import com.alibaba.fastjson.support.retrofit.Retrofit2ConverterFactory
import com.example.basekt.base.utils.URL_BASE
import retrofit2.Retrofit
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The shop's API. Every answer is {"code", "msg", "data"}; code 1 is success.
 */
interface ApiService {
    @FormUrlEncoded
    @POST("LogIn")
    suspend fun LogIn(@Field("phone") phone: String, @Field("password") password: String): JSONObject

    @GET("GetUser")
    suspend fun GetUser(@Query("userkey") userkey: String): JSONObject

    @FormUrlEncoded
    @POST("SaveUserInfo")
    suspend fun SaveUserInfo(
        @Field("userkey") userkey: String, @Field("Photo") photo: String, @Field("Nick") nick: String,
        @Field("Sex") sex: String?, @Field("Code") code: String?, @Field("Type") type: String?,
        @Field("Birthday") birthday: String?
    ): JSONObject

    @GET("GetHomeTop")
    suspend fun GetHomeTop(): JSONObject

    @GET("GetHomeProduct")
    suspend fun GetHomeProduct(@Query("page") page: Int): JSONObject

    @GET("GetShoppingSide")
    suspend fun GetShoppingSide(@Query("userkey") userkey: String): JSONObject

    @FormUrlEncoded
    @POST("SettleIn")
    suspend fun SettleIn(
        @Field("userkey") userkey: String, @Field("Name") name: String, @Field("Phone") phone: String,
        @Field("IDCard") idCard: String, @Field("Category") category: String
    ): JSONObject
}

/**
 * The base URL is URL_BASE unless the system property "basekt.url" points elsewhere.
 */
object RetrofitClient {
    /**
     * Built on first use, so the system property is read only once. The base URL must end in "/"
     * for these relative paths to resolve beneath it.
     */
    val service: ApiService by lazy {
        Retrofit.Builder().baseUrl(System.getProperty("basekt.url") ?: URL_BASE)
            .addConverterFactory(Retrofit2ConverterFactory()).build().create(ApiService::class.java)
    }
}

/** A failed call: the server's msg, or the network failure's message. */
class ResponseThrowable(val errMsg: String) : Exception(errMsg)
