// Stand-in for RongCloud IMLib's RongIMClient: RongCloud is not served and its server can't be had,
// so this is a small IM kept in the device's memory. connect() succeeds for any non-empty token and
// the token is the connected user's id. Each user id has its own box of conversations and messages;
// a PRIVATE message sent to X is also put in X's box (seen when X connects on this device).
// receiveMessage() is the entry for a message arriving from a peer (what the server push would bring).
package io.rong.imlib

import android.content.Context
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Conversation.ConversationType
import io.rong.imlib.model.Message
import io.rong.imlib.model.MessageContent
import java.util.concurrent.CopyOnWriteArrayList

class RongIMClient private constructor() {
    enum class ConnectionErrorCode { RC_CONN_TOKEN_INCORRECT, RC_CONN_NOT_INIT }
    enum class DatabaseOpenStatus { DATABASE_OPEN_SUCCESS }
    enum class ErrorCode { NOT_CONNECTED, PARAMETER_ERROR }

    abstract class ResultCallback<T> {
        abstract fun onSuccess(t: T?)
        abstract fun onError(e: ErrorCode?)
    }

    abstract class ConnectCallback {
        abstract fun onSuccess(userId: String?)
        abstract fun onError(errorCode: ConnectionErrorCode?)
        abstract fun onDatabaseOpened(code: DatabaseOpenStatus?)
    }

    abstract class OnReceiveMessageWrapperListener {
        abstract fun onReceived(message: Message?, left: Int, hasPackage: Boolean, offline: Boolean): Boolean
    }

    var appKey: String? = null; private set
    /** Id of the connected user, null when not connected. */
    var currentUserId: String? = null; private set

    private val boxes = HashMap<String, MutableList<Conversation>>()
    private val history = HashMap<String, MutableList<Message>>()
    private val receiveListeners = CopyOnWriteArrayList<OnReceiveMessageWrapperListener>()
    private val changeListeners = CopyOnWriteArrayList<() -> Unit>()

    fun logout() = disconnect()

    fun disconnect() {
        currentUserId = null
        changed()
    }

    fun addOnReceiveMessageListener(l: OnReceiveMessageWrapperListener) { if (l !in receiveListeners) receiveListeners.add(l) }

    /** Stand-in hook: called after any change of the store (the kit's views refresh on it). */
    fun addChangeListener(l: () -> Unit) { changeListeners.add(l) }
    fun removeChangeListener(l: () -> Unit) { changeListeners.remove(l) }
    private fun changed() = changeListeners.forEach { it() }

    private fun conv(owner: String, type: ConversationType, id: String, create: Boolean): Conversation? {
        val list = boxes.getOrPut(owner) { ArrayList() }
        return list.find { it.conversationType == type && it.targetId == id }
            ?: if (create) Conversation().also { it.conversationType = type; it.targetId = id; list.add(it) } else null
    }

    /** Copies of the connected user's conversations, pinned first, then newest first. */
    fun getConversationList(): List<Conversation> = (boxes[currentUserId ?: ""] ?: emptyList<Conversation>())
        .map { it.copy() }.sortedWith(compareByDescending<Conversation> { it.isTop }.thenByDescending { it.sentTime })

    fun getConversation(type: ConversationType, targetId: String): Conversation? =
        currentUserId?.let { conv(it, type, targetId, false)?.copy() }

    fun getHistoryMessages(type: ConversationType, targetId: String): List<Message> =
        ArrayList(history["$currentUserId|$type|$targetId"] ?: emptyList<Message>())

    fun setConversationToTop(type: ConversationType, targetId: String, isTop: Boolean, needCreate: Boolean, callback: ResultCallback<Boolean>?) {
        val me = currentUserId ?: return run { callback?.onError(ErrorCode.NOT_CONNECTED) }
        val c = conv(me, type, targetId, needCreate)
        if (c != null) { c.isTop = isTop; if (c.sentTime == 0L) c.sentTime = System.currentTimeMillis(); changed() }
        callback?.onSuccess(c != null)
    }

