// Stand-in for RongCloud IMKit's message action events: RongCloud is not served and its server can't be
// had. Only SendEvent is ever fired (by IMCenter.sendMessage); the others exist as the listener's types.
package io.rong.imkit.event.actionevent

class SendEvent(val event: Int) {
    companion object {
        const val ATTACH = 0
        const val SUCCESS = 1
        const val ERROR = 2
    }
}

class SendMediaEvent
class DownloadEvent
class DeleteEvent
class RecallEvent
class RefreshEvent
class InsertEvent
class ClearEvent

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
