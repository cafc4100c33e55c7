/*
 * Wraps each remote endpoint in a function that turns a Retrofit call into a single call of the
 * caller's block. Each function passes its parameters to the shared LoginApiService to get a Call,
 * then enqueues it without blocking. The block receives either the parsed body or a new, empty
 * model of the same type. Apart from that service instance, no state is kept, so the functions can
 * be called in any order. The two image uploads add one step: the multipart body is built and sent
 * only inside the block given to Common.startUploadParamList, once that block supplies a file
 * list.
 */
package com.eltevo.hi.common.network

import android.app.Activity
import android.net.Uri
import com.eltevo.hi.common.model.GlobalSetModel
import com.eltevo.hi.common.model.IMInfoListModel
import com.eltevo.hi.common.util.Common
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
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Every function returns as soon as its request is enqueued, so results only ever reach callers
 * through the block, never as a return value.
 */
object LoginRequestData {

    /**
     * Built once, on first use of this object, from the shared RetrofitManager.getRetrofit(). Every
     * method below goes through this single LoginApiService instance.
     */
    val request: LoginApiService = RetrofitManager.getRetrofit().create(LoginApiService::class.java)

    /**
     * 用户登录
     */
    fun postUserLogin(map: Map<String, String>, block: (LoginResultModel) -> Unit) {
        // A new Call is created on each invocation because Retrofit Calls are single-use. Two
        // quick taps therefore send two separate requests, and their blocks may run in either
        // order.
        val call = request.userLogin(map)
        // enqueue runs the request asynchronously, and Retrofit invokes exactly one of the two
        // overrides below for this Call, so block runs once per request.
        call.enqueue(object : Callback<LoginResultModel?> {
            override fun onFailure(call: Call<LoginResultModel?>, t: Throwable) {
                // Network errors, timeouts, cancellation and body conversion errors all arrive
                // here. The Throwable is not passed on, and the caller gets a default-constructed
                // LoginResultModel instead.
                block.invoke(LoginResultModel())
            }

            // Reached for every HTTP status, not only for success, so the status must be handled
            // inside this method.
            override fun onResponse(
                call: Call<LoginResultModel?>,
                response: Response<LoginResultModel?>
            ) {
                // body() is null for every non-2xx status and for 204 or 205 replies. The
                // errorBody() payload is not read. For example, a 401 reply comes here with a null
                // body, and block receives LoginResultModel(), the same value that onFailure
                // gives.
                if (response.body() == null) {
                    block.invoke(LoginResultModel())
                } else {
                    // body() returns the stored converted object, so this second read gives back
                    // the very instance just checked against null.
                    block.invoke(response.body()!!)
                }
            }
        })
    }

    /**
     * 用户一键登录
     */
    fun postUserFastRegister(map: Map<String, String>, block: (FastLoginModel) -> Unit) {
        // Sends through the service's userFastRegister method and expects a FastLoginModel. On
        // failure or a null body, a new FastLoginModel() is passed.
        val call = request.userFastRegister(map)
        call.enqueue(object : Callback<FastLoginModel?> {
            override fun onFailure(call: Call<FastLoginModel?>, t: Throwable) {
                // The caller cannot tell a dropped connection from an HTTP error here, because
                // both produce FastLoginModel().
                block.invoke(FastLoginModel())
            }

            override fun onResponse(
                call: Call<FastLoginModel?>,
                response: Response<FastLoginModel?>
            ) {
                if (response.body() == null) {
                    block.invoke(FastLoginModel())
                } else {
                    block.invoke(response.body()!!)
                }
            }
        })
    }

