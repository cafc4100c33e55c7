/*
 * String keys for LiveEventBus channels shared by posters and observers; for example, the WeChat
 * pay callback posts a Boolean under PAY_SUCCESS or an Int error code under PAY_FAIL.
 */
package com.eltevo.hi.push.enum_

object EventKeys {
    const val REFRESH_CONVERSATION_USER_INFO = "refresh_conversation_user_info"

    const val BING_ALIPAY_SUCCESS = "bing_alipay_success"

    const val LOGIN_SUCCESS = "login_success"

    const val PAY_SUCCESS = "pay_success"

    const val PAY_FAIL = "pay_fail"

    const val SET_CONTACT = "set_contact"

    const val SHOW_CONTACT_MESSAGE = "show_contact_message"

    const val SOUND = "sound"

    const val UPDATE_PROFILE="update_album"
}
