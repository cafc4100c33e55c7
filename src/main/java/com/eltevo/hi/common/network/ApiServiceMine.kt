/*
 * Declares the account, settings, social-list, payment and upload endpoints as Retrofit methods
 * that each return an unexecuted Call. Each Call is parsed into the named model when the Retrofit
 * instance has a JSON converter, such as the Gson one in RetrofitManager. Form methods turn every
 * map entry into one url-encoded field, and multipart methods send the given parts as they are. On
 * the client RetrofitManager builds, every request then gains the HeaderInterceptor headers, the
 * sign/t/v fields from SendMsgInterceptor, and the code check in ResponseInterceptor. Callers
 * choose when to run a Call, with execute() or enqueue(), and a Call can run only once.
 */
package com.eltevo.hi.common.network

import com.eltevo.hi.mine.model.AuthTokenGetResultModel
import com.eltevo.hi.mine.model.BaseInfoGetResultModel
import com.eltevo.hi.mine.model.BaseInfoResultModel
import com.eltevo.hi.mine.model.BaseResultModel
import com.eltevo.hi.mine.model.GovNoticeResultModel
import com.eltevo.hi.mine.model.InviteResultModel
import com.eltevo.hi.mine.model.MeetingResultModel
import com.eltevo.hi.mine.model.PaymentResultModel
import com.eltevo.hi.mine.model.SettingsResultModel
import com.eltevo.hi.mine.model.SysNoticeResultModel
import com.eltevo.hi.mine.model.UnlockContactResultModel
import com.eltevo.hi.mine.model.UploadImageResultModel
import com.eltevo.hi.mine.model.UserResultModel
import com.eltevo.hi.mine.model.VipListResultModel

import java.util.SortedMap
import java.util.TreeMap

import okhttp3.MultipartBody

import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

/**
 * Keeps wildcards out of the Java signatures of the generic parameters, because Retrofit rejects
 * parameter types that contain them.
 */
@JvmSuppressWildcards
interface ApiServiceMine {
    @FormUrlEncoded
    @POST("/api/auth/auth-token-get")
    fun authTokenGet(@FieldMap map: Map<String, String>): Call<AuthTokenGetResultModel>


    @FormUrlEncoded
    @POST("/api/user/base-info-get")
    fun baseInfoGet(@FieldMap map: Map<String, String>): Call<BaseInfoGetResultModel>

    /**
     * A TreeMap sends its fields in ascending key order, so keys put in as c, a, b go out as a, b,
     * c, and SendMsgInterceptor builds the signature JSON in that same order.
     */
    @FormUrlEncoded
    @POST("/api/user/base-info-set")
    fun baseInfoSet(@FieldMap map: TreeMap<String, String>): Call<BaseResultModel>

    @FormUrlEncoded
    @POST("/api/discover/comment-zan")
    fun discoverCmtZan(@FieldMap map: Map<String, String>): Call<BaseResultModel>

    @FormUrlEncoded
    @POST("/api/discover/discover-delete")
    fun discoverDelete(@FieldMap map: Map<String, String>): Call<BaseResultModel>

    @FormUrlEncoded
    @POST("/api/feedback/feedback")
    fun feedbackSave(@FieldMap map: Map<String, String>): Call<BaseResultModel>

    @FormUrlEncoded
    @POST("/api/lib/gov-notice")
    fun govNotice(@FieldMap map: Map<String, String>): Call<GovNoticeResultModel>

    @FormUrlEncoded
    @POST("/api/invite/invite-rank-list-new")
    fun inviteRankList(@FieldMap map: Map<String, String>): Call<InviteResultModel>

    /**
     * The notice and privacy get endpoints both parse into SettingsResultModel, so one model type
     * carries either kind of settings.
     */
    @FormUrlEncoded
    @POST("/api/user/notice-get")
    fun noticeGet(@FieldMap map: Map<String, String>): Call<SettingsResultModel>

    @FormUrlEncoded
    @POST("/api/user/notice-set")
    fun noticeSet(@FieldMap map: Map<String, String>): Call<BaseResultModel>

    @FormUrlEncoded
    @POST("/api/user/password-set")
    fun passwordSet(@FieldMap map: Map<String, String>): Call<BaseResultModel>

    @FormUrlEncoded
    @POST("/api/sys/payment-order-make")
    fun paymentOrderMake(@FieldMap map: Map<String, String>): Call<PaymentResultModel>

