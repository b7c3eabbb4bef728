/*
 * Declares the backend's endpoints for Retrofit and builds the service through which every request
 * goes. create reads the base URL from a system property each time it runs, falling back to the
 * build's URL, so a process can point services created later somewhere else. The lazily built
 * OkHttpClient is shared by every service, and its interceptor reads the cached token on each
 * request. Answers are posted to the main looper, and then BaseCallBack routes each one to
 * onSuccess or onError.
 */
package com.bravoto.betting.betsking.network

import android.os.Handler
import android.os.Looper
import com.bravoto.betting.betsking.BuildConfig
import com.bravoto.betting.core.models.Model_BaseResponse
import com.bravoto.betting.core.models.requests.RequestModel_Feedback
import com.bravoto.betting.core.models.requests.RequestModel_Login
import com.bravoto.betting.core.models.requests.RequestModel_Pay_Subscription
import com.bravoto.betting.core.models.requests.RequestModel_SaveToken
import com.bravoto.betting.core.models.responses.ResponseModel_Admin_Announcements
import com.bravoto.betting.core.models.responses.ResponseModel_GamesFuture
import com.bravoto.betting.core.models.responses.ResponseModel_Login
import com.bravoto.betting.core.models.responses.ResponseModel_SaveToken
import com.bravoto.betting.core.models.responses.ResponseModel_UserDetail
import com.bravoto.betting.core.utils.AppConstants
import com.bravoto.betting.core.utils.conversion.JsonConverterFactory
import com.bravoto.betting.core.utils.managers.AppDataCacheManager
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import java.util.concurrent.Executor

/**
 * The backend's API. Every call carries the cached auth token.
 */
interface ApiDelegate {

    @POST("user/login")
    fun userLogin(@Body request: RequestModel_Login): Call<ResponseModel_Login>

    @GET("user/detail")
    fun getUserDetail(@Query("id") userId: Int, @Query("toHome") toHome: Boolean): Call<ResponseModel_UserDetail>

    @GET("games/future")
    fun getFutureGames(): Call<ResponseModel_GamesFuture>

    @GET("games/won")
    fun getWonGames(@Query("page") page: Int): Call<ResponseModel_GamesFuture>

    @GET("announcements")
    fun getAnnouncements(@Query("page") page: Int): Call<ResponseModel_Admin_Announcements>

    @POST("user/token")
    fun saveToken(@Body request: RequestModel_SaveToken): Call<ResponseModel_SaveToken>

    @POST("payment/subscription")
    fun paySubscription(@Body request: RequestModel_Pay_Subscription): Call<ResponseModel_UserDetail>

    @POST("user/logout")
    fun userLogout(): Call<Model_BaseResponse<String>>

    @POST("user/feedback")
    fun sendFeedback(@Body request: RequestModel_Feedback): Call<Model_BaseResponse<String>>

    /**
     * onSuccess for a 2xx answer whose success flag is set; onError otherwise, with the HTTP status
     * (CONNECTION_FAIL when no answer came) and the server's errorMessage where it sent one.
     */
    abstract class BaseCallBack<T> : Callback<T> {

        abstract fun onSuccess(t: T?)

        abstract fun onError(statusCode: Int?, errorMessage: String?)

        // A body that is not a Model_BaseResponse counts as success for any 2xx status. A
        // Model_BaseResponse counts only when its success flag is not false, so a null flag still
        // passes. Example: status 200 with success=false goes to onError with code 200.
        override fun onResponse(call: Call<T>, response: Response<T>) {
            val body = response.body()
            if (response.isSuccessful && (body as? Model_BaseResponse<*>)?.success != false) {
                onSuccess(body)
                return
            }
            // The message comes from the body when it is a Model_BaseResponse, or else from the
            // raw error body parsed as JSON. If the converter throws a RuntimeException on that
            // text, the message is null and onError gets only the status code.
            val errorBody = (body as? Model_BaseResponse<*>)
                ?: response.errorBody()?.string()?.let {
                    try {
                        JsonConverterFactory.getInstance().fromJson(it, Model_BaseResponse::class.java)
                    } catch (e: RuntimeException) {
                        null
                    }
                }
            onError(response.code(), errorBody?.errorMessage)
        }

        // Runs when no HTTP answer arrived at all. The exception's message takes the place of the
        // server's errorMessage.
        override fun onFailure(call: Call<T>, t: Throwable) {
            onError(AppConstants.StatusCodes.CONNECTION_FAIL, t.message)
        }
    }

    companion object {
        /** Java system property that points the app at another backend, e.g. one on this machine. */
        const val BASE_URL_PROPERTY = "betsking.api.url"

        /** Answers reach the callbacks on the main thread, where the screens handle them. */
        private val mainThread = Executor { Handler(Looper.getMainLooper()).post(it) }

        /**
         * Built on the first create and then reused. The token is read per request, so a token
         * saved or cleared later applies to the very next call. Without a cached token, no
         * Authorization header is sent.
         */
        private val client: OkHttpClient by lazy {
            OkHttpClient.Builder()
                .addInterceptor { chain ->
                    val request = chain.request().newBuilder()
                    AppDataCacheManager.userAuthData?.token?.let {
                        request.header("Authorization", "Bearer $it")
                    }
                    chain.proceed(request.build())
                }
                .build()
        }

        fun create(): ApiDelegate {
            val baseUrl = System.getProperty(BASE_URL_PROPERTY, BuildConfig.BASE_API_URL)
            return Retrofit.Builder()
                .baseUrl(if (baseUrl.endsWith("/")) baseUrl else "$baseUrl/")
                .client(client)
                .callbackExecutor(mainThread)
                .addConverterFactory(GsonConverterFactory.create(JsonConverterFactory.gson))
                .build()
                .create(ApiDelegate::class.java)
        }
    }
}
