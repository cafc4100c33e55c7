/*
 * Submits a report. The target comes from the from and from_id extras, the reason from
 * ReportAdapter's selected text and the note from the text box, and all of them are posted to
 * feedbackSave. A loading view covers the request, and the page closes on success.
 */
package com.eltevo.hi.home.activity

import com.alibaba.android.arouter.facade.annotation.Route
import com.eltevo.hi.common.util.RouterPath
import android.widget.Checkable
import androidx.recyclerview.widget.LinearLayoutManager
import com.eltevo.hi.R
import com.eltevo.hi.application.BaseApplication
import com.eltevo.hi.base.activity.BaseActivity
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.home.adapter.ReportAdapter
import kotlinx.android.synthetic.main.activity_report.*

/**
 * 举报：from = user（用户）或 discover（动态），from_id = 被举报的用户或动态id
 */
@Route(path = RouterPath.activity_report)
class ReportActivity : BaseActivity() {

    private val reportAdapter: ReportAdapter by lazy {
        ReportAdapter()
    }

    override fun getContentView(): Int = R.layout.activity_report

    override fun initConfig() {
        setToolBarBackViewHidden(false)
        setToolBarNickTitleText("举报")
        reportRecyclerView.layoutManager = LinearLayoutManager(this)
        reportRecyclerView.adapter = reportAdapter
    }

    override fun initListener() {
        // 防止800毫秒内重复点击
        submitButton.setOnClickListener {
            val currentTimeMillis = System.currentTimeMillis()
            // lastClickTime is kept on the button. After a run at 1000 ms, a tap at 1500 (500
            // apart) is dropped and a tap at 1900 (900 apart) runs.
            if (currentTimeMillis - submitButton.lastClickTime > 800L || submitButton is Checkable) {
                submitButton.lastClickTime = currentTimeMillis
                submitToServer()
            }
        }
    }

    /**
     * 举报和问题反馈同一个接口：type 为举报对象类型，type_id 为对象id，cate 为举报原因
     */
    private fun submitToServer() {
        val params = LinkedHashMap<String, String>()
        params["cont"] = reportEditText.text.toString()
        // A missing from_id is sent as "0", and a missing from is sent as an empty type.
        params["type_id"] = intent.extras?.getString("from_id") ?: "0"
        params["cate"] = reportAdapter.selectedStr
        params["type"] = intent.extras?.getString("from") ?: ""
        ToastUtil.showLoadingView(this)
        RequestDataMine.feedbackSave(params) { res ->
            ToastUtil.dismissLoadingView()
            if (res.code == 200) {
                // Success shows its toast on the application context, and the activity finishes
                // straight after. On failure the page stays open for another try.
                ToastUtil.showCenter(BaseApplication.context, "举报成功，我们会尽快处理")
                finish()
            } else {
                ToastUtil.showCenter(this, res.msg)
            }
        }
    }
}
