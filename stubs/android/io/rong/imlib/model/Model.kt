// Stand-in for RongCloud IMLib's model classes (Conversation, Message, MessageContent, UserInfo):
// RongCloud is not served and its server can't be had; plain data objects of the in-memory IM.
package io.rong.imlib.model

import android.net.Uri

/**
 * Empty in this stub, unlike RongCloud's MessageContent, which makes subclasses implement
 * encode().
 */
abstract class MessageContent

class UserInfo(var userId: String, var name: String?, var portraitUri: Uri?)

class Message {
    enum class SentStatus { SENDING, FAILED, SENT, RECEIVED }
    enum class MessageDirection { SEND, RECEIVE }

    var conversationType = Conversation.ConversationType.PRIVATE
    var targetId = ""
    var senderUserId: String? = null
    var content: MessageContent? = null
    var messageDirection = MessageDirection.SEND
    var sentStatus = SentStatus.SENDING
    var sentTime = 0L

    companion object {
        @JvmStatic
        fun obtain(targetId: String, type: Conversation.ConversationType, content: MessageContent) =
            Message().also { it.targetId = targetId; it.conversationType = type; it.content = content }
    }
}

class Conversation {
    /**
     * Only these two types exist here, while RongCloud's ConversationType also has GROUP, CHATROOM
     * and others.
     */
    enum class ConversationType { PRIVATE, SYSTEM }

    var conversationType = ConversationType.PRIVATE
    var targetId = ""
    var conversationTitle: String? = null
    var latestMessage: MessageContent? = null
    var sentStatus: Message.SentStatus? = null
    var sentTime = 0L
    var unreadMessageCount = 0
    var isTop = false

    fun copy() = Conversation().also {
        it.conversationType = conversationType; it.targetId = targetId; it.conversationTitle = conversationTitle
        it.latestMessage = latestMessage
        it.sentStatus = sentStatus; it.sentTime = sentTime; it.unreadMessageCount = unreadMessageCount; it.isTop = isTop
    }
}
