/*
 * Wraps each account-area request in one asynchronous Retrofit call on the shared ApiServiceMine
 * proxy and hands the outcome to a plain Kotlin callback instead of a Retrofit Callback. Each
 * wrapper builds the call from the caller's map, enqueues it, and then invokes block once. It
 * passes the parsed body when there is one, and a default-constructed model of the same type when
 * the call fails or the body is null. The image upload wrappers first pass the Uri list through
 * Common.startUploadParamList, and they build and enqueue the multipart call only inside its
 * callback, so nothing is sent until that step reports back. The object holds the service proxy
 * and a mutable album list, and every caller shares both for the life of the process.
 */
package com.eltevo.hi.common.network

import android.app.Activity
import android.net.Uri

import com.eltevo.hi.common.util.Common
import com.eltevo.hi.mine.model.AuthTokenGetResultModel
import com.eltevo.hi.mine.model.BaseInfoGetResultModel
import com.eltevo.hi.mine.model.BaseInfoResultModel
import com.eltevo.hi.mine.model.BaseResultModel
import com.eltevo.hi.mine.model.GovNoticeResultModel
import com.eltevo.hi.mine.model.InviteResultModel
import com.eltevo.hi.mine.model.MeetingResultModel
import com.eltevo.hi.mine.model.MineAlbum
import com.eltevo.hi.mine.model.PaymentResultModel
import com.eltevo.hi.mine.model.SettingsResultModel
import com.eltevo.hi.mine.model.SysNoticeResultModel
import com.eltevo.hi.mine.model.UnlockContactResultModel
import com.eltevo.hi.mine.model.UploadImageResultModel
import com.eltevo.hi.mine.model.UserResultModel
import com.eltevo.hi.mine.model.VipListResultModel

import java.util.SortedMap
import java.util.TreeMap

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Kotlin object, so there is one instance, created on first access under the JVM's
 * class-initialization lock, and its fields act as global state for every screen that touches
 * them.
 */
object RequestDataMine {
    /**
     * Built once, when RequestDataMine is first used, so RetrofitManager.getRetrofit() must be ready by
     * then. After that every call shares this one service proxy.
     */
    val request = RetrofitManager.getRetrofit().create(ApiServiceMine::class.java)
    /**
     * Public and mutable on the singleton, so any caller that assigns or edits this list changes
     * what every other reader of RequestDataMine.albumList sees.
     */
    var albumList: MutableList<MineAlbum> = mutableListOf()

    /**
     * Picks one of five list endpoints by type: 1 is the follow list, 2 the followed list, 3 the
     * friend list, 4 the block list and 5 the browse-me list. Any other value matches no branch,
     * so no request is made and block is never called. For example, type 4 reaches
     * postUserBlackList, and block then receives that call's UserResultModel or its empty default.
     */
    fun requestUserListData(type: Int, map: Map<String, String>, block: (UserResultModel) -> Unit) {
        when (type) {
            1 -> {
                postUserFollowList(map) {
                    block(it)
                }
            }
            2 -> {
                postUserFollowedList(map) {
                    block(it)
                }
            }
            3 -> {
                postUserFriendList(map) {
                    block(it)
                }
            }
            5 -> {
                postBrowseMeList(map) {
                    block(it)
                }
            }
            // This branch comes after 5 in the source, but when compares by value, so branch order
            // has no effect on which endpoint a type reaches.
            4 -> {
                postUserBlackList(map) {
                    block(it)
                }
            }
        }
    }

    /**
     * Passes the map straight to userFollowedList as the request parameters. Nothing is added or
     * checked here, so supplying the keys the endpoint needs is the caller's job.
     * requestUserListData routes type 2 here.
     */
    fun postUserFollowedList(
        map: Map<String, String>,
        block: (UserResultModel) -> Unit
    ) {
        // enqueue returns at once and the call runs off the caller's thread, so block runs later,
        // from Retrofit's callback, and never before this method returns.
        request.userFollowedList(map).enqueue(object : Callback<UserResultModel> {
            // Retrofit calls onFailure for I/O errors, timeouts and body conversion errors. The
            // Throwable is dropped here and block gets an empty UserResultModel, so the cause of
            // the failure never reaches the caller.
            override fun onFailure(call: Call<UserResultModel>, t: Throwable) {
                block(UserResultModel())
            }

            override fun onResponse(
                call: Call<UserResultModel>,
                response: Response<UserResultModel>
            ) {
                // Retrofit leaves body() null for non-2xx statuses, where the payload sits in
                // errorBody() instead, and for empty 204 or 205 replies. HTTP errors therefore
                // also fall back to the default model. body() returns the stored parsed value, so
                // the second call in the else branch yields the same non-null object this check
                // saw.
                if (response.body() == null) {
                    block(UserResultModel())
                } else block(response.body()!!)
            }
        })
    }