    /**
     * 获取验证码
     */
    fun postUserGetSms(map: Map<String, String>, block: (LoginSmsModel) -> Unit) {
        // Calls userGetSms. The map is handed to the service unchanged, so any keys the server
        // needs must already be in it.
        val call = request.userGetSms(map)
        call.enqueue(object : Callback<LoginSmsModel?> {
            override fun onFailure(call: Call<LoginSmsModel?>, t: Throwable) {
                block.invoke(LoginSmsModel())
            }

            override fun onResponse(
                call: Call<LoginSmsModel?>,
                response: Response<LoginSmsModel?>
            ) {
                if (response.body() == null) {
                    // Example: a 500 reply reaches onResponse with a null body, so block gets a
                    // fresh LoginSmsModel() with nothing filled in from the server.
                    block.invoke(LoginSmsModel())
                } else {
                    block.invoke(response.body()!!)
                }
            }
        })
    }

    /**
     * 验证验证码是否正确
     */
    fun postUserSmsCheck(map: Map<String, String>, block: (SmsCheckModel) -> Unit) {
        // Calls userSmsCheck with the caller's map and reports through SmsCheckModel. Failures and
        // null bodies both yield SmsCheckModel().
        val call = request.userSmsCheck(map)
        call.enqueue(object : Callback<SmsCheckModel?> {
            override fun onFailure(call: Call<SmsCheckModel?>, t: Throwable) {
                block.invoke(SmsCheckModel())
            }

            override fun onResponse(
                call: Call<SmsCheckModel?>,
                response: Response<SmsCheckModel?>
            ) {
                if (response.body() == null) {
                    block.invoke(SmsCheckModel())
                } else {
                    // A successful parse is passed through as received, with no check of any
                    // status fields inside the model.
                    block.invoke(response.body()!!)
                }
            }
        })
    }

    /**
     * 用户找回密码
     */
    fun postUserPasswordFind(map: Map<String, String>, block: (LoginResultModel) -> Unit) {
        // The service method here is userForgetPassword. Its reply uses LoginResultModel, the same
        // type that login and register use, so code handling those results can read this one too.
        val call = request.userForgetPassword(map)
        call.enqueue(object : Callback<LoginResultModel?> {
            override fun onFailure(call: Call<LoginResultModel?>, t: Throwable) {
                // Gives a new LoginResultModel on failure, separate from any instance that earlier
                // calls handed out.
                block.invoke(LoginResultModel())
            }

            override fun onResponse(
                call: Call<LoginResultModel?>,
                response: Response<LoginResultModel?>
            ) {
                if (response.body() == null) {
                    block.invoke(LoginResultModel())
                } else {
                    block.invoke(response.body()!!)
                }
            }
        })
    }

    /**
     * 用户注册
     */
    fun postUserRegister(map: Map<String, String>, block: (LoginResultModel) -> Unit) {
        // Calls userRegister. Like postUserLogin and postUserPasswordFind, it delivers a
        // LoginResultModel, and the fallback rules are identical.
        val call = request.userRegister(map)
        call.enqueue(object : Callback<LoginResultModel?> {
            override fun onFailure(call: Call<LoginResultModel?>, t: Throwable) {
                block.invoke(LoginResultModel())
            }

            override fun onResponse(
                call: Call<LoginResultModel?>,
                response: Response<LoginResultModel?>
            ) {
                if (response.body() == null) {
                    block.invoke(LoginResultModel())
                } else {
                    block.invoke(response.body()!!)
                }
            }
        })
    }

    /**
     * 获取城市列表
     */
    fun postLibCities(map: Map<String, String>, block: (RegisterSelectCityModel) -> Unit) {
        // Calls libCities for the city list. A failed request still calls block, with an empty
        // RegisterSelectCityModel(), so callers must handle an empty result.
        val call = request.libCities(map)
        call.enqueue(object : Callback<RegisterSelectCityModel?> {
            override fun onFailure(call: Call<RegisterSelectCityModel?>, t: Throwable) {
                block.invoke(RegisterSelectCityModel())
            }

            override fun onResponse(
                call: Call<RegisterSelectCityModel?>,
                response: Response<RegisterSelectCityModel?>
            ) {
                if (response.body() == null) {
                    block.invoke(RegisterSelectCityModel())
                } else {
                    block.invoke(response.body()!!)
                }
            }
        })
    }

