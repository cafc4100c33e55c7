/*
 * Declares the login, registration, SMS, lookup-list, discover feed, chat and upload endpoints as
 * Retrofit methods, each returning an unexecuted Call parsed into the named model. Form methods
 * encode each map entry as one field, and multipart methods send their parts unchanged. On
 * RetrofitManager's client, both kinds then pass through HeaderInterceptor, SendMsgInterceptor
 * signing and the ResponseInterceptor code check. The leading "/" on every path makes Retrofit
 * resolve it from the host root of the base URL.
 */
package com.eltevo.hi.common.network

import com.eltevo.hi.common.model.GlobalSetModel
import com.eltevo.hi.common.model.IMInfoListModel
import com.eltevo.hi.dynamic.model.DiscoverPushModel
import com.eltevo.hi.dynamic.model.DiscoverUploadImageModel
import com.eltevo.hi.dynamic.model.DynamicCmtModel
import com.eltevo.hi.dynamic.model.DynamicDetailModel
import com.eltevo.hi.dynamic.model.DynamicZanModel
import com.eltevo.hi.home.model.DynamicModel
import com.eltevo.hi.home.model.DynamicUserModel
import com.eltevo.hi.home.model.HomeResultModel
import com.eltevo.hi.home.model.UserDetailModel
import com.eltevo.hi.login.model.FastLoginModel
import com.eltevo.hi.login.model.LoginResultModel
import com.eltevo.hi.login.model.LoginSmsModel
import com.eltevo.hi.login.model.RegisterOtherModel
import com.eltevo.hi.login.model.RegisterSelectCityModel
import com.eltevo.hi.login.model.RegisterWorkModel
import com.eltevo.hi.login.model.SmsCheckModel
import com.eltevo.hi.message.model.PrivateChatModel
import com.eltevo.hi.mine.model.UploadImageResultModel

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part

/**
 * The same wildcard suppression as ApiServiceMine, so the Map and List parameters below reach
 * Retrofit without wildcard types.
 */
@JvmSuppressWildcards
interface LoginApiService {
    /**
     * The delete and publish comment endpoints both parse into DynamicCmtModel, so they share one
     * result shape.
     */
    @FormUrlEncoded
    @POST("/api/discover/comment-delete")
    fun discoverCommentDelete(@FieldMap map: Map<String, String>): Call<DynamicCmtModel>

    @FormUrlEncoded
    @POST("/api/discover/comment-publish")
    fun discoverCommentPublish(@FieldMap map: Map<String, String>): Call<DynamicCmtModel>

    @FormUrlEncoded
    @POST("/api/discover/discover-detail")
    fun discoverDetail(@FieldMap map: Map<String, String>): Call<DynamicDetailModel>

    @FormUrlEncoded
    @POST("/api/discover/discover-publish")
    fun discoverPush(@FieldMap map: Map<String, String>): Call<DiscoverPushModel>

    @FormUrlEncoded
    @POST("/api/discover/discover-recommend")
    fun discoverRecommend(@FieldMap map: Map<String, String>): Call<DynamicModel>


    @FormUrlEncoded
    @POST("/api/discover/user-discover")
    fun discoverUser(@FieldMap map: Map<String, String>): Call<DynamicUserModel>

    @FormUrlEncoded
    @POST("/api/discover/discover-zan")
    fun discoverZan(@FieldMap map: Map<String, String>): Call<DynamicZanModel>

    @FormUrlEncoded
    @POST("/api/lib/cities")
    fun libCities(@FieldMap map: Map<String, String>): Call<RegisterSelectCityModel>

    @FormUrlEncoded
    @POST("/api/lib/options")
    fun libOptions(@FieldMap map: Map<String, String>): Call<RegisterOtherModel>

    @FormUrlEncoded
    @POST("/api/lib/profession")
    fun libProfession(@FieldMap map: Map<String, String>): Call<RegisterWorkModel>

    @FormUrlEncoded
    @POST("/api/sys/global-settings")
    fun sysGlobalSet(@FieldMap map: Map<String, String>): Call<GlobalSetModel>

    /**
     * This path differs from ApiServiceMine's "/api/user/upload/avatar", though both return
     * UploadImageResultModel, and no ufor query is added here.
     */
    @Multipart
    @POST("/api/user/avatar/avatar")
    fun uploadAvatarAvatar(@Part parts: List<MultipartBody.Part>): Call<UploadImageResultModel>

    /**
     * Discover pictures parse into DiscoverUploadImageModel rather than the shared
     * UploadImageResultModel.
     */
    @Multipart
    @POST("/api/user/upload/upload")
    fun uploadDiscoverPic(@Part parts: List<MultipartBody.Part>): Call<DiscoverUploadImageModel>

    @FormUrlEncoded
    @POST("/api/user/fast-register")
    fun userFastRegister(@FieldMap map: Map<String, String>): Call<FastLoginModel>

    /**
     * Forget-password, login and register all parse into LoginResultModel.
     */
    @FormUrlEncoded
    @POST("/api/user/forget-password")
    fun userForgetPassword(@FieldMap map: Map<String, String>): Call<LoginResultModel>

    /**
     * The two SMS paths sit directly under /api rather than /api/user.
     */
    @FormUrlEncoded
    @POST("/api/get-sms")
    fun userGetSms(@FieldMap map: Map<String, String>): Call<LoginSmsModel>

    /**
     * Chat detail, chat send and the vote check all parse into PrivateChatModel.
     */
    @FormUrlEncoded
    @POST("/api/user/im-info-detail")
    fun userImInfoDetail(@FieldMap map: Map<String, String>): Call<PrivateChatModel>

    @FormUrlEncoded
    @POST("/api/user/im-info-list")
    fun userImInfoList(@FieldMap map: Map<String, String>): Call<IMInfoListModel>

    @FormUrlEncoded
    @POST("/api/user/im-chat")
    fun userImInfoSendImChat(@FieldMap map: Map<String, String>): Call<PrivateChatModel>

    /**
     * Login requests carry the Authorization header too, since HeaderInterceptor adds it without
     * looking at the path.
     */
    @FormUrlEncoded
    @POST("/api/user/login")
    fun userLogin(@FieldMap map: Map<String, String>): Call<LoginResultModel>

    @FormUrlEncoded
    @POST("/api/user/nearby")
    fun userNearby(@FieldMap map: Map<String, String>): Call<HomeResultModel>

    @FormUrlEncoded
    @POST("/api/user/profile-info")
    fun userProfileInfo(@FieldMap map: Map<String, String>): Call<UserDetailModel>

    @FormUrlEncoded
    @POST("/api/user/register")
    fun userRegister(@FieldMap map: Map<String, String>): Call<LoginResultModel>

    @FormUrlEncoded
    @POST("/api/sms-check")
    fun userSmsCheck(@FieldMap map: Map<String, String>): Call<SmsCheckModel>

    @FormUrlEncoded
    @POST("/api/user/vote-check")
    fun userVoteCheck(@FieldMap map: Map<String, String>): Call<PrivateChatModel>

}