    /**
     * Follows the same contract as postUserFollowedList but calls userFollowList.
     * requestUserListData routes type 1 here.
     */
    fun postUserFollowList(map: Map<String, String>, block: (UserResultModel) -> Unit) {
        request.userFollowList(map).enqueue(object : Callback<UserResultModel> {
            override fun onFailure(call: Call<UserResultModel>, t: Throwable) {
                block(UserResultModel())
            }

            override fun onResponse(
                call: Call<UserResultModel>,
                response: Response<UserResultModel>
            ) {
                if (response.body() == null) {
                    block(UserResultModel())
                } else block(response.body()!!)
            }
        })
    }

    /**
     * requestUserListData reaches this with type 3, and the map passes unchanged to
     * userFriendList.
     */
    fun postUserFriendList(map: Map<String, String>, block: (UserResultModel) -> Unit) {
        request.userFriendList(map).enqueue(object : Callback<UserResultModel> {
            override fun onFailure(call: Call<UserResultModel>, t: Throwable) {
                block(UserResultModel())
            }

            override fun onResponse(
                call: Call<UserResultModel>,
                response: Response<UserResultModel>
            ) {
                if (response.body() == null) {
                    block(UserResultModel())
                } else block(response.body()!!)
            }
        })
    }


    /**
     * Type 5 in requestUserListData. The service method behind it is userBrowseMeList, so searches
     * for the endpoint name will not match this wrapper's name.
     */
    fun postBrowseMeList(map: Map<String, String>, block: (UserResultModel) -> Unit) {
        request.userBrowseMeList(map).enqueue(object : Callback<UserResultModel> {
            override fun onFailure(call: Call<UserResultModel>, t: Throwable) {
                block(UserResultModel())
            }

            override fun onResponse(
                call: Call<UserResultModel>,
                response: Response<UserResultModel>
            ) {
                if (response.body() == null) {
                    block(UserResultModel())
                } else block(response.body()!!)
            }
        })
    }


    /**
     * Type 4 in requestUserListData. Reads the list through userBlockList and, like the other list
     * wrappers, answers only with a UserResultModel, never null.
     */
    fun postUserBlackList(map: Map<String, String>, block: (UserResultModel) -> Unit) {
        request.userBlockList(map).enqueue(object : Callback<UserResultModel> {
            override fun onFailure(call: Call<UserResultModel>, t: Throwable) {
                block(UserResultModel())
            }

            override fun onResponse(
                call: Call<UserResultModel>,
                response: Response<UserResultModel>
            ) {
                if (response.body() == null) {
                    block(UserResultModel())
                } else block(response.body()!!)
            }
        })
    }

    /**
     * Write counterpart of postUserBlackList. Sends the map to userBlockSet and reports back a
     * BaseResultModel. A list already fetched through postUserBlackList is not touched, so a
     * caller that wants the new list must request it again.
     */
    fun postUserBlackSet(map: Map<String, String>, block: (BaseResultModel) -> Unit) {
        request.userBlockSet(map).enqueue(object : Callback<BaseResultModel> {
            override fun onFailure(call: Call<BaseResultModel>, t: Throwable) {
                block(BaseResultModel())
            }

            override fun onResponse(
                call: Call<BaseResultModel>,
                response: Response<BaseResultModel>
            ) {
                if (response.body() == null) {
                    block(BaseResultModel())
                } else block(response.body()!!)
            }
        })
    }

