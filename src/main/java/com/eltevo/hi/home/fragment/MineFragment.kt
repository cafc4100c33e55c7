/*
 * Builds a profile page from the data returned by postSimpleInfoGet. It fills the header, counters
 * and verification state, shows the photo album in a four-column grid and routes taps to other
 * screens. Each start requests storage permissions, reloads through initData and wires the click
 * handlers. initData rebuilds editMap with one JSON entry per album photo and clears the adapter's
 * pending deletions. The edit button's save path and the photo-picker result both send editMap,
 * filtered or extended, to userAlbumEdit and reload on success; resultModel and uid keep the last
 * loaded profile for the click handlers.
 */
package com.eltevo.hi.home.fragment

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.google.gson.Gson
import com.eltevo.hi.R
import com.eltevo.hi.application.BaseApplication
import com.eltevo.hi.base.fragment.BaseFragment
import com.eltevo.hi.common.lib.rongim.RongImInit
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.common.util.PermissionUtil
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.mine.adapter.UserAlbumAdapter
import com.eltevo.hi.mine.model.MineAlbum
import com.eltevo.hi.mine.model.UserBaseInfoModel
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.zhihu.matisse.Matisse
import java.util.TreeMap

class MineFragment : BaseFragment() {
    /**
     * Last profile from a successful initData. It stays null until the first load succeeds, so
     * until then the authCenter handler does nothing.
     */
    var resultModel: UserBaseInfoModel? = null
    /**
     * user_id from the last successful load and 0 before that; the discoverCenter handler passes
     * it on as a string extra.
     */
    var uid = 0
    /**
     * Replaced wholesale by the server's album list on each successful load and handed to the
     * adapter whenever the grid is redrawn.
     */
    internal var mineAlbum = java.util.ArrayList<MineAlbum>()
    /**
     * Created on first use. onActivityCreated gives it this fragment and a context before
     * attaching it to the grid.
     */
    internal val userAlbumAdapter: UserAlbumAdapter by lazy {
        UserAlbumAdapter()
    }
    /**
     * Album payload for userAlbumEdit: each key "album[i]" maps to the JSON of an editAlbum for
     * the photo at index i. A TreeMap orders keys as strings, so with eleven or more entries
     * "album[10]" sorts before "album[2]".
     */
    val editMap = TreeMap<String, String>()
    /**
     * Scratch map filled on save with the editMap entries whose id is not in the adapter's
     * deletedIds. Keys keep their original index, so dropping album[1] out of three leaves
     * album[0] and album[2].
     */
    val newEditMap = TreeMap<String, String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_mine, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Both are set before the adapter is attached below, so they are in place when it binds
        // rows.
        userAlbumAdapter.fragment = this
        userAlbumAdapter.context = requireContext()
        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager = GridLayoutManager(context, 4)
        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = userAlbumAdapter
    }

    override fun onStart() {
        super.onStart()
        // Request code 200. This casts the host context to Activity, so the fragment must be
        // hosted by an Activity.
        PermissionUtil.checkRequestPermission(requireContext() as Activity, permissions, 200)
        // Runs on every start, so returning to this screen reloads the profile and album and drops
        // any unsaved deletions.
        initData()
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setRefreshHeader(ClassicsHeader(context))
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setPrimaryColorsId(R.color.colorprimary, android.R.color.white)
        // The pull-to-refresh handler only closes the header after 2000 ms. It does not call
        // initData.
        requireView().findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnRefreshListener { refreshLayout -> refreshLayout.finishRefresh(2000) }
        refreshViewHeight()

        val authIcon = requireView().findViewById<View>(R.id.auth_icon)
        authIcon.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val current: Long = System.currentTimeMillis()
                // Tap guard: a tap within 800 ms of the last accepted tap on the same view is
                // ignored unless the view is Checkable. For example, with taps at 1000, 1500 and
                // 1900 ms, the second is dropped and the third passes because 900 > 800. Every
                // handler below uses the same guard.
                if (current - authIcon.lastClickTime > 800 || authIcon is Checkable) {
                    authIcon.lastClickTime = current
                    RouterUtil.jumpPushActivity("/app/AuthActivity")
                }
            }
        })

        val authCenter = requireView().findViewById<View>(R.id.authCenter)
        authCenter.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val current: Long = System.currentTimeMillis()
                if (current - authCenter.lastClickTime > 800 || authCenter is Checkable) {
                    authCenter.lastClickTime = current
                    val value: Int? = resultModel?.real_is
                    // Opens verification only when real_is is exactly 0. A null model or any other
                    // value does nothing.
                    if (value != null && value == 0) {
                        RouterUtil.jumpPushActivity("/app/AuthActivity")
                    }
                }
            }
        })

        val vipCard = requireView().findViewById<View>(R.id.vipCard)
        vipCard.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val current: Long = System.currentTimeMillis()
                if (current - vipCard.lastClickTime > 800 || vipCard is Checkable) {
                    vipCard.lastClickTime = current
                    RouterUtil.jumpPushActivity("/app/VipCenterActivity")
                }
            }
        })

        val getVipButton = requireView().findViewById<View>(R.id.getVipButton)
        getVipButton.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val current: Long = System.currentTimeMillis()
                if (current - getVipButton.lastClickTime > 800 || getVipButton is Checkable) {
                    getVipButton.lastClickTime = current
                    RouterUtil.jumpPushActivity("/app/VipCenterActivity")
                }
            }
        })

        val inviteCenter = requireView().findViewById<View>(R.id.inviteCenter)
        inviteCenter.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val current: Long = System.currentTimeMillis()
                if (current - inviteCenter.lastClickTime > 800 || inviteCenter is Checkable) {
                    inviteCenter.lastClickTime = current
                    RouterUtil.jumpPushActivity("/app/InviteCenterActivity")
                }
            }
        })

        val discoverCenter = requireView().findViewById<View>(R.id.discoverCenter)
        discoverCenter.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val current: Long = System.currentTimeMillis()
                if (current - discoverCenter.lastClickTime > 800 || discoverCenter is Checkable) {
                    discoverCenter.lastClickTime = current
                    // uid is still 0 here if no load has succeeded yet.
                    RouterUtil.jumpPushActivity("/app/DynamicUserActivity", "user_id", uid.toString())
                }
            }
        })

        val serverCenter = requireView().findViewById<View>(R.id.serverCenter)
        serverCenter.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val current: Long = System.currentTimeMillis()
                if (current - serverCenter.lastClickTime > 800 || serverCenter is Checkable) {
                    serverCenter.lastClickTime = current
                    RongImInit.instance.jumpToPrivateChatActivity(context, "102", "官方客服")
                }
            }
        })

        val settings = requireView().findViewById<View>(R.id.settings)
        settings.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val current: Long = System.currentTimeMillis()
                if (current - settings.lastClickTime > 800 || settings is Checkable) {
                    settings.lastClickTime = current
                    RouterUtil.jumpPushActivity("/app/SettingCenterActivity")
                }
            }
        })

        val myLove = requireView().findViewById<View>(R.id.myLove)
        myLove.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val current: Long = System.currentTimeMillis()
                if (current - myLove.lastClickTime > 800 || myLove is Checkable) {
                    myLove.lastClickTime = current
                    // This handler and the next two open the same list screen and differ only in
                    // the type extra ("1", "2", "3"). refreshUI fills these views with
                    // total_me_love, total_love_me and total_friend.
                    RouterUtil.jumpPushActivity("/app/UserListActivity", "type", "1")
                }
            }
        })

        val loveMe = requireView().findViewById<View>(R.id.loveMe)
        loveMe.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val current: Long = System.currentTimeMillis()
                if (current - loveMe.lastClickTime > 800 || loveMe is Checkable) {
                    loveMe.lastClickTime = current
                    RouterUtil.jumpPushActivity("/app/UserListActivity", "type", "2")
                }
            }
        })

        val myCoin = requireView().findViewById<View>(R.id.myCoin)
        myCoin.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val current: Long = System.currentTimeMillis()
                if (current - myCoin.lastClickTime > 800 || myCoin is Checkable) {
                    myCoin.lastClickTime = current
                    RouterUtil.jumpPushActivity("/app/UserListActivity", "type", "3")
                }
            }
        })

        val avatar = requireView().findViewById<View>(R.id.avatar)
        avatar.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val current: Long = System.currentTimeMillis()
                if (current - avatar.lastClickTime > 800 || avatar is Checkable) {
                    avatar.lastClickTime = current
                    RouterUtil.jumpPushActivity("/app/SettingUserInfoActivity")
                }
            }
        })

        val userName = requireView().findViewById<View>(R.id.user_name)
        userName.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val current: Long = System.currentTimeMillis()
                if (current - userName.lastClickTime > 800 || userName is Checkable) {
                    userName.lastClickTime = current
                    RouterUtil.jumpPushActivity("/app/SettingUserInfoActivity")
                }
            }
        })

        val userDesc = requireView().findViewById<View>(R.id.user_desc)
        userDesc.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val current: Long = System.currentTimeMillis()
                if (current - userDesc.lastClickTime > 800 || userDesc is Checkable) {
                    userDesc.lastClickTime = current
                    RouterUtil.jumpPushActivity("/app/SettingUserInfoActivity")
                }
            }
        })

        val editBtn = requireView().findViewById<View>(R.id.editBtn)
        editBtn.setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                val current: Long = System.currentTimeMillis()
                if (current - editBtn.lastClickTime > 800 || editBtn is Checkable) {
                    editBtn.lastClickTime = current
                    // The button toggles the adapter's edit flag. Leaving edit mode saves, while
                    // entering it only flips the flag and the label.
                    if (userAlbumAdapter.edit) {
                        userAlbumAdapter.edit = false
                        requireView().findViewById<TextView>(R.id.editBtn).setText("编辑")
                        // With an empty editMap nothing is sent, but the grid is still redrawn
                        // below.
                        if (editMap.size > 0) {
                            // submit only the albums that were not marked for deletion
                            newEditMap.clear()
                            for ((key, value) in editMap) {
                                var isDel: Boolean = false
                                // Each entry is parsed back only to read its id. For example,
                                // editMap {album[0] → id 5, album[1] → id 9} with deletedIds [9]
                                // leaves only album[0] in newEditMap.
                                val edit: editAlbum = Gson().fromJson(value, editAlbum::class.java)
                                for (delId: Int in userAlbumAdapter.deletedIds) {
                                    if (delId == edit.id) {
                                        isDel = true
                                    }
                                }
                                if (!isDel) newEditMap.put(key, value)
                            }
                            // On failure the server's message is shown and editMap is left as it
                            // was.
                            RequestDataMine.userAlbumEdit(newEditMap) { baseResult ->
                                if (baseResult.code == 200) {
                                    // initData then reloads the album and rebuilds editMap from
                                    // the server.
                                    newEditMap.clear()
                                    initData()
                                } else {
                                    ToastUtil.showCenter(BaseApplication.context, baseResult.msg)
                                }
                            }
                        }
                        // Pending deletions stay until the next load shows the server's album,
                        // so a save that fails keeps them for the next one.
                    } else {
                        userAlbumAdapter.edit = true
                        requireView().findViewById<TextView>(R.id.editBtn).setText("保存")
                    }
                    // Redrawn with mineAlbum in both branches so the adapter picks up the new edit
                    // flag.
                    userAlbumAdapter.refreshImageAdapterView(mineAlbum)
                }
            }
        })
    }

    /**
     * Sets the toolbar content view's height to stateBarHeight().
     */
    private fun refreshViewHeight() {
        val layoutParams = requireView().findViewById<ConstraintLayout>(R.id.toolBarContentView).layoutParams
        layoutParams.height = stateBarHeight()
    }

    /**
     * Loads the profile and, on success, resets all album edit state from the server's copy. Both
     * save paths call it again after userAlbumEdit succeeds.
     */
    internal fun initData() {
        // The request carries an empty parameter map.
        val params = LinkedHashMap<String, String>()
        RequestDataMine.postSimpleInfoGet(params) {
            // A failure or null data leaves every field, editMap and the grid untouched and only
            // shows the message.
            if (it.code == 200 && it.data != null) {
                resultModel = it.data
                uid = it.data!!.user_id
                mineAlbum = it.data!!.album
                // editMap is rebuilt from the server's album on every load, so deleted photos
                // leave it even when none are left; pending deletions go with the list they marked.
                editMap.clear()
                userAlbumAdapter.deletedIds.clear()
                if (!mineAlbum.isEmpty()) {
                    // Indexes follow list order: three photos with ids 4, 7 and 8 give album[0],
                    // album[1] and album[2].
                    for ((index, item) in mineAlbum.withIndex()) {
                        val key = "album[$index]"
                        // Each photo keeps its server is_private value in the payload.
                        val value = Gson().toJson(editAlbum(item.id, item.is_private))
                        editMap.put(key, value)
                    }
                }
                userAlbumAdapter.refreshImageAdapterView(mineAlbum)
                // The callback can arrive after the fragment has detached. The context check keeps
                // refreshUI's requireView calls from running then.
                if (context != null) refreshUI(it.data!!)
            } else {
                if (context != null) ToastUtil.showCenter(context!!, it.msg)
            }
        }
    }

    private fun refreshUI(baseInfo: UserBaseInfoModel) {
        // When follow_data is null, the three counters keep whatever text they had.
        if (baseInfo.follow_data != null) {
            requireView().findViewById<TextView>(R.id.myLove).setText(baseInfo!!.follow_data!!.total_me_love.toString())
            requireView().findViewById<TextView>(R.id.loveMe).setText(baseInfo!!.follow_data!!.total_love_me.toString())
            requireView().findViewById<TextView>(R.id.myCoin).setText(baseInfo!!.follow_data!!.total_friend.toString())
        }
        // A missing avatar, nick or base_str becomes an empty string.
        requireView().findViewById<SimpleDraweeView>(R.id.avatar).setImageURI(Uri.parse(baseInfo.avatar?:""))
        requireView().findViewById<TextView>(R.id.user_name).setText(baseInfo.nick?:"")
        requireView().findViewById<TextView>(R.id.user_desc).setText(baseInfo.base_str?:"")
        // The VIP icon is only ever made visible here, so a later load with vip_is other than 1
        // does not hide it.
        if (baseInfo.vip_is == 1) {
            requireView().findViewById<ImageView>(R.id.vip_icon).visibility = View.VISIBLE
        }
        // real_is 1 shows the verified icon and hides the tappable auth icon. Any other value
        // shows the auth icon and does not touch real_icon.
        if (baseInfo.real_is == 1) {
            requireView().findViewById<ImageView>(R.id.real_icon).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.authText).text = "已认证"
            requireView().findViewById<ImageView>(R.id.auth_icon).visibility = View.GONE
        } else {
            requireView().findViewById<TextView>(R.id.authText).text = "立即认证"
            requireView().findViewById<ImageView>(R.id.auth_icon).visibility = View.VISIBLE
        }
    }

    /**
     * Checked in onStart with request code 200.
     */
    private val permissions =
        arrayOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE)
    /* 声明一个申请权限的数组 */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request code 201 with RESULT_OK is handled. Any other code or result does nothing
        // beyond the superclass call.
        when (requestCode) {
            201 ->
                if (resultCode == Activity.RESULT_OK) {
                    // Matisse.obtainResult gives the URIs of the picked images, which are uploaded
                    // as they are.
                    val mList = Matisse.obtainResult(data)
                    ToastUtil.showLoadingView(requireContext())
                    // The loading view shown just above is dismissed at the end of this callback,
                    // whether the upload succeeded or failed.
                    RequestDataMine.postUploadAlbum(mList,requireContext() as Activity){
                        if (it.code  == 200){
                            if (it.data != null && !it.data.isNullOrEmpty()){
                                // New photos are appended after the existing entries: with
                                // album[0] and album[1] present, two uploads add album[2] and
                                // album[3].
                                val existingCount: Int = editMap.size
                                for ((index, item) in it.data!!.withIndex()){
                                    val key = "album[${index + existingCount}]"
                                    // Each uploaded photo is keyed by its resource_id and starts
                                    // with private set to 0.
                                    val value = Gson().toJson(editAlbum(item.resource_id,0))
                                    editMap.put(key,value)
                                }
                            }
                            // The whole editMap, existing photos plus new ones, is sent, and
                            // success reloads through initData. Note that the adapter's deletedIds
                            // are not applied on this path.
                            RequestDataMine.userAlbumEdit(editMap){ baseResult ->
                                if (baseResult.code == 200){
                                    initData()
                                }else {
                                    ToastUtil.showCenter(BaseApplication.context,baseResult.msg)
                                }
                            }
                        }else {
                            ToastUtil.showCenter(BaseApplication.context,it.msg)
                        }
                        ToastUtil.dismissLoadingView()
                    }
                }
        }
    }

    /**
     * Payload item that Gson writes as JSON with fields id and private. initData and the upload
     * path serialize it into editMap, and the save path parses it back to compare ids.
     */
    inner class editAlbum(val id:Int,val private:Int)
}