    fun clearMessagesUnreadStatus(type: ConversationType, targetId: String, callback: ResultCallback<Boolean>?) {
        val me = currentUserId ?: return run { callback?.onError(ErrorCode.NOT_CONNECTED) }
        val c = conv(me, type, targetId, false)
        if (c != null && c.unreadMessageCount > 0) { c.unreadMessageCount = 0; changed() }
        callback?.onSuccess(true)
    }

    fun removeConversation(type: ConversationType, targetId: String, callback: ResultCallback<Boolean>?) {
        val me = currentUserId ?: return run { callback?.onError(ErrorCode.NOT_CONNECTED) }
        val ok = boxes[me]?.removeAll { it.conversationType == type && it.targetId == targetId } == true
        changed()
        callback?.onSuccess(ok)
    }

    private fun store(owner: String, m: Message) {
        history.getOrPut("$owner|${m.conversationType}|${m.targetId}") { ArrayList() }.add(m)
        conv(owner, m.conversationType, m.targetId, true)!!.apply {
            latestMessage = m.content; sentStatus = m.sentStatus; sentTime = m.sentTime
            if (m.messageDirection == Message.MessageDirection.RECEIVE) unreadMessageCount++
        }
    }

    /** Sends as the connected user: stored in its conversation with message.targetId (and in the peer's box). */
    fun sendMessage(message: Message, pushContent: String?, pushData: String?, callback: ResultCallback<Message>?): Message {
        val me = currentUserId
        message.senderUserId = me
        message.messageDirection = Message.MessageDirection.SEND
        message.sentTime = System.currentTimeMillis()
        if (me == null || message.content == null || message.targetId.isEmpty()) {
            message.sentStatus = Message.SentStatus.FAILED
            callback?.onError(if (me == null) ErrorCode.NOT_CONNECTED else ErrorCode.PARAMETER_ERROR)
            return message
        }
        message.sentStatus = Message.SentStatus.SENT
        store(me, message)
        if (message.conversationType == ConversationType.PRIVATE && message.targetId != me) {
            store(message.targetId, Message().also {
                it.conversationType = message.conversationType; it.targetId = me
                it.senderUserId = me; it.content = message.content; it.sentTime = message.sentTime
                it.messageDirection = Message.MessageDirection.RECEIVE; it.sentStatus = Message.SentStatus.RECEIVED
            })
        }
        changed()
        callback?.onSuccess(message)
        return message
    }

    /** A message from senderUserId arrives for the connected user (conversation targetId = senderUserId, or
     *  targetId when given); unread goes up and the receive listeners are called. */
    fun receiveMessage(type: ConversationType, senderUserId: String, content: MessageContent, targetId: String = senderUserId): Message? {
        val me = currentUserId ?: return null
        val m = Message().also {
            it.conversationType = type; it.targetId = targetId; it.senderUserId = senderUserId
            it.content = content; it.sentTime = System.currentTimeMillis()
            it.messageDirection = Message.MessageDirection.RECEIVE; it.sentStatus = Message.SentStatus.RECEIVED
        }
        store(me, m)
        receiveListeners.forEach { it.onReceived(m, 0, false, false) }
        changed()
        return m
    }

    companion object {
        private val client = RongIMClient()

        @JvmStatic
        fun getInstance() = client

        @JvmStatic
        fun init(context: Context, appKey: String?) {
            client.appKey = appKey
        }

        /** Succeeds at once (no server) for a non-empty token after init; the token is the user id. */
        @JvmStatic
        fun connect(token: String?, callback: ConnectCallback?) {
            when {
                client.appKey == null -> callback?.onError(ConnectionErrorCode.RC_CONN_NOT_INIT)
                token.isNullOrEmpty() -> callback?.onError(ConnectionErrorCode.RC_CONN_TOKEN_INCORRECT)
                else -> {
                    client.currentUserId = token
                    callback?.onDatabaseOpened(DatabaseOpenStatus.DATABASE_OPEN_SUCCESS)
                    client.changed()
                    callback?.onSuccess(token)
                }
            }
        }
    }
}
