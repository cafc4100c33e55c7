// Stand-in for the app's backend, which can't be had: IM user info, the non-VIP chat quota and the
// system / official notices.
package com.eltevo.hi.server

import com.google.gson.JsonObject


internal fun HiServer.messageRoutes() {
    route("user/im-info-list") {
        val id = this["user_id"].removePrefix("hi_")
        // The official accounts of global-settings (hi_100, hi_101) and the service account.
        val g = data("global").asJsonObject
        (g["im_server"].asJsonArray.map { it.asJsonObject } + g["service"].asJsonObject).firstOrNull {
            (it["user_id"] ?: it["server_id"]).asString == "hi_$id" }?.let {
            return@route listOf(mapOf("user_id" to id, "avatar" to it["pic_url"], "nick" to it["nick"], "location" to ""))
        }
        val t = target()
        listOf(mapOf("user_id" to t.id.toString(), "avatar" to t.avatar, "nick" to t.nick, "location" to t.city))
    }
    route("user/im-info-detail") { user; chatInfo(target()) }
    route("user/im-chat") {
        val u = user
        val t = target()
        if (t.id in u.blocks) fail("你已将对方拉黑")
        if (u.id in t.blocks) fail("对方已将你拉黑，消息无法送达")
        useQuota(u, "im", t.id)
        chatInfo(t)
    }
    route("lib/sys-notice") {
        val mine = me?.let { u -> db.notices.filter { it.uid == u.id }.reversed() }.orEmpty().map {
            mapOf("event" to it.event, "title" to it.title, "cont" to it.cont, "created_at" to fmt(it.at), "time_str" to ago(it.at),
                "jump" to jump(it.scheme, it.schemeId))
        }
        val all = mine + fileNotices("sys")
        mapOf("count" to all.size, "items" to all.page(page))
    }
    route("lib/gov-notice") {
        val all = fileNotices("gov")
        mapOf("count" to all.size, "items" to all.page(page))
    }
}

private fun HiServer.fileNotices(key: String): List<JsonObject> = data("notices").asJsonObject[key].asJsonArray.map { e ->
    e.asJsonObject.also {
        val at = runCatching { java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(it["created_at"].asString).time }.getOrDefault(now())
        it.addProperty("time_str", ago(at))
    }
}