    /**
     * 行业列表
     */
    fun postLibProfession(map: Map<String, String>, block: (RegisterWorkModel) -> Unit) {
        // Calls libProfession and delivers a RegisterWorkModel. Failures and null bodies give
        // RegisterWorkModel().
        val call = request.libProfession(map)
        call.enqueue(object : Callback<RegisterWorkModel?> {
            override fun onFailure(call: Call<RegisterWorkModel?>, t: Throwable) {
                block.invoke(RegisterWorkModel())
            }

            override fun onResponse(
                call: Call<RegisterWorkModel?>,
                response: Response<RegisterWorkModel?>
            ) {
                if (response.body() == null) {
                    block.invoke(RegisterWorkModel())
                } else {
                    block.invoke(response.body()!!)
                }
            }
        })
    }

    /**
     * 初始化其他参数
     */
    fun postLibOptions(map: Map<String, String>, block: (RegisterOtherModel) -> Unit) {
        // Calls libOptions and delivers a RegisterOtherModel, using the same one-shot callback
        // shape as the two list lookups above it.
        val call = request.libOptions(map)
        call.enqueue(object : Callback<RegisterOtherModel?> {
            override fun onFailure(call: Call<RegisterOtherModel?>, t: Throwable) {
                block.invoke(RegisterOtherModel())
            }

            override fun onResponse(
                call: Call<RegisterOtherModel?>,
                response: Response<RegisterOtherModel?>
            ) {
                if (response.body() == null) {
                    block.invoke(RegisterOtherModel())
                } else {
                    block.invoke(response.body()!!)
                }
            }
        })
    }

    /**
     * 获取附近的用户列表
     */
    fun postUserNearby(map: Map<String, String>, block: (HomeResultModel) -> Unit) {
        // Calls userNearby, and the result is typed HomeResultModel. Any paging or location values
        // travel only inside the map.
        val call = request.userNearby(map)
        call.enqueue(object : Callback<HomeResultModel?> {
            override fun onFailure(call: Call<HomeResultModel?>, t: Throwable) {
                // On a network failure, block still runs with HomeResultModel(), so a caller that
                // clears its list before requesting ends up showing an empty list.
                block.invoke(HomeResultModel())
            }

            override fun onResponse(
                call: Call<HomeResultModel?>,
                response: Response<HomeResultModel?>
            ) {
                if (response.body() == null) {
                    block.invoke(HomeResultModel())
                } else {
                    block.invoke(response.body()!!)
                }
            }
        })
    }

    /**
     * 个人主页详情
     */
    fun postUserProfileInfo(map: Map<String, String>, block: (UserDetailModel) -> Unit) {
        // Calls userProfileInfo and delivers a UserDetailModel. Failures and null bodies give
        // UserDetailModel().
        val call = request.userProfileInfo(map)
        call.enqueue(object : Callback<UserDetailModel?> {
            override fun onFailure(call: Call<UserDetailModel?>, t: Throwable) {
                block.invoke(UserDetailModel())
            }

            override fun onResponse(
                call: Call<UserDetailModel?>,
                response: Response<UserDetailModel?>
            ) {
                if (response.body() == null) {
                    block.invoke(UserDetailModel())
                } else {
                    block.invoke(response.body()!!)
                }
            }
        })
    }

    /**
     * 动态推荐
     */
    fun postDiscoverRecommend(map: Map<String, String>, block: (DynamicModel) -> Unit) {
        // Calls discoverRecommend and delivers a DynamicModel. This type is from the home package,
        // although the endpoint name starts with discover.
        val call = request.discoverRecommend(map)
        call.enqueue(object : Callback<DynamicModel?> {
            override fun onFailure(call: Call<DynamicModel?>, t: Throwable) {
                block.invoke(DynamicModel())
            }

            override fun onResponse(
                call: Call<DynamicModel?>,
                response: Response<DynamicModel?>
            ) {
                if (response.body() == null) {
                    block.invoke(DynamicModel())
                } else {
                    block.invoke(response.body()!!)
                }
            }
        })
    }