    /**
     * Fetches through simpleInfoGet into a BaseInfoResultModel. This is a different model type
     * from the BaseInfoGetResultModel that postBaseInfoGet returns, so the two callbacks are not
     * interchangeable at call sites.
     */
    fun postSimpleInfoGet(map: Map<String, String>, block: (BaseInfoResultModel) -> Unit) {
        request.simpleInfoGet(map).enqueue(object : Callback<BaseInfoResultModel> {
            override fun onFailure(call: Call<BaseInfoResultModel>, t: Throwable) {
                block(BaseInfoResultModel())
            }

            override fun onResponse(
                call: Call<BaseInfoResultModel>,
                response: Response<BaseInfoResultModel>
            ) {
                if (response.body() == null) {
                    block(BaseInfoResultModel())
                } else block(response.body()!!)
            }
        })
    }

    /**
     * On failure or a null body the caller gets a BaseInfoGetResultModel built by its no-argument
     * constructor, so every field holds that class's defaults.
     */
    fun postBaseInfoGet(map: Map<String, String>, block: (BaseInfoGetResultModel) -> Unit) {
        request.baseInfoGet(map).enqueue(object : Callback<BaseInfoGetResultModel> {
            override fun onFailure(call: Call<BaseInfoGetResultModel>, t: Throwable) {
                block(BaseInfoGetResultModel())
            }

            override fun onResponse(
                call: Call<BaseInfoGetResultModel>,
                response: Response<BaseInfoGetResultModel>
            ) {
                if (response.body() == null) {
                    block(BaseInfoGetResultModel())
                } else block(response.body()!!)
            }
        })
    }

    /**
     * Typed as TreeMap, so callers must build a sorted map, and its entries iterate in ascending
     * key order. For example, keys nick and age put in that order iterate as age, then nick.
     */
    fun postBaseInfoSet(map: TreeMap<String, String>, block: (BaseResultModel) -> Unit) {
        request.baseInfoSet(map).enqueue(object : Callback<BaseResultModel> {
            override fun onFailure(call: Call<BaseResultModel>, t: Throwable) {
                block(BaseResultModel())
            }

            override fun onResponse(
                call: Call<BaseResultModel>,
                response: Response<BaseResultModel>
            ) {
                if (response.body() == null) {
                    block(BaseResultModel())
                } else block(response.body()!!)
            }
        })
    }

    /**
     * Works in two asynchronous stages. Common.startUploadParamList handles the Uris first, and
     * only in its callback are the resulting files turned into parts by
     * Common.buildUploadParamList and sent to uploadAlbumPic.
     */
    fun postUploadAlbum(
        pathList: List<Uri>,
        mActivity: Activity,
        block: (UploadImageResultModel) -> Unit
    ) {
        // The request is created inside this lambda, so if the first stage never calls back, no
        // upload is made and block never runs.
        Common.startUploadParamList(pathList) { files ->
            request.uploadAlbumPic(Common.buildUploadParamList(files)).enqueue(object :
                Callback<UploadImageResultModel> {
                override fun onFailure(call: Call<UploadImageResultModel>, t: Throwable) {
                    // A failure after the files are ready still yields an empty
                    // UploadImageResultModel, so a failed upload and an empty reply look the same
                    // to the caller.
                    block(UploadImageResultModel())
                }

                override fun onResponse(
                    call: Call<UploadImageResultModel>,
                    response: Response<UploadImageResultModel>
                ) {
                    if (response.body() == null) {
                        block(UploadImageResultModel())
                    } else {
                        block(response.body()!!)
                    }
                }
            })
        }

    }

    /**
     * Uses the same two-stage flow as postUploadAlbum and differs only in the endpoint,
     * uploadAvatarPic. Its parts come from the one-argument form of buildUploadParamList.
     */
    fun postUploadAvatar(
        pathList: List<Uri>,
        mActivity: Activity,
        block: (UploadImageResultModel) -> Unit
    ) {
        Common.startUploadParamList(pathList) { files ->
            request.uploadAvatarPic(Common.buildUploadParamList(files)).enqueue(object :
                Callback<UploadImageResultModel> {
                override fun onFailure(call: Call<UploadImageResultModel>, t: Throwable) {
                    block(UploadImageResultModel())
                }

                override fun onResponse(
                    call: Call<UploadImageResultModel>,
                    response: Response<UploadImageResultModel>
                ) {
                    if (response.body() == null) {
                        block(UploadImageResultModel())
                    } else {
                        block(response.body()!!)
                    }
                }
            })
        }

    }