    @FormUrlEncoded
    @POST("/api/user/private-get")
    fun privateGet(@FieldMap map: Map<String, String>): Call<SettingsResultModel>

    @FormUrlEncoded
    @POST("/api/user/private-set")
    fun privateSet(@FieldMap map: Map<String, String>): Call<BaseResultModel>

    @FormUrlEncoded
    @POST("/api/sys/send-invite")
    fun sendInvite(@FieldMap map: Map<String, String>): Call<BaseResultModel>

    @FormUrlEncoded
    @POST("/api/user/simple-info-get")
    fun simpleInfoGet(@FieldMap map: Map<String, String>): Call<BaseInfoResultModel>

    @FormUrlEncoded
    @POST("/api/lib/sys-notice")
    fun sysNotice(@FieldMap map: Map<String, String>): Call<SysNoticeResultModel>

    @FormUrlEncoded
    @POST("/api/sys/unlock-contact")
    fun unlockContact(@FieldMap map: Map<String, String>): Call<UnlockContactResultModel>

    /**
     * Multipart bodies bypass the form signing path: SendMsgInterceptor copies these parts and
     * appends sign, t and v as extra form-data parts.
     */
    @Multipart
    @POST("/api/user/upload/album")
    fun uploadAlbumPic(@Part parts: List<MultipartBody.Part>): Call<UploadImageResultModel>

    //上传认证图片
    @Multipart
    @POST("/api/user/upload/album")
    fun uploadAuthPic(
        @Part parts: List<MultipartBody.Part>,
        @Query("ufor") ufor:String="auth"
    ): Call<UploadImageResultModel>

    @Multipart
    @POST("/api/user/upload/avatar")
    fun uploadAvatarPic(@Part parts: List<MultipartBody.Part>): Call<UploadImageResultModel>

    /**
     * Kotlin fills in the default ufor at the call site, so the request goes to ...?ufor=feedback
     * unless a caller passes another value; the auth upload above works the same way on the album
     * path with ufor=auth.
     */
    @Multipart
    @POST("/api/user/upload/feedback")
    fun uploadFeedbackPic(
        @Part parts: List<MultipartBody.Part>,
        @Query("ufor") ufor:String="feedback"
    ): Call<UploadImageResultModel>



    @FormUrlEncoded
    @POST("/api/user/account-close")
    fun userAccountClose(@FieldMap map: Map<String, String>): Call<BaseResultModel>
    /**
     * A SortedMap, like the TreeMap in baseInfoSet, orders the fields by key rather than by
     * insertion, and that order also sets the order of the signed JSON.
     */
    @FormUrlEncoded
    @POST("/api/user/album-edit")
    fun userAlbumEdit(@FieldMap map:SortedMap<String, String>): Call<BaseResultModel>

    @FormUrlEncoded
    @POST("/api/auth/user-auth-check")
    fun userAuthCheck(@FieldMap map: Map<String, String>): Call<BaseResultModel>


    /**
     * The block, browse-me, follow, followed and friend list endpoints below all parse into
     * UserResultModel.
     */
    @FormUrlEncoded
    @POST("/api/user/block-list")
    fun userBlockList(@FieldMap map: Map<String, String>): Call<UserResultModel>

    @FormUrlEncoded
    @POST("/api/user/block")
    fun userBlockSet(@FieldMap map: Map<String, String>): Call<BaseResultModel>

    @FormUrlEncoded
    @POST("/api/user/browse-me")
    fun userBrowseMeList(@FieldMap map: Map<String, String>): Call<UserResultModel>

    @FormUrlEncoded
    @POST("/api/user/follow")
    fun userFollow(@FieldMap map: Map<String, String>): Call<BaseResultModel>

    @FormUrlEncoded
    @POST("/api/user/follow-list")
    fun userFollowList(@FieldMap map: Map<String, String>): Call<UserResultModel>

    @FormUrlEncoded
    @POST("/api/user/followed-list")
    fun userFollowedList(@FieldMap map: Map<String, String>): Call<UserResultModel>

    @FormUrlEncoded
    @POST("/api/user/friend-list")
    fun userFriendList(@FieldMap map: Map<String, String>): Call<UserResultModel>

    @FormUrlEncoded
    @POST("/api/user/honey")
    fun userHoney(@FieldMap map: Map<String, String>): Call<MeetingResultModel>

    @FormUrlEncoded
    @POST("/api/sys/vip-list")
    fun vipList(@FieldMap map: Map<String, String>): Call<VipListResultModel>
}
