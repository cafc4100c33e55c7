// Stand-in for RongCloud IMKit's message action events: RongCloud is not served and its server can't be
// had. Only SendEvent is ever fired (by IMCenter.sendMessage); the others exist as the listener's types.
package io.rong.imkit.event.actionevent

import io.rong.imlib.model.Message

class SendEvent(val event: Int, val message: Message) {
    companion object {
        const val ATTACH = 0
        const val SUCCESS = 1
        const val ERROR = 2
        const val CANCEL = 3
    }
}

class SendMediaEvent(val event: Int, val message: Message)
class DownloadEvent(val event: Int, val message: Message)
class DeleteEvent(val messageIds: IntArray)
class RecallEvent(val messageId: Int)
class RefreshEvent(val message: Message)
class InsertEvent(val message: Message)
class ClearEvent(val targetId: String)

interface MessageEventListener {
    fun onSendMessage(sendEvent: SendEvent?)
    fun onSendMediaMessage(event: SendMediaEvent?)
    fun onDownloadMessage(event: DownloadEvent?)
    fun onDeleteMessage(event: DeleteEvent?)
    fun onRecallEvent(event: RecallEvent?)
    fun onRefreshEvent(event: RefreshEvent?)
    fun onInsertMessage(event: InsertEvent?)
    fun onClearMessages(event: ClearEvent?)
}
