// Stand-in for RongCloud's TextMessage: RongCloud is not served; a text message content of the in-memory IM.
package io.rong.message

import io.rong.imlib.model.MessageContent

class TextMessage private constructor(var content: String) : MessageContent() {
    override fun toString() = content

    companion object {
        @JvmStatic
        fun obtain(text: String?) = TextMessage(text ?: "")
    }
}
