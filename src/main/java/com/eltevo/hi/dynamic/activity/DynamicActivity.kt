/*
 * Shows one post: requestDetail fetches it by dynamicId, keeps the reply in dataModel, fills the
 * author header and passes the post and its comments to DynamicContentAdapter. The author, share
 * and more buttons read dataModel through safe calls, so they do nothing until a load has
 * succeeded. The comment box works at once, because publishing needs only dynamicId. A published
 * comment is put in front of the adapter's list without a reload, and deleting one's own post
 * closes the page.
 */
package com.eltevo.hi.dynamic.activity

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import com.alibaba.android.arouter.facade.annotation.Route
import com.lxj.xpopup.XPopup
import com.eltevo.hi.R
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.network.LoginRequestData
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.common.util.RouterPath
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.util.singleClick
import com.eltevo.hi.dynamic.adapter.DynamicContentAdapter
import com.eltevo.hi.dynamic.model.DynamicDetailDataModel
import com.eltevo.hi.dynamic.view.DynamicBottomView
import com.eltevo.hi.login.view.DiscoverOptionsPopView
import com.eltevo.hi.mine.view.ShareBottomPopView
import com.eltevo.hi.push.JShareSdk
import kotlinx.android.synthetic.main.activity_dynamic.*

/**
 * 动态详情：作者、动态内容和评论列表；发表评论、点赞、删除自己的评论或动态、举报、分享
 */
@Route(path = RouterPath.activity_dynamic)
class DynamicActivity : BaseActivity() {
    //region 变量
    private val dynamicContentAdapter: DynamicContentAdapter by lazy {
        DynamicContentAdapter()
    }
    // 动态id：列表传 dynamicId（String），推送跳转传 momentId / topicId（Int）
    private var dynamicId = ""
    private var dataModel: DynamicDetailDataModel? = null
    //endregion

    //region 加载配置
    override fun getContentView(): Int = R.layout.activity_dynamic

    override fun initConfig() {
        setToolBarBackViewHidden(false)
        setToolBarNickTitleText("动态详情")
        val extras = intent.extras
        // Key order decides the id. A String under dynamicId wins, else momentId, else topicId,
        // whose value of any type is turned into text. Extras holding only momentId = 42 give
        // "42", and with none of the keys an empty id is still sent to the server.
        dynamicId = extras?.getString("dynamicId") ?: (extras?.get("momentId") ?: extras?.get("topicId"))?.toString() ?: ""
        dynamicContentAdapter.context = this
        detailRecyclerView.layoutManager = LinearLayoutManager(this)
        detailRecyclerView.adapter = dynamicContentAdapter
    }
    //endregion