    /**
     * Writes through privateSet. The matching read is postPrivateGet, which returns a
     * SettingsResultModel rather than a BaseResultModel.
     */
    fun postPrivateSet(map: Map<String, String>, block: (BaseResultModel) -> Unit) {
        request.privateSet(map).enqueue(object : Callback<BaseResultModel> {
            override fun onFailure(call: Call<BaseResultModel>, t: Throwable) {
                block(BaseResultModel())
            }

            override fun onResponse(
                call: Call<BaseResultModel>,
                response: Response<BaseResultModel>
            ) {
                if (response.body() == null) {
                    block(BaseResultModel())
                } else block(response.body()!!)
            }
        })
    }

    /**
     * Shares SettingsResultModel with postNoticeGet, so changes to that class affect the results
     * of both the privacy read and the notice read.
     */
    fun postPrivateGet(map: Map<String, String>, block: (SettingsResultModel) -> Unit) {
        request.privateGet(map).enqueue(object : Callback<SettingsResultModel> {
            override fun onFailure(call: Call<SettingsResultModel>, t: Throwable) {
                block(SettingsResultModel())
            }

            override fun onResponse(
                call: Call<SettingsResultModel>,
                response: Response<SettingsResultModel>
            ) {
                if (response.body() == null) {
                    block(SettingsResultModel())
                } else block(response.body()!!)
            }
        })
    }


    /**
     * Write side of postNoticeGet. The reply is a BaseResultModel, the result type every set-style
     * wrapper in this object uses: block set, base info set, private set, notice set and password
     * set.
     */
    fun postNoticeSet(map: Map<String, String>, block: (BaseResultModel) -> Unit) {
        request.noticeSet(map).enqueue(object : Callback<BaseResultModel> {
            override fun onFailure(call: Call<BaseResultModel>, t: Throwable) {
                block(BaseResultModel())
            }

            override fun onResponse(
                call: Call<BaseResultModel>,
                response: Response<BaseResultModel>
            ) {
                if (response.body() == null) {
                    block(BaseResultModel())
                } else block(response.body()!!)
            }
        })
    }


    /**
     * The default on failure is an empty SettingsResultModel, the same fallback postPrivateGet
     * uses, so a caller that reads both handles failure the same way.
     */
    fun postNoticeGet(map: Map<String, String>, block: (SettingsResultModel) -> Unit) {
        request.noticeGet(map).enqueue(object : Callback<SettingsResultModel> {
            override fun onFailure(call: Call<SettingsResultModel>, t: Throwable) {
                block(SettingsResultModel())
            }

            override fun onResponse(
                call: Call<SettingsResultModel>,
                response: Response<SettingsResultModel>
            ) {
                if (response.body() == null) {
                    block(SettingsResultModel())
                } else block(response.body()!!)
            }
        })
    }

    /**
     * Sends through the passwordSet endpoint.
     */
    fun postPasswordSet(map: Map<String, String>, block: (BaseResultModel) -> Unit) {
        request.passwordSet(map).enqueue(object : Callback<BaseResultModel> {
            // The Throwable is discarded here as well, so block cannot learn why a password change
            // failed, only that the empty default came back.
            override fun onFailure(call: Call<BaseResultModel>, t: Throwable) {
                block(BaseResultModel())
            }

            override fun onResponse(
                call: Call<BaseResultModel>,
                response: Response<BaseResultModel>
            ) {
                if (response.body() == null) {
                    block(BaseResultModel())
                } else block(response.body()!!)
            }
        })
    }

    /**
     * Named without the post prefix the other wrappers use, but it behaves the same way: the map
     * goes to feedbackSave and block gets a BaseResultModel.
     */
    fun feedbackSave(map: Map<String, String>, block: (BaseResultModel) -> Unit) {
        request.feedbackSave(map).enqueue(object : Callback<BaseResultModel> {
            override fun onFailure(call: Call<BaseResultModel>, t: Throwable) {
                block(BaseResultModel())
            }

            override fun onResponse(
                call: Call<BaseResultModel>,
                response: Response<BaseResultModel>
            ) {
                if (response.body() == null) {
                    block(BaseResultModel())
                } else block(response.body()!!)
            }
        })
    }

