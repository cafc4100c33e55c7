/*
 * Shows the chat conversation list and sends the user to the welcome screen when no login token is
 * stored.
 */
package com.eltevo.hi.home.fragment

import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.common.util.ActivityManager
import com.eltevo.hi.common.util.AppUtil
import com.eltevo.hi.common.util.RouterUtil

import io.rong.imkit.conversationlist.ConversationListFragment

class MessageFragment : ConversationListFragment() {

    override fun onStart() {
        super.onStart()
        // Runs on every start, so a token cleared while this fragment was stopped is caught when
        // it is shown again.
        if(ManagerUser.getToken().isNullOrEmpty()){
            RouterUtil.jumpPushActivity("/app/WelcomeActivity")
            ActivityManager.instance.removeAllActivity()
        }
    }

    override fun initRefreshView() {
        super.initRefreshView()
        // The title view takes the combined title bar and action bar height each time the refresh
        // view is set up.
        val height = AppUtil.getTitleBarAndActionBarHeight()
        messageTitleView.layoutParams.height = height
    }
}
