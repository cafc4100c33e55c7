/*
 * Turns a JumpModel into navigation. A non-empty jump_url opens a web view and skips the scheme
 * codes. Otherwise jump_scheme, a numeric string code, picks a RouterUtil destination. Several
 * codes share one destination. Codes that no branch lists, such as 13, 16 or 23, do nothing.
 */
package com.eltevo.hi.push.enum_

import androidx.core.os.bundleOf
import com.eltevo.hi.common.util.RouterUtil
import com.eltevo.hi.mine.model.JumpModel

object SchemeRoute {
    //个人资料修改编辑页，1=基本资料，3：头像，4：语音简介，18=qq，19=微信
    private const val EDIT_PROFILE = "1"
    private const val EDIT_HEAD = "3"
    private const val EDIT_AUDIO_BIO = "4"
    private const val EDIT_QQ = "18"
    private const val EDIT_WX = "19"

    //简单认证页面 qq微信，电话解锁都是 2
    private const val AUTH_NAME = "2"

    //真人认证，6
    private const val AUTH_REAL_MAN = "6"

    // 话题列表页面 5
    private const val TOPIC_LIST = "5"

    // VIP会员信息页面 7
    private const val PAGE_VIP = "7"


    //我的 个人中心 8
    private const val PAGE_HOME = "8"

    //发现首页 9
    private const val PAGE_FOUND_HOME = "9"

    //设置中心 10
    private const val PAGE_SETTING_CENTER = "10"

    //充值页面 12
    private const val PAGE_TOP_UP = "12"

    // 发动态页面  13
    private const val PAGE_PUBLISH_MOMENT = "13"


    //聊天页面 14
    private const val PAGE_CHAT = "14"
    // 音视频购买页面 15
    private const val AUDIO_CALL = "15"

    //招聘代言页面 jump_scheme	16
    private const val PAGE_GIRL = "16"

    /**
     * Code 17 routes to the same SettingCenterActivity as code 10.
     */
    private const val PAGE_PUNCH = "17"

    //邀请有奖 20
    private const val PAGE_INVITED = "20"

    //动态详情页面 21
    private const val PAGE_MOMENT_DETAIL = "21"

    //用户详情页面？ 22
    private const val PAGE_USER_DETAIL = "22"

    private const val SCHEME_23 = "23"

    //聊天详情页面 24
    private const val PAGE_CHAT_DETAIL = "24"


    /**
     * jump_scheme is matched by string equality against the constants above, so "05" or a null
     * code falls through every branch with no navigation.
     */
    fun routeTo(scheme: JumpModel) {
        // An empty jump_url counts as no URL, so control falls through to the scheme codes;
        // jump_title is only used on this web path.
        if (scheme.jump_url != null && scheme.jump_url!!.isNotEmpty()) {
            RouterUtil.jumpWebView(scheme.jump_url, scheme.jump_title)
            return
        }

        when (scheme.jump_scheme) {

            EDIT_PROFILE, EDIT_HEAD, EDIT_AUDIO_BIO, EDIT_QQ, EDIT_WX -> {
                RouterUtil.jump("/app/SettingUserInfoActivity")
            }

            AUTH_NAME, AUTH_REAL_MAN -> {
                RouterUtil.jump("/app/AuthActivity")
            }
            TOPIC_LIST -> {
                // Topic list here and moment detail below both open DynamicActivity and differ
                // only in the bundle key, topicId or momentId, that carries jump_scheme_id.
                RouterUtil.jumpWithBundle("/app/DynamicActivity", bundleOf("topicId" to scheme.jump_scheme_id))
            }
            PAGE_VIP -> {
                RouterUtil.jump("/app/VipCenterActivity")
            }
            PAGE_HOME, PAGE_CHAT, AUDIO_CALL -> {
                RouterUtil.jumpToMain()
            }
            PAGE_FOUND_HOME -> {
                // jumpToMain is given 1 for code 9 and 2 for code 24, and no argument for codes 8,
                // 14 and 15.
                RouterUtil.jumpToMain(1)
            }
            PAGE_SETTING_CENTER, PAGE_PUNCH -> {
                RouterUtil.jump("/app/SettingCenterActivity")
            }
            PAGE_TOP_UP -> {
                //充值页面
            }
            PAGE_INVITED -> {
                RouterUtil.jump("/app/InviteCenterActivity")
            }

            PAGE_MOMENT_DETAIL -> {
                RouterUtil.jumpWithBundle("/app/DynamicActivity", bundleOf("momentId" to scheme.jump_scheme_id))
            }
            PAGE_USER_DETAIL -> {
                // Unlike the DynamicActivity branches, this call takes jump_scheme_id as its
                // string form.
                RouterUtil.junPushDetailActivity(scheme.jump_scheme_id.toString())
            }

            PAGE_CHAT_DETAIL -> {
                RouterUtil.jumpToMain(2)
            }


        }
    }

}