    /**
     * Feedback images go to uploadFeedbackPic through the same two-stage upload as album and
     * avatar images. feedbackSave is a separate call and nothing here chains the two, so a caller
     * that needs both must order them itself.
     */
    fun postUploadFeedback(
        pathList: List<Uri>,
        mActivity: Activity,
        block: (UploadImageResultModel) -> Unit
    ) {
        Common.startUploadParamList(pathList) { files ->
            request.uploadFeedbackPic(Common.buildUploadParamList(files)).enqueue(object :
                Callback<UploadImageResultModel> {
                override fun onFailure(call: Call<UploadImageResultModel>, t: Throwable) {
                    block(UploadImageResultModel())
                }

                override fun onResponse(
                    call: Call<UploadImageResultModel>,
                    response: Response<UploadImageResultModel>
                ) {
                    if (response.body() == null) {
                        block(UploadImageResultModel())
                    } else {
                        block(response.body()!!)
                    }
                }
            })
        }

    }

    /**
     * Takes a SortedMap, a wider type than postBaseInfoSet's TreeMap, so any sorted map is
     * accepted. A TreeMap built with a custom comparator works too, and that comparator then
     * decides the iteration order.
     */
    fun userAlbumEdit(map: SortedMap<String, String>, block: (BaseResultModel) -> Unit) {
        request.userAlbumEdit(map).enqueue(object : Callback<BaseResultModel> {
            override fun onFailure(call: Call<BaseResultModel>, t: Throwable) {
                block(BaseResultModel())
            }

            override fun onResponse(
                call: Call<BaseResultModel>,
                response: Response<BaseResultModel>
            ) {
                if (response.body() == null) {
                    block(BaseResultModel())
                } else block(response.body()!!)
            }
        })
    }

    /**
     * Calls vipList. A null body and a failure both give an empty VipListResultModel.
     */
    fun postVipListGet(map: Map<String, String>, block: (VipListResultModel) -> Unit) {
        request.vipList(map).enqueue(object : Callback<VipListResultModel> {
            override fun onFailure(call: Call<VipListResultModel>, t: Throwable) {
                block(VipListResultModel())
            }

            override fun onResponse(
                call: Call<VipListResultModel>,
                response: Response<VipListResultModel>
            ) {
                if (response.body() == null) {
                    block(VipListResultModel())
                } else block(response.body()!!)
            }
        })
    }


    /**
     * Enqueues one paymentOrderMake call per invocation and does nothing to drop repeats, so
     * calling it twice sends two separate order requests.
     */
    fun postPaymentMake(map: Map<String, String>, block: (PaymentResultModel) -> Unit) {
        request.paymentOrderMake(map).enqueue(object : Callback<PaymentResultModel> {
            override fun onFailure(call: Call<PaymentResultModel>, t: Throwable) {
                block(PaymentResultModel())
            }

            override fun onResponse(
                call: Call<PaymentResultModel>,
                response: Response<PaymentResultModel>
            ) {
                // A non-2xx reply from the order endpoint also ends here, because Retrofit gives
                // such responses a null body, and block receives an empty PaymentResultModel.
                if (response.body() == null) {
                    block(PaymentResultModel())
                } else block(response.body()!!)
            }
        })
    }

    /**
     * Reads through inviteRankList into an InviteResultModel, with the same empty-model fallback
     * as the other reads.
     */
    fun postInviteRankList(map: Map<String, String>, block: (InviteResultModel) -> Unit) {
        request.inviteRankList(map).enqueue(object : Callback<InviteResultModel> {
            override fun onFailure(call: Call<InviteResultModel>, t: Throwable) {
                block(InviteResultModel())
            }

            override fun onResponse(
                call: Call<InviteResultModel>,
                response: Response<InviteResultModel>
            ) {
                if (response.body() == null) {
                    block(InviteResultModel())
                } else block(response.body()!!)
            }
        })
    }

    /**
     * The service method behind this wrapper is userHoney, and block receives a
     * MeetingResultModel.
     */
    fun postMeeting(map: Map<String, String>, block: (MeetingResultModel) -> Unit) {
        request.userHoney(map).enqueue(object : Callback<MeetingResultModel> {
            override fun onFailure(call: Call<MeetingResultModel>, t: Throwable) {
                block(MeetingResultModel())
            }

            override fun onResponse(
                call: Call<MeetingResultModel>,
                response: Response<MeetingResultModel>
            ) {
                if (response.body() == null) {
                    block(MeetingResultModel())
                } else block(response.body()!!)
            }
        })
    }

