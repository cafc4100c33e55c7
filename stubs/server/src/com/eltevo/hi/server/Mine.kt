// Stand-in for the app's backend, which can't be had: the "mine" tab's settings (privacy, notifications),
// feedback and invitations.
package com.eltevo.hi.server

private class Col(val column: String, val name: String, val desc: String, val vip: Int)

private val privacy = listOf(Col("hide_model", "隐身模式", "不出现在附近和相亲列表", 0), Col("hide_distance", "隐藏距离", "他人看不到距离", 1),
    Col("hide_online", "隐藏在线状态", "他人看不到在线状态", 1), Col("hide_contact", "隐藏联系方式", "他人无法解锁联系方式", 0))

private val pushes = listOf("browse" to "谁看过我", "follow" to "新的关注", "unlock" to "解锁联系方式", "zan" to "点赞", "cmt" to "评论",
    "sound" to "声音", "shake" to "振动").map { Col("hide_${it.first}_push", it.second, "关闭${it.second}提醒", 0) }

private fun settings(cols: List<Col>, state: Map<String, String>) =
    cols.map { mapOf("name" to it.name, "desc" to it.desc, "column" to it.column, "status" to (state[it.column] ?: "0"), "vip" to it.vip) }

private fun Call.setting(cols: List<Col>, state: MutableMap<String, String>, u: User): Ok {
    val col = cols.firstOrNull { it.column == this["col"] } ?: fail("未知的设置项")
    val v = this["set"].takeIf { it == "0" || it == "1" } ?: fail("参数错误")
    if (col.vip == 1 && v == "1" && !u.vip) fail("「${col.name}」为会员特权，开通会员即可使用", 80000)
    state[col.column] = v
    return Ok(null, "设置成功")
}

/** SelfInvite: the users [u] invited. */
internal fun Call.inviteList(u: User?) = mapOf("user_list" to (if (u == null) emptyList() else db.users.values.filter { it.invitedBy == u.id }.map {
    mapOf("invite_at" to fmt(it.created), "sex" to (if (it.sex == 2) "男" else "女"), "user_id" to it.id.toString(), "nick" to it.nick,
        "invite_status" to (if (it.closed) "已注销" else "已注册"), "avatar" to it.avatar) }))

/** ShareInfo for inviting friends with [u]'s invite code. */
internal fun HiServer.shareInfo(u: User?): Map<String, Any> {
    val code = u?.inviteCode ?: ""
    return mapOf("share" to share("来Hi交朋友", "我的邀请码 $code，注册即可认识附近的人", u?.avatar ?: "", "invite/$code"),
        "link" to "${baseUrl}share/invite/$code", "qrcode" to "${baseUrl}img/qr_$code.png")
}

internal fun HiServer.mineRoutes() {
    route("user/private-get") { settings(privacy, user.priv) }
    route("user/private-set") { val u = user; setting(privacy, u.priv, u) }
    route("user/notice-get") { settings(pushes, user.notice) }
    route("user/notice-set") { val u = user; setting(pushes, u.notice, u) }
    route("feedback/feedback") {
        val u = user
        val type = this["type"].ifEmpty { "feedback" }
        val cate = this["cate"].ifEmpty { "其他" }
        // A report (type "user" or "discover", type_id the reported user or post) needs a listed reason; its text is optional.
        val report = type != "feedback"
        if (report && cate !in data("reasons").asJsonArray.map { it.asString }) fail("请选择举报原因")
        val cont = this["cont"].ifEmpty { if (report) cate else fail("请填写反馈内容") }
        if (cont.length > 500) fail("内容不能超过500字")
        val shoots = p.filterKeys { it.startsWith("shoots[") }.toSortedMap().values.filter { it.isNotEmpty() }
        db.feedback += Feedback(u.id, type, cate, cont, shoots, this["type_id"])
        Ok(null, "提交成功，感谢你的反馈")
    }
    route("invite/invite-rank-list-new") {
        val u = user
        val invited = db.users.values.count { it.invitedBy == u.id }
        mapOf(
            "base_info" to mapOf("share_num" to invited.toString(), "title" to "邀请好友，各得VIP", "invite_code" to u.inviteCode,
                "base_reward" to "每邀请1人注册奖励3天VIP", "vip_num" to (invited * 3).toString()),
            "self_invite" to inviteList(u),
            "rule_info" to listOf("好友注册时填写你的邀请码即算邀请成功", "每成功邀请1人，你获得3天VIP", "奖励自动发放，可叠加")
                .map { mapOf("color" to "#666666", "text" to it, "font" to "13") },
            "share_info" to shareInfo(u))
    }
    route("sys/send-invite") {
        val u = user
        val t = target()
        if (t == u) fail("不能邀请自己")
        if (!visible(t)) fail("对方已不可见")
        when (this["type"].ifEmpty { "contact" }) {
            "contact" -> {
                if (t.wechat.isNotEmpty() || t.qq.isNotEmpty()) fail("对方已填写联系方式")
                if (db.notices.any { it.uid == t.id && it.event == "invite_contact" && it.schemeId == u.id && now() - it.at < 86_400_000 })
                    fail("今天已经邀请过了")
                db.notify(t, "invite_contact", "完善联系方式", "${u.nick} 邀请你填写联系方式", "1", u.id)
            }
            else -> fail("未知的邀请类型")
        }
        Ok(null, "邀请已发送")
    }
}
