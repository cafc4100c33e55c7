// Stand-in for RongCloud IMKit's RongIM and IMCenter: RongCloud is not served and its server can't be
// had; they front the in-memory IM of io.rong.imlib.RongIMClient. IMCenter.sendMessage calls the
// MessageEventListeners' onSendMessage with SendEvent.ATTACH and then SUCCESS (1) or ERROR.
package io.rong.imkit

import android.content.Context
import io.rong.imkit.event.actionevent.MessageEventListener
import io.rong.imkit.event.actionevent.SendEvent
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Message
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Passes init, connect, logout and receive listeners straight to the RongIMClient singleton.
 * IMCenter adds a listener only once and brackets each send with an ATTACH event and a result
 * event taken from the returned message's status.
 */
class RongIM private constructor() {
    fun logout() = RongIMClient.getInstance().logout()

    companion object {
        private val im = RongIM()

        @JvmStatic
        fun getInstance() = im

        @JvmStatic
        fun init(context: Context, appKey: String?) = RongIMClient.init(context, appKey)

        @JvmStatic
        fun connect(token: String?, callback: RongIMClient.ConnectCallback?) = RongIMClient.connect(token, callback)

        @JvmStatic
        fun addOnReceiveMessageListener(listener: RongIMClient.OnReceiveMessageWrapperListener) =
            RongIMClient.getInstance().addOnReceiveMessageListener(listener)
    }
}

class IMCenter private constructor() {
    private val listeners = CopyOnWriteArrayList<MessageEventListener>()

    fun addMessageEventListener(listener: MessageEventListener) { if (listener !in listeners) listeners.add(listener) }
    fun removeMessageEventListener(listener: MessageEventListener) { listeners.remove(listener) }

    fun sendMessage(message: Message, pushContent: String?, pushData: String?, callback: RongIMClient.ResultCallback<Message>?) {
        listeners.forEach { it.onSendMessage(SendEvent(SendEvent.ATTACH)) }
        val sent = RongIMClient.getInstance().sendMessage(message, pushContent, pushData, callback)
        val ok = sent.sentStatus == Message.SentStatus.SENT
        listeners.forEach { it.onSendMessage(SendEvent(if (ok) SendEvent.SUCCESS else SendEvent.ERROR)) }
    }

    companion object {
        private val center = IMCenter()

        @JvmStatic
        fun getInstance() = center
    }
}