    //region 加载监听
    override fun initListener() {
        // 评论输入框
        detailCmtInputView.singleClick {
            val bottomView = DynamicBottomView(this@DynamicActivity)
            // Each tap builds a fresh bottom view. Its callback passes the typed text together
            // with that view, so requestCmtPublish can clear and close it after a successful post.
            bottomView.clickButtonBlock = { content ->
                requestCmtPublish(content, bottomView)
            }
            XPopup.Builder(this@DynamicActivity).isDestroyOnDismiss(true).asCustom(bottomView).show()
        }
        // 作者资料（自己的动态不跳转）
        detailUserView.singleClick {
            // Ids are compared as text, with the current user's id converted by toString, so a tap
            // on one's own name is ignored.
            dataModel?.user_info?.user_id?.let { userId ->
                if (userId != ManagerUser.getUserId().toString()) {
                    RouterUtil.junPushDetailActivity(userId)
                }
            }
        }
        // 分享
        detailShareTextView.singleClick {
            dataModel?.share?.let { share ->
                val shareView = ShareBottomPopView(this@DynamicActivity)
                // The popup is built before the callbacks are set, so both callbacks can dismiss
                // it. The link shared is share.url.qq for whichever channel the user picks.
                val popupView = XPopup.Builder(this@DynamicActivity).isDestroyOnDismiss(true).asCustom(shareView)
                shareView.ShareButtonBlock = {
                    JShareSdk.shareWebPage(JShareSdk.getShareChannel(shareView.channel), share.title, share.avatar, share.text, share.url.qq)
                    popupView.dismiss()
                }
                shareView.cancelButtonBlock = { popupView.dismiss() }
                popupView.show()
            }
        }
        // 自己的动态：删除；他人的动态：举报
        detailMoreImageView.singleClick {
            dataModel?.discover_info?.let { discover ->
                val isSelf = discover.user_id == ManagerUser.getUserId().toString()
                // isSelf is fixed when the menu opens, and it drives both the option's label and
                // what confirming it does.
                val optionsPopView = DiscoverOptionsPopView(this@DynamicActivity)
                optionsPopView.deleteViewTitle(if (isSelf) "删除" else "举报")
                optionsPopView.sureButtonBlock = {
                    if (isSelf) {
                        requestDiscoverDelete(discover.id)
                    } else {
                        val bundle = Bundle()
                        bundle.putString("from", "discover")
                        bundle.putString("from_id", discover.id)
                        // from and from_id are the extras ReportActivity reads into type and
                        // type_id.
                        RouterUtil.jumpPushActivity("/app/ReportActivity", bundle)
                    }
                }
                XPopup.Builder(this@DynamicActivity).isDestroyOnDismiss(true).asCustom(optionsPopView).show()
            }
        }
    }
    //endregion

    //region 请求方法
    override fun initData() {
        requestDetail()
    }

    private fun requestDetail() {
        // The error overlay is cleared first, so a retry from it starts with the overlay hidden; a
        // failed load shows it again with the same retry.
        loadResultView.dismissLoadResultView()
        LoginRequestData.postDiscoverDetail(mapOf("id" to dynamicId)) {
            val data = it.data
            // Success needs both code 200 and non-null data. Anything else shows the server
            // message and the retry overlay, and leaves any earlier dataModel in place.
            if (it.code == 200 && data != null) {
                dataModel = data
                detailHeaderImageView.setImageURI(data.user_info.avatar)
                detailNickTextView.text = data.user_info.nick
                detailBaseStrTextView.text = data.user_info.base_str
                dynamicContentAdapter.refreshViewWithDiscover(data.discover_info)
                dynamicContentAdapter.refreshListViewWith(data.cmt_list.items)
            } else {
                ToastUtil.showCenter(this, it.msg)
                loadResultView.showLoadResultWithError {
                    requestDetail()
                }
            }
        }
    }

    /**
     * 发表评论：成功后新评论排在最前，清空输入框并收起
     */
    private fun requestCmtPublish(content: String, bottomView: DynamicBottomView) {
        LoginRequestData.postDiscoverCommentPublish(mapOf("id" to dynamicId, "comment" to content)) {
            val cmt = it.data
            if (it.code == 200 && cmt != null) {
                // Only the count held in dataModel is raised. The adapter gets a new list with the
                // comment first, so [a, b] becomes [c, a, b] without a reload.
                dataModel?.discover_info?.let { discover -> discover.num_cmt += 1 }
                dynamicContentAdapter.refreshListViewWith(listOf(cmt) + dynamicContentAdapter.cmtList)
                // The input is cleared and closed only on success; on failure the view stays open
                // with the typed text.
                bottomView.clearEditText()
                bottomView.dismiss()
            } else {
                ToastUtil.showCenter(this, it.msg)
            }
        }
    }

    /**
     * 删除自己的动态：成功后关闭页面
     */
    private fun requestDiscoverDelete(id: String) {
        RequestDataMine.postDiscoverDelete(mapOf("id" to id)) {
            if (it.code == 200) {
                ToastUtil.showCenter(this, "删除完成")
                // The page finishes after a successful delete; a refusal leaves it open with the
                // server's message.
                finish()
            } else {
                ToastUtil.showCenter(this, it.msg)
            }
        }
    }
    //endregion
}
