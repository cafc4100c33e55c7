/*
 * Loads one user's profile by user_id and fills the header, album, posts strip and contact line
 * from it. dataModel and share_info are set only by a successful load, and the share button is
 * added in that same step, so share_info is assigned before the button can be tapped. Follow and
 * unlock act on the server and then update the page: follow flips is_like locally, while unlock
 * reloads the whole profile. One's own profile hides the follow, chat, report and contact buttons.
 */
package com.eltevo.hi.home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.common.util.RouterPath
import android.graphics.Color
import android.view.View
import android.widget.Checkable
import androidx.recyclerview.widget.LinearLayoutManager
import com.lxj.xpopup.XPopup
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.network.LoginRequestData
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.home.model.UserDetailDataModel
import com.eltevo.hi.home.model.UserDetailShareModel
import com.eltevo.hi.mine.view.ShareBottomPopView
import com.eltevo.hi.mine.view.UnlockContactBottomPopView
import kotlinx.android.synthetic.main.activity_user_detail.*

/**
 * 用户详情：资料、相册、动态、关注、解锁联系方式、邀请、分享、举报/拉黑、私聊
 */
@Route(path = RouterPath.activity_userDetail)
class UserDetailActivity : BaseActivity() {

    // 查看的用户id
    var user_id: String = ""

    // 用户详情数据，加载成功后才有
    var dataModel: UserDetailDataModel? = null

    // 分享信息，加载成功后才有，分享按钮也在加载成功后才出现
    lateinit var share_info: UserDetailShareModel

    // 相册
    private val imageAdapter by lazy(ImageAdapterFactory)

    // 动态
    private val discoverAdapter by lazy(DiscoverAdapterFactory)

    override fun getContentView(): Int {
        return R.layout.activity_user_detail
    }

    override fun initConfig() {
        // An absent user_id becomes empty text and is still sent in every request this page makes.
        user_id = intent.extras?.getString("user_id") ?: ""
        setToolBarBackViewHidden(false)

        imageAdapter.context = this
        albumRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        albumRecyclerView.adapter = imageAdapter
        discoverRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        discoverRecyclerView.adapter = discoverAdapter
    }