    /**
     * Sends the map to sendInvite. Each invocation enqueues its own call, so repeated taps send
     * repeated invites unless the caller guards against them.
     */
    fun postSendInvite(map: Map<String, String>, block: (BaseResultModel) -> Unit) {
        request.sendInvite(map).enqueue(object : Callback<BaseResultModel> {
            override fun onFailure(call: Call<BaseResultModel>, t: Throwable) {
                block(BaseResultModel())
            }

            override fun onResponse(
                call: Call<BaseResultModel>,
                response: Response<BaseResultModel>
            ) {
                if (response.body() == null) {
                    block(BaseResultModel())
                } else block(response.body()!!)
            }
        })
    }

    /**
     * Performs a single follow action through userFollow. The lists served by postUserFollowList
     * and postUserFollowedList are separate requests and are not reloaded by this call.
     */
    fun postUserFollow(map: Map<String, String>, block: (BaseResultModel) -> Unit) {
        request.userFollow(map).enqueue(object : Callback<BaseResultModel> {
            override fun onFailure(call: Call<BaseResultModel>, t: Throwable) {
                block(BaseResultModel())
            }

            override fun onResponse(
                call: Call<BaseResultModel>,
                response: Response<BaseResultModel>
            ) {
                if (response.body() == null) {
                    block(BaseResultModel())
                } else block(response.body()!!)
            }
        })
    }


    /**
     * Deletes through discoverDelete and reports only a BaseResultModel, so any local copy of the
     * deleted item must be removed by the caller.
     */
    fun postDiscoverDelete(map: Map<String, String>, block: (BaseResultModel) -> Unit) {
        request.discoverDelete(map).enqueue(object : Callback<BaseResultModel> {
            override fun onFailure(call: Call<BaseResultModel>, t: Throwable) {
                block(BaseResultModel())
            }

            override fun onResponse(
                call: Call<BaseResultModel>,
                response: Response<BaseResultModel>
            ) {
                if (response.body() == null) {
                    block(BaseResultModel())
                } else block(response.body()!!)
            }
        })
    }

    /**
     * Sends the map to discoverCmtZan and passes block either the parsed BaseResultModel or an
     * empty one.
     */
    fun postDiscoverCmtZan(map: Map<String, String>, block: (BaseResultModel) -> Unit) {
        request.discoverCmtZan(map).enqueue(object : Callback<BaseResultModel> {
            override fun onFailure(call: Call<BaseResultModel>, t: Throwable) {
                block(BaseResultModel())
            }

            override fun onResponse(
                call: Call<BaseResultModel>,
                response: Response<BaseResultModel>
            ) {
                if (response.body() == null) {
                    block(BaseResultModel())
                } else block(response.body()!!)
            }
        })
    }
    /**
     * The Callback object here is passed to enqueue on its own line, but the flow is unchanged:
     * failure or a null body gives an empty SysNoticeResultModel.
     */
    fun postSystemNoticeList(map: Map<String, String>, block: (SysNoticeResultModel) -> Unit) {
        request.sysNotice(map).enqueue(
            object : Callback<SysNoticeResultModel> {
                override fun onFailure(call: Call<SysNoticeResultModel>, t: Throwable) {
                    block(SysNoticeResultModel())
                }

                override fun onResponse(
                    call: Call<SysNoticeResultModel>,
                    response: Response<SysNoticeResultModel>
                ) {
                    if (response.body() == null) {
                        block(SysNoticeResultModel())
                    } else block(response.body()!!)
                }
            }
        )
    }

    /**
     * Reads through govNotice into a GovNoticeResultModel, a separate type from the system notice
     * result, so the two lists cannot share one callback.
     */
    fun postGovNoticeList(map: Map<String, String>, block: (GovNoticeResultModel) -> Unit) {
        request.govNotice(map).enqueue(
            object : Callback<GovNoticeResultModel> {
                override fun onFailure(call: Call<GovNoticeResultModel>, t: Throwable) {
                    block(GovNoticeResultModel())
                }

                override fun onResponse(
                    call: Call<GovNoticeResultModel>,
                    response: Response<GovNoticeResultModel>
                ) {
                    if (response.body() == null) {
                        block(GovNoticeResultModel())
                    } else block(response.body()!!)
                }
            }
        )
    }

