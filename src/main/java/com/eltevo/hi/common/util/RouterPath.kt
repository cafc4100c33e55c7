/*
 * Holds the route path strings as const values in the companion of an annotation class. Being
 * compile-time constants, they can be used where a constant expression is needed, such as
 * annotation arguments.
 */
package com.eltevo.hi.common.util

/**
 * Runtime retention keeps this annotation readable by reflection. It declares no parameters, so it
 * carries no data of its own.
 */
@Retention(AnnotationRetention.RUNTIME)
annotation class RouterPath {
    /**
     * Every path has the form "/app/" plus a name, and each value here is distinct.
     */
    companion object {
        const val activity_main = "/app/MainActivity"
        const val activity_welcome = "/app/WelcomeActivity"
        const val activity_login = "/app/LoginActivity"
        const val activity_report = "/app/ReportActivity"
        const val activity_auth = "/app/AuthActivity"
        /**
         * These three constants follow activity_auth and differ only by their step word, one path
         * for each step.
         */
        const val activity_auth_first = "/app/AuthStepFirstActivity"
        const val activity_auth_second = "/app/AuthStepSecondActivity"
        const val activity_auth_third = "/app/AuthStepThirdActivity"
        const val activity_register = "/app/RegisterActivity"
        const val activity_registerImprove = "/app/RegisterImproveActivity"
        const val activity_registerSex = "/app/RegisterSexActivity"
        const val activity_register_work = "/app/RegisterWorkActivity"
        const val activity_find_password = "/app/FindPasswordActivity"
        const val activity_set_password = "/app/NewPasswordSetActivity"
        const val activity_inviteqr_center = "/app/InviteQrImageActivity"
        const val activity_webview = "/app/WebviewActivity"
        const val activity_feedback = "/app/FeedbackActivity"
        const val activity_invite_center = "/app/InviteCenterActivity"
        const val activity_setting_center = "/app/SettingCenterActivity"
        const val activity_setting_user_info = "/app/SettingUserInfoActivity"
        const val activity_modify_nick = "/app/SettingSetNickActivity"
        const val activity_modify_bio = "/app/SettingSetBioActivity"
        const val activity_modify_qq = "/app/SettingSetQqActivity"
        const val activity_modify_wechat = "/app/SettingSetWechatActivity"
        const val activity_setting_privacy = "/app/SettingPrivacyActivity"
        const val activity_setting_notify = "/app/SettingNotifyActivity"
        const val activity_modify_password = "/app/PasswordModifyActivity"
        const val activity_message_system = "/app/MessageSystemActivity"
        const val activity_message_official = "/app/MessageOfficialActivity"
        const val activity_dynamic = "/app/DynamicActivity"
        const val activity_user_list = "/app/UserListActivity"
        const val activity_dynamic_user = "/app/DynamicUserActivity"
        const val activity_vip_center = "/app/VipCenterActivity"
        const val activity_search_location = "/app/SearchLocationActivity"
        const val activity_discover_push ="/app/DiscoverPushActivity"
        const val activity_userDetail ="/app/UserDetailActivity"
        /**
         * When adding a path, keep the "/app/" prefix and pick a value no other constant uses.
         */
        const val activity_register_select_city="/app/RegisterSelectCity"
    }
}
