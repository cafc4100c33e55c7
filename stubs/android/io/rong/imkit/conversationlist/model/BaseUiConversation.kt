// Stand-in for RongCloud IMKit's BaseUiConversation: RongCloud is not served; wraps a list row's Conversation.
package io.rong.imkit.conversationlist.model

import io.rong.imlib.model.Conversation

open class BaseUiConversation(@JvmField val mCore: Conversation)
