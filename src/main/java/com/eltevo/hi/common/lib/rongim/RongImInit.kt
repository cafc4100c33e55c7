/*
 * Sets up the RongIM chat library for the signed-in user and customizes its conversation list and
 * chat screens. getGlobalSet may refresh the stored global settings first; setRongImAppKey then
 * initializes the library with the stored im_key and connects with the user's rong_token. It also
 * registers the message listener, the list data processor, the list behavior listener and the chat
 * click listener. Conversation ids are the app's user ids with a "hi_" prefix: hi_100, hi_101 and
 * hi_102 get pinned rows, preview text and their own screens, and ids in customId are hidden from
 * the list. One shared object is reached through instance.
 */
package com.eltevo.hi.common.lib.rongim

import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.view.View

import com.eltevo.hi.application.BaseApplication
import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.network.LoginRequestData
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.message.PrivateChatActivity

import io.rong.imkit.RongIM
import io.rong.imkit.config.ConversationClickListener
import io.rong.imkit.config.ConversationListBehaviorListener
import io.rong.imkit.config.DataProcessor
import io.rong.imkit.config.RongConfigCenter
import io.rong.imkit.conversationlist.model.BaseUiConversation
import io.rong.imkit.userinfo.RongUserInfoManager
import io.rong.imkit.utils.RouteUtils
import io.rong.imlib.RongIMClient
import io.rong.imlib.model.Conversation
import io.rong.imlib.model.Conversation.ConversationType
import io.rong.imlib.model.Message
import io.rong.imlib.model.UserInfo
import io.rong.message.TextMessage

class RongImInit {

	/**
	 * Target ids that the list data processor removes. They are matched exactly against
	 * Conversation.targetId, so each one must carry the hi_ prefix.
	 */
	val customId = listOf("hi_103", "hi_104", "hi_105", "hi_106", "hi_107", "hi_108", "hi_109", "hi_110")

	fun getGlobalSet() {
		// Global settings are fetched only when a token exists; init then runs with the fetched
		// im_key (or the one stored earlier when the fetch fails).
		if ((ManagerUser.getToken() ?: "").isNotEmpty()) {
			// On any code other than 200, or a 200 with null data, the stored settings stay as
			// they were when setStoredAppKey reads them.
			LoginRequestData.postSysGlobalSet(emptyMap()) {
				when (it.code) {
					200 -> {
						if (it.data != null) {
							ManagerUser.updateGlobalSet(it.data!!)
						}
					}
				}
				setStoredAppKey()
			}
		} else {
			setStoredAppKey()
		}
	}

	/**
	 * Uses the im_key from the stored global data. When there is no stored data or the key is
	 * empty, it falls back to the literal key.
	 */
	private fun setStoredAppKey() {
		if (ManagerUser.getGlobalData() != null) {
			val model = ManagerUser.getGlobalData()
			if (model!!.im_key.isNotEmpty()) {
				setRongImAppKey(model.im_key)
			} else {
				setRongImAppKey("YOUR_RONGCLOUD_APP_KEY")
			}
		} else {
			setRongImAppKey("YOUR_RONGCLOUD_APP_KEY")
		}
	}

	/**
	 * The library is initialized first, because connect and every config call below act on the
	 * initialized RongIM. Calling this again re-inits the library and registers the same listener
	 * object again.
	 */
	fun setRongImAppKey(appKey: String) {
		RongIM.init(BaseApplication.application, appKey)
		startRongImService()
		addOnReceiveMessageListener()
		setMessageListConfig()
		setPrivateChatConfig()
	}

	/**
	 * Does nothing when no user is stored. A connect error is only printed. On success it sets the
	 * pinned conversations and registers the current user's profile and the info provider.
	 */
	fun startRongImService() {
		val userInfo = ManagerUser.getUser()
		if (userInfo != null) {
			RongIM.connect(userInfo.rong_token, object : RongIMClient.ConnectCallback() {
				override fun onError(errorCode: RongIMClient.ConnectionErrorCode?) {
					println("融云链接失败")
				}

				override fun onSuccess(userId: String?) {
					initConversationTop()
					setRongUserInfo(userInfo.user_id.toString(), userInfo.nick, userInfo.avatar)
					println("融云链接成功")
				}

				override fun onDatabaseOpened(code: RongIMClient.DatabaseOpenStatus?) {
				}
			})
		}
	}