    /**
     * 动态发现用户
     */
    fun postDiscoverUser(map: Map<String, String>, block: (DynamicUserModel) -> Unit) {
        // Calls discoverUser, with DynamicUserModel as both the parsed type and the fallback
        // value.
        val call = request.discoverUser(map)
        call.enqueue(object : Callback<DynamicUserModel?> {
            override fun onFailure(call: Call<DynamicUserModel?>, t: Throwable) {
                block.invoke(DynamicUserModel())
            }

            override fun onResponse(
                call: Call<DynamicUserModel?>,
                response: Response<DynamicUserModel?>
            ) {
                if (response.body() == null) {
                    block.invoke(DynamicUserModel())
                } else {
                    block.invoke(response.body()!!)
                }
            }
        })
    }

    /**
     * 动态详情
     */
    fun postDiscoverDetail(map: Map<String, String>, block: (DynamicDetailModel) -> Unit) {
        // Calls discoverDetail and delivers a DynamicDetailModel. Nothing is cached, so each
        // invocation fetches the detail again.
        val call = request.discoverDetail(map)
        call.enqueue(object : Callback<DynamicDetailModel?> {
            override fun onFailure(call: Call<DynamicDetailModel?>, t: Throwable) {
                block.invoke(DynamicDetailModel())
            }

            override fun onResponse(
                call: Call<DynamicDetailModel?>,
                response: Response<DynamicDetailModel?>
            ) {
                if (response.body() == null) {
                    block.invoke(DynamicDetailModel())
                } else {
                    block.invoke(response.body()!!)
                }
            }
        })
    }

    /**
     * 动态评论发布
     */
    fun postDiscoverCommentPublish(map: Map<String, String>, block: (DynamicCmtModel) -> Unit) {
        // Calls discoverCommentPublish. Its reply type, DynamicCmtModel, is shared with
        // postDiscoverCommentDelete, so one handler can process both results.
        val call = request.discoverCommentPublish(map)
        call.enqueue(object : Callback<DynamicCmtModel?> {
            override fun onFailure(call: Call<DynamicCmtModel?>, t: Throwable) {
                block.invoke(DynamicCmtModel())
            }

            override fun onResponse(
                call: Call<DynamicCmtModel?>,
                response: Response<DynamicCmtModel?>
            ) {
                if (response.body() == null) {
                    block.invoke(DynamicCmtModel())
                } else {
                    block.invoke(response.body()!!)
                }
            }
        })
    }

    /**
     * 动态点赞
     */
    fun postDiscoverZan(map: Map<String, String>, block: (DynamicZanModel) -> Unit) {
        // Calls discoverZan and reports through DynamicZanModel. Sending the same map twice sends
        // two requests, because nothing here removes duplicates.
        val call = request.discoverZan(map)
        call.enqueue(object : Callback<DynamicZanModel?> {
            override fun onFailure(call: Call<DynamicZanModel?>, t: Throwable) {
                block.invoke(DynamicZanModel())
            }

            override fun onResponse(
                call: Call<DynamicZanModel?>,
                response: Response<DynamicZanModel?>
            ) {
                if (response.body() == null) {
                    block.invoke(DynamicZanModel())
                } else {
                    block.invoke(response.body()!!)
                }
            }
        })
    }

    /**
     * 动态图片上传
     */
    fun postDiscoverPic(pathList: MutableList<Uri>, mActivity: Activity, block: (DiscoverUploadImageModel) -> Unit) {
        // 开始处理图片
        Common.startUploadParamList(pathList) { fileList ->
            val uploadBody = Common.buildUploadParamList(fileList, "upload")
            // Runs only inside the block Common.startUploadParamList calls with fileList. The
            // multipart body is built first with the part name "upload", so no request exists
            // until that block runs.
            val call = request.uploadDiscoverPic(uploadBody)
            call.enqueue(object : Callback<DiscoverUploadImageModel?> {
                override fun onFailure(call: Call<DiscoverUploadImageModel?>, t: Throwable) {
                    // The fallback is DiscoverUploadImageModel(), the same value produced by a
                    // null body in onResponse below.
                    block.invoke(DiscoverUploadImageModel())
                }

                override fun onResponse(
                    call: Call<DiscoverUploadImageModel?>,
                    response: Response<DiscoverUploadImageModel?>
                ) {
                    // Follows the same null-body rule as the map-based functions: any non-2xx
                    // upload reply gives DiscoverUploadImageModel().
                    if (response.body() == null) {
                        block.invoke(DiscoverUploadImageModel())
                    } else {
                        block.invoke(response.body()!!)
                    }
                }
            })
        }
    }

