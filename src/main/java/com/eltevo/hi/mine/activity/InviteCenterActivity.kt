/*
 * Shows the invite center: a vertical rank list, an invite button and a share popup. initData
 * shows a loading view and requests the invite data. A successful response is stored in modelInfo
 * and share_info and handed to the list adapter. The adapter reports clicks through clickBtnBlock
 * with a tag: 0 copies the invite code, 1 opens the QR page, and any other tag opens the share
 * popup, as the invite button does. Copying, the QR page and the actual share all read the
 * response, so each of them does nothing until a successful one has arrived.
 */
package com.eltevo.hi.mine.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.common.util.RouterPath
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Bundle
import android.widget.Button
import android.widget.Checkable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.mine.adapter.InviteRankAdapter
import com.eltevo.hi.mine.model.InviteModel
import com.eltevo.hi.mine.model.ShareInfo
import com.eltevo.hi.mine.view.ShareBottomPopView
import com.eltevo.hi.push.JShareSdk

/**
 * @description：邀请中心
 */
@Route(path = RouterPath.activity_invite_center)
class InviteCenterActivity : BaseActivity() {

    /**
     * Created on first use, which is in initConfig, where it gets this activity as its context.
     */
    private val inviteRankAdapter: InviteRankAdapter by lazy { InviteRankAdapter() }

    lateinit var share_info:ShareInfo

    /**
     * Null until a successful response; tags 0 and 1 check it before reading base_info or
     * share_info.
     */
    var modelInfo: InviteModel? = null

    override fun initConfig() {
        setToolBarHeight(0)
        findViewById<ConstraintLayout>(R.id.inviteToolView).layoutParams.height = getToolBarHeight()

        inviteRankAdapter.context = this
        findViewById<RecyclerView>(R.id.recyclerView).layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.recyclerView).adapter = inviteRankAdapter
        // The adapter is first given null. It is given the loaded model later, through the same
        // call in getDataFromServer.
        inviteRankAdapter.refreshAdapterView(null)
    }

    override fun initListener() {
        val backButton = findViewById<ConstraintLayout>(R.id.backButton)
        // 防止 800 毫秒内重复点击
        backButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // This is the same 800 ms gate the invite button uses: a click 500 ms after an
            // accepted one is dropped.
            if (currentTimeMillis - backButton.lastClickTime > 800L || backButton is Checkable) {
                backButton.lastClickTime = currentTimeMillis
                onBackPressed()
            }
        }

        val inviteBtn = findViewById<Button>(R.id.inviteBtn)
        // 防止 800 毫秒内重复点击
        inviteBtn.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - inviteBtn.lastClickTime > 800L || inviteBtn is Checkable) {
                inviteBtn.lastClickTime = currentTimeMillis
                selectShare()
            }
        }

        inviteRankAdapter.clickBtnBlock = { tag ->
            when (tag) {
                0 -> {
                    if (modelInfo != null) {
                        // 复制邀请码到剪贴板
                        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                        // Copies base_info.invite_code as plain text under the label copy, then
                        // confirms with a toast.
                        clipboard.setPrimaryClip(ClipData.newPlainText("copy", modelInfo!!.base_info.invite_code))
                        ToastUtil.showCenter(this, "复制成功")
                    }

                }
                1 -> {
                    if (modelInfo != null) {
                        //点击成功后新建一个Bundle
                        val bundle = Bundle()
                        // The QR page receives the invite code and the QR code string under the
                        // keys invite_code and qrcode.
                        bundle.putString("invite_code", modelInfo!!.base_info.invite_code)
                        bundle.putString("qrcode", modelInfo!!.share_info.qrcode)
                        RouterUtil.jumpPushActivity("/app/InviteQrImageActivity",bundle)
                    }
                }
                else -> {
                    // Any tag other than 0 or 1 acts like the invite button.
                    selectShare()
                }
            }
        }
    }

    override fun initData() {
        ToastUtil.showLoadingView(this)

        getDataFromServer()
    }

    /**
     * 请求数据
     */
    private fun getDataFromServer(){

        // The map stays empty, so this request carries no parameters.
        val params: LinkedHashMap<String, String> = LinkedHashMap()

        RequestDataMine.postInviteRankList(params){ response ->
            ToastUtil.dismissLoadingView()
            if(response.code == 200){
                // Both fields are set only on code 200. On an error they keep their earlier
                // values, and only a toast appears.
                modelInfo = response.data
                share_info = response.data?.share_info as ShareInfo
                inviteRankAdapter.refreshAdapterView(response.data)
            }else{
                ToastUtil.showCenter(this, response.msg)
            }

        }
    }

    fun selectShare(){
        // A new view and popup are built on every call, and isDestroyOnDismiss has XPopup destroy
        // each one when it closes.
        val shareView = ShareBottomPopView(this)
        val popView = XPopup.Builder(this).navigationBarColor(android.R.color.transparent)
            .isDestroyOnDismiss(true).asCustom(shareView)
            .show()
        // Cancel only closes the popup.
        shareView.cancelButtonBlock = {
            popView.dismiss()
        }
        // Reads the channel picked in the popup view and maps it through
        // JShareSdk.getShareChannel. It shares share.title, share.avatar and share.text, then
        // closes the popup whether or not anything was shared.
        shareView.ShareButtonBlock = {
            val channel = shareView.channel
            val shareChannel = JShareSdk.getShareChannel(channel)!!
            // The shared URL is always url.qq, whichever channel was chosen. Like tags 0 and 1, it
            // does nothing until a successful response has set share_info.
            if (::share_info.isInitialized) JShareSdk.shareWebPage(shareChannel, share_info.share.title, share_info.share.avatar, share_info.share.text, share_info.share.url.qq)
            popView.dismiss()
        }
    }

    override fun getContentView(): Int = R.layout.mine_invite_center
}