    override fun initListener() {
        // Each of these listeners is given its view, the value 800L and this activity; 800L is the
        // same interval the unlock button's inline guard uses.
        flowerImageView.setOnClickListener(FlowerImageClickListener(flowerImageView, 800L, this))
        flowerView.setOnClickListener(FlowerLayoutClickListener(flowerView, 800L, this))
        chatView.setOnClickListener(PrivateChatClickListener(chatView, 800L, this))
        discoverView.setOnClickListener(DynamicUserClickListener(discoverView, 800L, this))
        moreButton.setOnClickListener(ReportOrBlockClickListener(moreButton, 800L, this))
        inviteRealTextView.setOnClickListener(SendInviteClickListener(inviteRealTextView, 800L, this))
        // 防止800毫秒内重复点击
        unlockButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - unlockButton.lastClickTime > 800L || unlockButton is Checkable) {
                unlockButton.lastClickTime = currentTimeMillis
                showContactView()
            }
        }
    }

    override fun initData() {
        loadResultView.dismissLoadResultView()
        ToastUtil.showLoadingView(this)
        LoginRequestData.postUserProfileInfo(mapOf("user_id" to user_id)) {
            // The loading view is dismissed first, for success and failure alike.
            ToastUtil.dismissLoadingView()
            val data = it.data
            if (it.code == 200 && data != null) {
                refreshView(data)
            } else {
                // 被拒绝时提示服务端原因，网络失败只显示加载失败
                if (it.code != 0) {
                    ToastUtil.showCenter(this, it.msg)
                }
                loadResultView.showLoadResultWithError { initData() }
            }
        }
    }

    private fun refreshView(data: UserDetailDataModel) {
        dataModel = data
        share_info = data.share

        val base = data.base_info
        setToolBarNickTitleText(base.nick)
        avatarImageView.setImageURI(base.avatar)
        nickTextView.text = base.nick
        if (base.nick_color.isNotEmpty()) {
            // An empty nick_color keeps the layout's color. A non-empty one goes through
            // Color.parseColor, which accepts forms such as #RRGGBB.
            nickTextView.setTextColor(Color.parseColor(base.nick_color))
        }
        // real_is and online show their markers only when they equal 1; any other value hides
        // them.
        realTextView.visibility = if (base.real_is == 1) View.VISIBLE else View.GONE
        onlineView.visibility = if (base.online == 1) View.VISIBLE else View.GONE
        baseStrTextView.text = base.base_str
        distanceTextView.text = base.distance_str
        bioTextView.text = base.bio

        imageAdapter.refreshItemWithModel(data.album)
        // A count of 5 gives the title 动态(5).
        discoverTextView.text = "动态(${data.discover.count})"
        discoverAdapter.refreshItemWithModel(data.discover.items)

        // 联系方式：已解锁显示内容，未解锁显示打码内容；对方没有填写时可以邀请对方填写
        val contact = data.contact
        if (contact.unlock) {
            contactTextView.text = "微信：${contact.wechat}  QQ：${contact.qq}"
        } else {
            contactTextView.text = contact.blur
        }
        val other = !data.is_self
        // For another user: when unlocked, the unlock button shows and the invite does not. When
        // locked with a non-empty blur, the unlock button shows. When locked with an empty blur,
        // the unlock button is hidden and the invite shows instead. On one's own profile both are
        // hidden.
        unlockButton.visibility = if (other && (contact.unlock || contact.blur.isNotEmpty())) View.VISIBLE else View.GONE
        inviteRealTextView.visibility = if (other && !contact.unlock && contact.blur.isEmpty()) View.VISIBLE else View.GONE

        // 自己的主页不显示关注、私聊、举报
        bottomView.visibility = if (other) View.VISIBLE else View.GONE
        moreButton.visibility = if (other) View.VISIBLE else View.GONE
        refreshFlowerView()

        setToolBarViewRightButtonText("分享")
        setToolBarViewRightButtonBlock { showShareView() }
    }

    private fun refreshFlowerView() {
        // A missing dataModel counts as not followed.
        val isLike = dataModel?.is_like == true
        flowerImageView.setImageResource(if (isLike) R.mipmap.icon_1_yzh else R.mipmap.icon_1_wdz)
        flowerTextView.text = if (isLike) "已关注" else "关注"
    }

    /**
     * 关注/取消关注（送花），服务端每次切换状态
     */
    fun flowerUser() {
        // Nothing is sent before a profile has loaded. is_like flips only on code 200, and the
        // server message is shown in every case.
        val model = dataModel ?: return
        RequestDataMine.postUserFollow(mapOf("user_id" to user_id)) {
            if (it.code == 200) {
                model.is_like = !model.is_like
                refreshFlowerView()
            }
            ToastUtil.showCenter(this, it.msg)
        }
    }

    // 分享弹窗
    private fun showShareView() {
        val bottomPopView = ShareBottomPopView(this)
        // show() returns the popup, which the share and cancel blocks then capture; they run only
        // on a later tap, after they have been set.
        val popupView = XPopup.Builder(this).navigationBarColor(android.R.color.transparent).isDestroyOnDismiss(true)
            .asCustom(bottomPopView).show()
        bottomPopView.ShareButtonBlock = ShareAction(bottomPopView, this, popupView)
        bottomPopView.cancelButtonBlock = DismissPopupAction(popupView)
    }

    // 联系方式弹窗：已解锁直接显示，未解锁可以解锁
    private fun showContactView() {
        // The popup gets the loaded contact model, and its confirm button calls unlockContact.
        val model = dataModel ?: return
        val popView = UnlockContactBottomPopView(this)
        popView.dataModel = model.contact
        popView.sureButtonBlock = { unlockContact() }
        XPopup.Builder(this).navigationBarColor(android.R.color.transparent).isDestroyOnDismiss(true).asCustom(popView).show()
    }

    // 解锁联系方式：会员免费，否则消耗甜心币；都不满足时引导开通会员
    private fun unlockContact() {
        // On code 200 the whole profile is reloaded, so the contact text and buttons match the new
        // state. Otherwise, when data is present with can_unlock false, a confirm dialog shows
        // tip_str with vip_button_str as its confirm text, and that button runs VipCenterAction().
        // Without such data, only the message is shown.
        RequestDataMine.postUnlockContact(mapOf("user_id" to user_id)) {
            val data = it.data
            if (it.code == 200) {
                ToastUtil.showCenter(this, it.msg)
                initData()
            } else if (data != null && !data.can_unlock) {
                // Arguments in order: title, content, cancel text, confirm text, confirm listener,
                // no cancel listener, cancel button kept, and the show_vip_view layout.
                XPopup.Builder(this).navigationBarColor(android.R.color.transparent)
                    .asConfirm("提示", data.tip_str, "取消", data.vip_button_str, { VipCenterAction() }, null, false, R.layout.show_vip_view)
                    .show()
            } else {
                ToastUtil.showCenter(this, it.msg)
            }
        }
    }
}
