/*
 * Restyles the inherited conversation screen's title bar on every start: a dark background, a back
 * icon, a white title and a report button that opens the report route with the peer id. For any
 * target other than "hi_102" it shows the report button and fetches the peer's detail, which sets
 * the line view, the location text and realView. A message listener is registered in onStart and
 * removed in onStop. When a send event carries value 1, it posts a send-chat request, and a
 * response code of 80000 opens a VIP prompt whose callbacks both finish the activity.
 */
package com.eltevo.hi.message

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import android.widget.Checkable

import androidx.core.content.ContextCompat

import com.eltevo.hi.R
import com.eltevo.hi.common.network.LoginRequestData
import com.eltevo.hi.common.util.ActivityManager
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.util.lastClickTime

import io.rong.imkit.IMCenter
import io.rong.imkit.conversation.RongConversationActivity
import io.rong.imkit.event.actionevent.ClearEvent
import io.rong.imkit.event.actionevent.DeleteEvent
import io.rong.imkit.event.actionevent.DownloadEvent
import io.rong.imkit.event.actionevent.InsertEvent
import io.rong.imkit.event.actionevent.MessageEventListener
import io.rong.imkit.event.actionevent.RecallEvent
import io.rong.imkit.event.actionevent.RefreshEvent
import io.rong.imkit.event.actionevent.SendEvent
import io.rong.imkit.event.actionevent.SendMediaEvent

class PrivateChatActivity: RongConversationActivity()  {

    override fun onStart() {
        super.onStart()
        ActivityManager.instance.addActivity(this)

        setTheme(R.style.Theme_AppCompat_Light_NoActionBar)
        mTitleBar.setBackgroundColor(Color.parseColor("#191919"))

        // setCompoundDrawables draws with the bounds already set on the drawable, so the 50x50
        // bounds below are needed for the icon to appear.
        var draw: Drawable? = ContextCompat.getDrawable(this, R.mipmap.icon_finish_back)
        draw?.setBounds(0, 0, 50, 50)
        mTitleBar.getLeftView().setCompoundDrawables(draw, null, null, null)

        mTitleBar.getMiddleView().setTextColor(Color.parseColor("#FFFFFF"))

        val reportButton = mTitleBar.reportButton
        reportButton.setOnClickListener{
            val currentTimeMillis = System.currentTimeMillis()
            // Ignore repeated taps within 800 ms
            if (currentTimeMillis - reportButton.lastClickTime > 800L || reportButton is Checkable) {
                // Only taps that pass the check update the stamp. With a stamp of 1000 ms, a tap
                // at 1500 is dropped and a tap at 1900 opens the report and becomes the new stamp.
                reportButton.lastClickTime = currentTimeMillis
                var bundle = Bundle()
                bundle.putString("from", "user")
                // replace removes every "hi_" in the id, so "hi_42" is sent as "42".
                bundle.putString("from_id", mTargetId.replace("hi_", ""))

                RouterUtil.jumpPushActivity("/app/ReportActivity", bundle)
            }
        }
        // The "hi_102" target gets no detail request and no report button, so its line, location
        // and realView keep their layout defaults.
        if (mTargetId != "hi_102") {
            requestImInfoDetail()
            mTitleBar.reportButton.visibility = View.VISIBLE

        } else {
            mTitleBar.reportButton.visibility = View.GONE
        }

        // This is paired with the removal in onStop, so send events are handled only between start
        // and stop, with one registration per start.
        IMCenter.getInstance().addMessageEventListener(messageEventListener)
    }

    override fun onStop() {
        super.onStop()
        IMCenter.getInstance().removeMessageEventListener(messageEventListener)
    }

    /**
     * Only onSendMessage does anything; every other event is ignored.
     */
    private val messageEventListener = object : MessageEventListener {
        override fun onSendMessage(sendEvent: SendEvent?) {
            val event = sendEvent?.event
            if (sendEvent != null) {
                // The event field is read through a safe call, but a request is made only for a
                // non-null event whose value is exactly 1.
                if (event == 1) {
                    requestImInfoSendImChat()
                }
            }
        }

        override fun onSendMediaMessage(event: SendMediaEvent?) {
        }

        override fun onDownloadMessage(event: DownloadEvent?) {
        }

        override fun onDeleteMessage(event: DeleteEvent?) {
        }

        override fun onRecallEvent(event: RecallEvent?) {
        }

        override fun onRefreshEvent(event: RefreshEvent?) {
        }

        override fun onInsertMessage(event: InsertEvent?) {
        }

        override fun onClearMessages(event: ClearEvent?) {
        }
    }

    private fun requestImInfoDetail() {
        var params: HashMap<String, String> = HashMap()
        params["user_id"] = mTargetId.replace("hi_", "")

        // The views change only when the code is 200 and data is non-null. Otherwise they keep
        // their previous state.
        LoginRequestData.postUserImInfoDetail(params) { result ->
            if (result.code == 200) {
                result.data?.let {
                    // A value of 0 hides the line view, and any other value shows it.
                    if (it.online == 0) {
                        mTitleBar.getLineView().visibility = View.GONE
                    } else {
                        mTitleBar.getLineView().visibility = View.VISIBLE
                    }
                    // A non-empty location shows the middle content with that text, and an empty
                    // one hides it.
                    if (it.location.count() > 0) {
                        mTitleBar.getMiddleContentView().visibility = View.VISIBLE
                        mTitleBar.getMiddleContentTextView().text = it.location
                    } else {
                        mTitleBar.getMiddleContentView().visibility = View.GONE
                    }

                    if (it.real_is == 0) {
                        realView.visibility = View.GONE
                    } else {
                        realView.visibility = View.VISIBLE
                    }

                }
            }
        }
    }

    private fun requestImInfoSendImChat() {
        var params: HashMap<String, String> = HashMap()
        params["user_id"] = mTargetId.replace("hi_", "")

        LoginRequestData.postUserImInfoSendImChat(params) { result ->
            if (result.code == 80000) {
                // Both callbacks finish the activity, so either choice in the prompt closes the
                // chat.
                ToastUtil.showStartVipView(this, result.msg, { finish() }, { finish() })
            }
        }
    }
}