    /**
     * 动态发布
     */
    fun postDiscoverPush(map: Map<String, String>, block: (DiscoverPushModel) -> Unit) {
        // Calls discoverPush with the caller's map. Image references come from an earlier
        // postDiscoverPic result, and the caller must put them into the map itself.
        val call = request.discoverPush(map)
        call.enqueue(object : Callback<DiscoverPushModel?> {
            override fun onFailure(call: Call<DiscoverPushModel?>, t: Throwable) {
                // A failed publish produces DiscoverPushModel(), so callers must inspect its
                // contents to find out whether the post went through.
                block.invoke(DiscoverPushModel())
            }

            override fun onResponse(
                call: Call<DiscoverPushModel?>,
                response: Response<DiscoverPushModel?>
            ) {
                if (response.body() == null) {
                    block.invoke(DiscoverPushModel())
                } else {
                    block.invoke(response.body()!!)
                }
            }
        })
    }

    /**
     * 上传头像
     */
    fun postUploadAvatarAvatar(pathList: MutableList<Uri>, mActivity: Activity, block: (UploadImageResultModel) -> Unit) {
        // Follows the same two-stage flow as postDiscoverPic. Here the part name is "avatar", the
        // endpoint is uploadAvatarAvatar, and the result type is UploadImageResultModel.
        Common.startUploadParamList(pathList) { fileList ->
            val uploadBody = Common.buildUploadParamList(fileList, "avatar")
            // Created inside the processing block, so each avatar upload gets its own new Call.
            val call = request.uploadAvatarAvatar(uploadBody)
            call.enqueue(object : Callback<UploadImageResultModel?> {
                override fun onFailure(call: Call<UploadImageResultModel?>, t: Throwable) {
                    block.invoke(UploadImageResultModel())
                }

                override fun onResponse(
                    call: Call<UploadImageResultModel?>,
                    response: Response<UploadImageResultModel?>
                ) {
                    // A null body, including any HTTP error reply, gives UploadImageResultModel().
                    if (response.body() == null) {
                        block.invoke(UploadImageResultModel())
                    } else {
                        block.invoke(response.body()!!)
                    }
                }
            })
        }
    }

    /**
     * 全局信息
     */
    fun postSysGlobalSet(map: Map<String, String>, block: (GlobalSetModel) -> Unit) {
        // Calls sysGlobalSet and delivers a GlobalSetModel. A failure gives GlobalSetModel(),
        // which holds no values from the server.
        val call = request.sysGlobalSet(map)
        call.enqueue(object : Callback<GlobalSetModel?> {
            override fun onFailure(call: Call<GlobalSetModel?>, t: Throwable) {
                block.invoke(GlobalSetModel())
            }

            override fun onResponse(
                call: Call<GlobalSetModel?>,
                response: Response<GlobalSetModel?>
            ) {
                if (response.body() == null) {
                    block.invoke(GlobalSetModel())
                } else {
                    block.invoke(response.body()!!)
                }
            }
        })
    }