	//	设置当前用户信息,并注册用户信息提供者
	private fun setRongUserInfo(userId: String, userNick: String, userAvatar: String) {
		// The chat identity is the app user id with the hi_ prefix, so user_id 57 becomes hi_57,
		// the same form the list handlers compare against.
		val userInfo = UserInfo("hi_$userId", userNick, Uri.parse(userAvatar))
		RongUserInfoManager.getInstance().currentUserInfo = userInfo
		// The provider returns null at once and fills the cache later: requestImListInfo pushes
		// the answer through refreshUserInfoCache, from stored global data or from a network
		// reply. The second argument is the library's cache flag.
		RongUserInfoManager.getInstance().setUserInfoProvider({ id ->
			requestImListInfo(id)
			return@setUserInfoProvider null
		}, true)
	}

	fun disconnectRongIM() {
		RongIM.getInstance().logout()
	}

	//	会话列表置顶
	private fun initConversationTop() {
//	取消置顶
		RongIMClient.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, "102", false, false, null)
		// The unpin calls use bare ids and the pin calls below use hi_ ids, so only the hi_ forms
		// end up pinned. Every call passes a null callback, so the results are never observed.
		RongIMClient.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, "101", false, false, null)
		RongIMClient.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, "100", false, false, null)
//	执行置顶
		RongIMClient.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, "hi_102", true, false, null)
		RongIMClient.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, "hi_101", true, true, null)
		RongIMClient.getInstance().setConversationToTop(Conversation.ConversationType.PRIVATE, "hi_100", true, true, null)
	}

	//	消息列表相关配置
	private fun setMessageListConfig() {
		// Only PRIVATE and SYSTEM conversations reach filtered, and none of them are gathered into
		// grouped rows.
		RongConfigCenter.conversationListConfig().setDataProcessor(object : DataProcessor<Conversation> {
			override fun supportedTypes(): Array<ConversationType> {
				return arrayOf(ConversationType.PRIVATE, ConversationType.SYSTEM)
			}

			override fun isGathered(type: ConversationType): Boolean {
				return false
			}

			override fun filtered(data: MutableList<Conversation>?): List<Conversation> {
				val imData = ManagerUser.getGlobalData()
				if (data != null) {
					// Removes customId targets before the loop, so only conversations that will be
					// shown get preview text.
					data.removeAll { instance.customId.contains(it.targetId) }
					// A row with no latest message gets a preview. hi_100 and hi_101 take cont
					// from the im_server entry whose user_id matches; without such an entry, or
					// without global data, they stay empty. hi_102 gets fixed text. Each filled
					// row is marked SENT.
					for (item in data) {
//						第一个小哈官方
						if (item.targetId == "hi_100" && item.latestMessage == null && imData != null) {
							for (model in imData.im_server) {
								if (model.user_id == item.targetId) {
									item.latestMessage = TextMessage.obtain(model.cont)
									item.sentStatus = Message.SentStatus.SENT
								}
							}
						} else if (item.targetId == "hi_101" && item.latestMessage == null && imData != null) {
							for (model in imData.im_server) {
								if (model.user_id == item.targetId) {
									item.latestMessage = TextMessage.obtain(model.cont)
									item.sentStatus = Message.SentStatus.SENT
								}
							}
						} else if (item.targetId == "hi_102" && item.latestMessage == null) {
							item.latestMessage = TextMessage.obtain("有困难找客服！！")
							item.sentStatus = Message.SentStatus.SENT
						}
					}
				}
				// A null input gives an empty list instead of null.
				return data ?: ArrayList()
			}
		})
		RongConfigCenter.conversationListConfig().setBehaviorListener(object :
			ConversationListBehaviorListener {
			// Every path returns true, so the library never runs its own portrait handling. Ids
			// other than the three official ones open the user detail page with hi_ removed, so
			// hi_57 opens detail for 57.
			override fun onConversationPortraitClick(context: Context?, conversationType: ConversationType?, targetId: String?): Boolean {
				if (targetId != null) {
					when (targetId) {
						"hi_100" -> {
							jumpToAppActivity(conversationType ?: ConversationType.PRIVATE, targetId)
							return true
						}

						"hi_101" -> {
							jumpToSystemActivity(conversationType ?: ConversationType.PRIVATE, targetId)
							return true
						}

						"hi_102" -> {
							jumpToPrivateChatActivity(context, targetId, "官方客服")
							return true
						}
					}
					RouterUtil.junPushDetailActivity(targetId.replace("hi_", ""))
				}
				return true
			}

			// Returning true for the three official conversations consumes the long press. Any
			// other conversation returns false and is left to the library.
			override fun onConversationLongClick(context: Context?, view: View?, conversation: BaseUiConversation?): Boolean {
				val core = conversation?.mCore
				if (core != null) {
					if (core.targetId == "hi_100" || core.targetId == "hi_101" || core.targetId == "hi_102") {
						return true
					}
				}
				return false
			}

			// hi_102 and ordinary users take the last branch, which passes through the vote check
			// with the conversation title as the screen title. Both paths return true.
			override fun onConversationClick(context: Context?, view: View?, conversation: BaseUiConversation?): Boolean {
				if (conversation?.mCore != null) {
					if (conversation.mCore.targetId == "hi_100") {
						jumpToAppActivity(ConversationType.PRIVATE, conversation.mCore.targetId ?: "")
					} else if (conversation.mCore.targetId == "hi_101") {
						jumpToSystemActivity(ConversationType.PRIVATE, conversation.mCore.targetId ?: "")
					} else {
						jumpToPrivateChatActivity(context, conversation.mCore.targetId ?: "", conversation.mCore.conversationTitle ?: "")
					}
					return true
				}
				return true
			}

			override fun onConversationPortraitLongClick(context: Context?, conversationType: ConversationType?, targetId: String?): Boolean {
				return true
			}
		})
	}

	/**
	 * Clears the unread count before navigating, so the list badge resets even though no library
	 * chat screen is opened.
	 */
	private fun jumpToAppActivity(conversationType: ConversationType, targetId: String) {
		RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null)
		RouterUtil.jumpPushActivity("/app/MessageOfficialActivity")
	}

	fun jumpToSystemActivity(conversationType: ConversationType, targetId: String) {
		RongIMClient.getInstance().clearMessagesUnreadStatus(conversationType, targetId, null)
		RouterUtil.jumpPushActivity("/app/MessageSystemActivity")
	}

	/**
	 * Removes hi_ to get the server user id and asks the server whether an im chat is allowed.
	 * Code 80000 shows the VIP prompt with the server message. Every other code opens the
	 * conversation screen with the re-prefixed id and the title in the bundle. A null context
	 * shows nothing.
	 */
	fun jumpToPrivateChatActivity(context: Context?, targetId: String, title: String) {
		val online = targetId.replace("hi_", "")
		val params = mapOf("type" to "im", "user_id" to online)
		LoginRequestData.postUserVoteCheck(params) {
			when (it.code) {
				80000 -> {
					if (context != null) {
						ToastUtil.showStartVipView(context, it.msg, null)
					}
				}

				else -> {
					val chatTargetId = "hi_$online"
					val bll = Bundle()
					bll.putString("title", title)
					if (context != null) {
						RouteUtils.routeToConversationActivity(context, ConversationType.PRIVATE, chatTargetId, bll)
					}
				}
			}
		}
	}

	private fun addOnReceiveMessageListener() {
		RongIM.addOnReceiveMessageListener(receiveMessageListener)
	}

	// One listener for every init, so a second login does not add another.
	private val receiveMessageListener = object : RongIMClient.OnReceiveMessageWrapperListener() {
		// Null messages are ignored. Non-null ones go to updateReceiveMessage before false is
		// returned.
		override fun onReceived(message: Message?, left: Int, hasPackage: Boolean, offline: Boolean): Boolean {
			if (message != null) {
				updateReceiveMessage(message)
			}
			return false
		}
	}

	private fun updateReceiveMessage(message: Message) {}
	/**
	 * Official ids are answered from stored global data without a request: hi_102 from service,
	 * and hi_100 and hi_101 from the matching im_server entry. Nothing is cached for them when
	 * global data is null. Other ids query the server with hi_ removed.
	 */
	private fun requestImListInfo(targetId: String) {
		if (targetId == "hi_100" || targetId == "hi_101" || targetId == "hi_102") {
			val imData = ManagerUser.getGlobalData()
			if (imData != null) {
				if (targetId == "hi_102") {
					val info = UserInfo(targetId, imData.service.nick, Uri.parse(imData.service.pic_url))
					RongUserInfoManager.getInstance().refreshUserInfoCache(info)
				} else {
					for (model in imData.im_server) {
						if (model.user_id == targetId) {
							val info = UserInfo(targetId, model.nick, Uri.parse(model.pic_url))
							RongUserInfoManager.getInstance().refreshUserInfoCache(info)
						}
					}
				}
			}
			return
		}
		val online = targetId.replace("hi_", "")
		val params = mapOf("user_id" to online)
		LoginRequestData.postUserImInfoList(params) {
			when (it.code) {
				200 -> {
					// Only the first entry is used; an empty list or a null data field is skipped.
					val data = it.data?.firstOrNull()
					if (data != null) {
						refreshUserInfo(data.user_id, data.nick, data.avatar)
					}
				}
			}
		}
	}

	/**
	 * Adds the hi_ prefix back, so callers pass the bare server id.
	 */
	fun refreshUserInfo(user_id: String, nick: String, avatar: String) {
		val userId = "hi_$user_id"
		val userInfo = UserInfo(userId, nick, Uri.parse(avatar))
		RongUserInfoManager.getInstance().refreshUserInfoCache(userInfo)
	}

	private fun setPrivateChatConfig() {
		// Registers PrivateChatActivity as the conversation screen that
		// routeToConversationActivity in jumpToPrivateChatActivity then opens.
		RouteUtils.registerActivity(RouteUtils.RongActivityType.ConversationActivity, PrivateChatActivity::class.java)
		RongConfigCenter.conversationConfig().conversationClickListener = object : ConversationClickListener {
			override fun onUserPortraitClick(context: Context, conversationType: ConversationType, user: UserInfo, targetId: String): Boolean {
				// Avatar clicks on customer service or on one's own avatar are consumed without navigation.
				if (user.userId == "hi_102" || user.userId == "hi_${ManagerUser.getUserId()}") {
					return true
				}
				// Other users' avatars open their detail page by bare id, and the click is
				// consumed.
				RouterUtil.junPushDetailActivity(user.userId.replace("hi_", ""))
				return true
			}

			// Returning false for the remaining callbacks leaves them to the library's default
			// handling.
			override fun onUserPortraitLongClick(context: Context, conversationType: ConversationType, user: UserInfo, targetId: String): Boolean {
				return false
			}

			override fun onMessageClick(context: Context, view: View, message: Message): Boolean {
				return false
			}

			override fun onMessageLinkClick(context: Context, link: String, message: Message): Boolean {
				return false
			}

			override fun onMessageLongClick(context: Context, view: View, message: Message): Boolean {
				return false
			}

			override fun onReadReceiptStateClick(context: Context, message: Message): Boolean {
				return false
			}
		}
	}

	companion object {
		/**
		 * Lazy singleton created once under a lock. The list data processor reads customId through
		 * it.
		 */
		val instance: RongImInit by lazy(mode = LazyThreadSafetyMode.SYNCHRONIZED) { RongImInit() }
	}
}