    /**
     * Calls unlockContact. The caller receives an UnlockContactResultModel whether the call
     * succeeds or not, and must check its fields to tell the cases apart.
     */
    fun postUnlockContact(map: Map<String, String>, block: (UnlockContactResultModel) -> Unit) {
        request.unlockContact(map).enqueue(
            object : Callback<UnlockContactResultModel> {
                override fun onFailure(call: Call<UnlockContactResultModel>, t: Throwable) {
                    block(UnlockContactResultModel())
                }

                override fun onResponse(
                    call: Call<UnlockContactResultModel>,
                    response: Response<UnlockContactResultModel>
                ) {
                    if (response.body() == null) {
                        block(UnlockContactResultModel())
                    } else block(response.body()!!)
                }
            }
        )
    }

    /**
     * The only upload that passes a second argument, "auth", to Common.buildUploadParamList. The
     * other uploads use the one-argument form, so the parts built for uploadAuthPic can differ
     * from theirs.
     */
    fun postUploadAuth(
        pathList: List<Uri>,
        mActivity: Activity,
        block: (UploadImageResultModel) -> Unit
    ) {
        Common.startUploadParamList(pathList) { files ->
            request.uploadAuthPic(Common.buildUploadParamList(files, "auth")).enqueue(object :
                Callback<UploadImageResultModel> {
                override fun onFailure(call: Call<UploadImageResultModel>, t: Throwable) {
                    block(UploadImageResultModel())
                }

                override fun onResponse(
                    call: Call<UploadImageResultModel>,
                    response: Response<UploadImageResultModel>
                ) {
                    if (response.body() == null) {
                        block(UploadImageResultModel())
                    } else {
                        block(response.body()!!)
                    }
                }
            })
        }
    }

    /**
     * Fetches through authTokenGet. An empty AuthTokenGetResultModel comes back on failure, so the
     * caller must check its fields before using them.
     */
    fun postAuthTokenGet(
        map: Map<String, String>,
        block: (AuthTokenGetResultModel) -> Unit
    ) {
        request.authTokenGet(map).enqueue(
            object : Callback<AuthTokenGetResultModel> {
                override fun onFailure(call: Call<AuthTokenGetResultModel>, t: Throwable) {
                    block(AuthTokenGetResultModel())
                }

                override fun onResponse(
                    call: Call<AuthTokenGetResultModel>,
                    response: Response<AuthTokenGetResultModel>
                ) {
                    if (response.body() == null) {
                        block(AuthTokenGetResultModel())
                    } else block(response.body()!!)
                }
            }
        )
    }

    /**
     * Sends the map to userAuthCheck and reports back a BaseResultModel. This call is independent
     * of the postUploadAuth upload, so any ordering between the two is left to the caller.
     */
    fun postAuthCheck(map: Map<String, String>, block: (BaseResultModel) -> Unit) {
        request.userAuthCheck(map).enqueue(
            object : Callback<BaseResultModel> {
                override fun onFailure(call: Call<BaseResultModel>, t: Throwable) {
                    block(BaseResultModel())
                }

                override fun onResponse(
                    call: Call<BaseResultModel>,
                    response: Response<BaseResultModel>
                ) {
                    if (response.body() == null) {
                        block(BaseResultModel())
                    } else block(response.body()!!)
                }
            }
        )
    }

    /**
     * A single enqueue with no retry. If the call fails, block gets an empty BaseResultModel, and
     * the caller decides whether to try again.
     */
    fun postAccountClose(map: Map<String, String>, block: (BaseResultModel) -> Unit) {
        request.userAccountClose(map).enqueue(
            object : Callback<BaseResultModel> {
                override fun onFailure(call: Call<BaseResultModel>, t: Throwable) {
                    block(BaseResultModel())
                }

                override fun onResponse(
                    call: Call<BaseResultModel>,
                    response: Response<BaseResultModel>
                ) {
                    if (response.body() == null) {
                        block(BaseResultModel())
                    } else block(response.body()!!)
                }
            }
        )
    }
}