    /**
     * 获取IM信息列表
     */
    fun postUserImInfoList(map: Map<String, String>, block: (IMInfoListModel) -> Unit) {
        // Calls userImInfoList and delivers an IMInfoListModel, falling back to IMInfoListModel()
        // on failure or a null body.
        val call = request.userImInfoList(map)
        call.enqueue(object : Callback<IMInfoListModel?> {
            override fun onFailure(call: Call<IMInfoListModel?>, t: Throwable) {
                block.invoke(IMInfoListModel())
            }

            override fun onResponse(
                call: Call<IMInfoListModel?>,
                response: Response<IMInfoListModel?>
            ) {
                if (response.body() == null) {
                    block.invoke(IMInfoListModel())
                } else {
                    block.invoke(response.body()!!)
                }
            }
        })
    }

    /**
     * 获取IM聊天记录
     */
    fun postUserImInfoDetail(map: Map<String, String>, block: (PrivateChatModel) -> Unit) {
        // Calls userImInfoDetail. PrivateChatModel is the reply type shared with
        // postUserImInfoSendImChat and postUserVoteCheck.
        val call = request.userImInfoDetail(map)
        call.enqueue(object : Callback<PrivateChatModel?> {
            override fun onFailure(call: Call<PrivateChatModel?>, t: Throwable) {
                block.invoke(PrivateChatModel())
            }

            override fun onResponse(
                call: Call<PrivateChatModel?>,
                response: Response<PrivateChatModel?>
            ) {
                if (response.body() == null) {
                    block.invoke(PrivateChatModel())
                } else {
                    block.invoke(response.body()!!)
                }
            }
        })
    }

    /**
     * 发送IM消息
     */
    fun postUserImInfoSendImChat(map: Map<String, String>, block: (PrivateChatModel) -> Unit) {
        // Calls userImInfoSendImChat. The reply is parsed as PrivateChatModel, just like the chat
        // history request.
        val call = request.userImInfoSendImChat(map)
        call.enqueue(object : Callback<PrivateChatModel?> {
            override fun onFailure(call: Call<PrivateChatModel?>, t: Throwable) {
                // A send that never reaches the server still calls block, with an empty
                // PrivateChatModel().
                block.invoke(PrivateChatModel())
            }

            override fun onResponse(
                call: Call<PrivateChatModel?>,
                response: Response<PrivateChatModel?>
            ) {
                if (response.body() == null) {
                    block.invoke(PrivateChatModel())
                } else {
                    block.invoke(response.body()!!)
                }
            }
        })
    }

    /**
     * 评论删除
     */
    fun postDiscoverCommentDelete(map: Map<String, String>, block: (DynamicCmtModel) -> Unit) {
        // Calls discoverCommentDelete. It reuses DynamicCmtModel, the type that
        // postDiscoverCommentPublish delivers.
        val call = request.discoverCommentDelete(map)
        call.enqueue(object : Callback<DynamicCmtModel?> {
            override fun onFailure(call: Call<DynamicCmtModel?>, t: Throwable) {
                block.invoke(DynamicCmtModel())
            }

            override fun onResponse(
                call: Call<DynamicCmtModel?>,
                response: Response<DynamicCmtModel?>
            ) {
                if (response.body() == null) {
                    block.invoke(DynamicCmtModel())
                } else {
                    block.invoke(response.body()!!)
                }
            }
        })
    }

    /**
     * 投诉审核
     */
    fun postUserVoteCheck(map: Map<String, String>, block: (PrivateChatModel) -> Unit) {
        // Calls userVoteCheck. The reply is parsed as PrivateChatModel, and the fallback is
        // PrivateChatModel(), so callers read this result the same way as chat replies.
        val call = request.userVoteCheck(map)
        call.enqueue(object : Callback<PrivateChatModel?> {
            override fun onFailure(call: Call<PrivateChatModel?>, t: Throwable) {
                block.invoke(PrivateChatModel())
            }

            override fun onResponse(
                call: Call<PrivateChatModel?>,
                response: Response<PrivateChatModel?>
            ) {
                // The null-body branch here is the last of the same fallback pattern used by every
                // function in this object.
                if (response.body() == null) {
                    block.invoke(PrivateChatModel())
                } else {
                    block.invoke(response.body()!!)
                }
            }
        })
    }

}
