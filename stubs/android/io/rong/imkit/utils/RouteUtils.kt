// Stand-in for RongCloud IMKit's RouteUtils: RongCloud is not served. Opens the conversation screen
// (the activity registered for ConversationActivity, else RongConversationActivity) with extras
// "ConversationType" (enum name) and "targetId" plus the given bundle.
package io.rong.imkit.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import io.rong.imkit.conversation.RongConversationActivity
import io.rong.imlib.model.Conversation.ConversationType

object RouteUtils {
    enum class RongActivityType { ConversationActivity }

    const val CONVERSATION_TYPE = "ConversationType"
    const val TARGET_ID = "targetId"
    private val activities = HashMap<RongActivityType, Class<out Activity>>()

    @JvmStatic
    fun registerActivity(type: RongActivityType, activity: Class<out Activity>) { activities[type] = activity }

    @JvmStatic
    fun routeToConversationActivity(context: Context, type: ConversationType, targetId: String, bundle: Bundle?) {
        val intent = Intent(context, activities[RongActivityType.ConversationActivity] ?: RongConversationActivity::class.java)
            .putExtra(CONVERSATION_TYPE, type.name).putExtra(TARGET_ID, targetId)
        if (bundle != null) intent.putExtras(bundle)
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
