// Stand-in for RongCloud IMKit's RongConfigCenter and its listener/processor interfaces: RongCloud is not
// served and its server can't be had. The kit's list and chat screens read these settings.
package io.rong.imkit.config

import android.content.Context
import android.view.View
import io.rong.imkit.conversationlist.model.BaseUiConversation
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Conversation.ConversationType
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo

/**
 * Declares the kit's list and chat hooks. In this stub the two config singletons only store what
 * the setters get and hand it back from the getters.
 */
interface DataProcessor<T> {
    fun supportedTypes(): Array<ConversationType>
    fun isGathered(type: ConversationType): Boolean
    fun filtered(data: MutableList<T>?): List<T>
}

interface ConversationListBehaviorListener {
    fun onConversationPortraitClick(context: Context?, conversationType: ConversationType?, targetId: String?): Boolean
    fun onConversationPortraitLongClick(context: Context?, conversationType: ConversationType?, targetId: String?): Boolean
    fun onConversationLongClick(context: Context?, view: View?, conversation: BaseUiConversation?): Boolean
    fun onConversationClick(context: Context?, view: View?, conversation: BaseUiConversation?): Boolean
}

interface ConversationClickListener {
    fun onUserPortraitClick(context: Context, conversationType: ConversationType, user: UserInfo, targetId: String): Boolean
    fun onUserPortraitLongClick(context: Context, conversationType: ConversationType, user: UserInfo, targetId: String): Boolean
    fun onMessageClick(context: Context, view: View, message: Message): Boolean
    fun onMessageLinkClick(context: Context, link: String, message: Message): Boolean
    fun onMessageLongClick(context: Context, view: View, message: Message): Boolean
    fun onReadReceiptStateClick(context: Context, message: Message): Boolean
}

class ConversationListConfig {
    private var processor: DataProcessor<Conversation>? = null
    private var behavior: ConversationListBehaviorListener? = null

    fun setDataProcessor(processor: DataProcessor<Conversation>?) { this.processor = processor }
    fun getDataProcessor() = processor
    fun setBehaviorListener(listener: ConversationListBehaviorListener?) { behavior = listener }
    fun getBehaviorListener() = behavior
}

class ConversationConfig {
    var conversationClickListener: ConversationClickListener? = null
}

object RongConfigCenter {
    private val listConfig = ConversationListConfig()
    private val convConfig = ConversationConfig()

    @JvmStatic
    fun conversationListConfig() = listConfig

    @JvmStatic
    fun conversationConfig() = convConfig
}
