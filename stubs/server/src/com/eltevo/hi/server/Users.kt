// Stand-in for the app's backend, which can't be had: profiles, albums, nearby users, the view quota,
// follows, blocks, visits, user lists and the blind-date cards.
package com.eltevo.hi.server

import com.google.gson.JsonObject

private fun Call.homeItem(u: User) = mapOf("vip_is" to u.vipIs, "real_is" to u.real,
    "is_like" to (if (me?.follows?.containsKey(u.id) == true) 1 else 0), "avatar" to u.avatar, "live_location" to u.city,
    "album_count" to u.album.count { it.priv == 0 }.toString(), "online" to online(u), "nick" to u.nick,
    "nick_color" to nickColor(u), "base_str" to baseStr(u), "distance_str" to distStr(u), "user_id" to u.id.toString())

/** Users the caller may be shown in lists: others, not blocked either way, not in stealth mode. */
private fun Call.others() = db.active().filter { it != me && visible(it) && it.priv["hide_model"] != "1" }

/** UserResultModel data: (user id, since) newest first, hiding users blocked either way unless [blocked]. */
private fun Call.userList(ids: List<Pair<Int, Long>>, blocked: Boolean = false): Map<String, Any> {
    val list = ids.sortedByDescending { it.second }.mapNotNull { (id, at) -> db.users[id]?.takeIf { !it.closed && (blocked || visible(it)) }?.let { it to at } }
    return mapOf("items" to list.page(page).map { listUser(it.first, it.second) }, "count" to list.size)
}

private fun HiServer.option(key: String): JsonObject = data("options").asJsonObject[key].asJsonObject

private fun HiServer.range(key: String) = option(key).let { o ->
    mapOf("key" to key, "list" to (o["from"].asInt..o["to"].asInt).map { "$it" + o["unit"].asString }, "max" to null, "min" to null)
}

private fun bv(v: String) = mapOf("value" to v)

internal fun HiServer.userRoutes() {
    route("user/nearby") {
        var list = others()
        this["city"].takeIf { it.isNotEmpty() }?.let { c -> list = list.filter { it.city.contains(c) } }
        list = when {
            this["online"] == "1" -> list.filter { online(it) == 1 }.sortedBy { km(it) }
            this["local"] == "1" -> list.sortedBy { km(it) }
            this["vip_is"] == "1" -> list.sortedWith(compareBy({ !it.vip }, { km(it) }))
            this["new_is"] == "1" -> list.sortedByDescending { it.created }
            else -> list.sortedWith(compareBy({ -online(it) }, { -it.lastSeen }))
        }
        mapOf("count" to list.size, "items" to list.page(page).map { homeItem(it) })
    }
    route("user/vote-check") {
        val u = user
        when (this["type"]) {
            "view", "im" -> {
                val t = target()
                if (!visible(t)) fail("对方已不可见")
                useQuota(u, this["type"], t.id)
                chatInfo(t)
            }
            "vip" -> if (u.vip) null else fail("VIP专区仅对会员开放，开通会员即可查看", 80000)
            else -> fail("未知的检查类型")
        }
    }
    route("user/profile-info") {
        val u = user
        val t = if (this["user_id"].isEmpty()) u else target()
        val self = t == u
        if (!self) {
            if (t.id in u.blocks) fail("你已将对方拉黑")
            if (u.id in t.blocks) fail("对方已将你拉黑")
            useQuota(u, "view", t.id)
            db.visits.firstOrNull { it.from == u.id && it.to == t.id }?.let { it.at = now() } ?: run { db.visits += Visit(u.id, t.id, now()) }
            db.notify(t, "browse", "有人看了你", "${u.nick} 查看了你的主页", "22", u.id)
        }
        val hidden = !self && t.priv["hide_contact"] == "1"
        val open = self || (!hidden && t.id in u.unlocked)
        val blur = { v: String -> if (v.isEmpty()) "" else v.take(2) + "*".repeat(maxOf(3, v.length - 2)) }
        val posts = db.posts.values.filter { it.uid == t.id }.reversed()
        mapOf(
            "is_like" to u.follows.containsKey(t.id), "is_self" to self,
            "base_info" to mapOf("user_id" to t.id.toString(), "avatar" to t.avatar, "nick" to t.nick, "nick_color" to nickColor(t),
                "real_is" to t.real, "base_str" to baseStr(t), "distance_str" to distStr(t), "online" to online(t), "bio" to t.bio),
            "basic" to listOf("年龄" to (if (t.age > 0) "${t.age}岁" else ""), "星座" to constellation(t.birthday), "身高" to t.stature,
                "体重" to t.weight, "职业" to t.profession, "所在地" to t.city, "期望对象" to t.expect)
                .filter { it.second.isNotEmpty() }.map { mapOf("name" to it.first, "value" to it.second) },
            "contact" to mapOf("qq" to (if (open) t.qq else ""), "wechat" to (if (open) t.wechat else ""), "unlock" to open,
                "blur" to (if (hidden) "对方已隐藏联系方式" else if (open) "" else blur(t.wechat.ifEmpty { t.qq }))),
            "album" to t.album.filter { self || it.priv == 0 || u.vip }.map { mapOf("id" to it.id.toString(), "img_url" to it.url) },
            "discover" to mapOf("items" to posts.filter { it.album.isNotEmpty() }.take(4).map {
                mapOf("discover_id" to it.id.toString(), "snapshot" to mapOf("img_url" to it.album[0])) }, "count" to posts.size),
            "share" to share("${t.nick}的主页", t.bio.ifEmpty { "来Hi认识${t.nick}" }, t.avatar, "user/${t.id}"))
    }
    route("user/follow") {
        val u = user
        val t = target()
        if (t == u) fail("不能关注自己")
        if (u.follows.remove(t.id) != null) return@route Ok(mapOf("status" to 0), "已取消关注")
        if (!visible(t)) fail("对方已将你拉黑或你已拉黑对方")
        u.follows[t.id] = now()
        db.notify(t, "follow", "新的关注", "${u.nick} 关注了你", "22", u.id)
        Ok(mapOf("status" to 1), "关注成功")
    }
    route("user/block") {
        val u = user
        val t = target()
        if (t == u) fail("不能拉黑自己")
        if (this["status"] == "1") {
            u.blocks[t.id] = now(); u.follows.remove(t.id); t.follows.remove(u.id)
            Ok(null, "已拉黑")
        } else { u.blocks.remove(t.id); Ok(null, "已取消拉黑") }
    }
    route("user/follow-list") { userList(user.follows.map { it.key to it.value }) }
    route("user/followed-list") { val u = user; userList(db.active().mapNotNull { o -> o.follows[u.id]?.let { o.id to it } }) }
    route("user/friend-list") { val u = user; userList(db.active().filter { u.id in it.follows && it.id in u.follows }.map { it.id to u.follows[it.id]!! }) }
    route("user/block-list") { userList(user.blocks.map { it.key to it.value }, true) }
    route("user/browse-me") { val u = user; userList(db.visits.filter { it.to == u.id }.map { it.from to it.at }) }
    route("user/honey") {
        val u = me
        val list = others().filter { u == null || it.sex != u.sex }.sortedWith(compareBy({ -it.real }, { !it.vip }, { km(it) }))
        mapOf(
            "items" to list.page(page, 9).map { t ->
                mapOf("nick" to t.nick, "avatar" to t.avatar, "under_line" to 1 - online(t), "super_show" to t.vipIs, "sex" to t.sex,
                    "age" to t.age, "profession" to t.profession, "stature" to t.stature, "live_location" to t.city, "live_city" to t.city,
                    "vip_is" to t.vipIs, "vip_level" to t.vipLevel, "real_is" to t.real, "goddess_is" to (if (t.sex == 1) t.real else 0),
                    "base_str" to baseStr(t), "base_str_short" to shortStr(t), "online" to online(t), "user_id" to t.id,
                    "distance_str" to distStr(t), "nick_color" to nickColor(t)).mapValues { it.value.toString() } + mapOf(
                    "album" to t.album.filter { it.priv == 0 }.map { mapOf("id" to it.id, "price" to 0f, "img_url" to it.url,
                        "is_free" to 1, "is_real" to it.real, "is_video" to 0, "is_illegal" to 0) },
                    "tags" to t.expect.split("/").filter { it.isNotEmpty() })
            },
            "site_rank" to db.active().sortedByDescending { it.created }.take(5).map {
                mapOf("color" to "#FF4D6A", "text" to "${it.nick} ${ago(it.created)}加入了Hi", "font" to "12") },
            "self_invite" to inviteList(u),
            "share_info" to shareInfo(u))
    }

    // ---- the caller's own profile ----
    route("user/simple-info-get") {
        val u = user
        val fans = db.active().count { it.follows.containsKey(u.id) }
        val friends = db.active().count { it.follows.containsKey(u.id) && u.follows.containsKey(it.id) }
        mapOf("user_id" to u.id, "avatar" to u.avatar, "nick" to u.nick, "bio" to u.bio, "sex" to u.sex,
            "sex_str" to (if (u.sex == 2) "男" else "女"), "nick_color" to nickColor(u), "real_is" to u.real,
            "vip_is" to u.vipIs, "vip_level" to (if (u.vip) u.vipLevel else 0), "live_location" to u.city,
            "base_str" to baseStr(u),
            "follow_data" to mapOf("total_love_me" to fans, "total_me_love" to u.follows.size, "total_friend" to friends),
            "album" to u.album.map { mapOf("id" to it.id, "price" to "0", "img_url" to it.url, "is_free" to 1, "is_real" to it.real,
                "is_video" to 0, "is_illegal" to 0, "is_private" to it.priv) })
    }
    route("user/base-info-get") {
        val u = user
        val side = option(if (u.sex == 1) "female" else "male")
        val mbv = { v: String, map: Any, tags: Boolean ->
            mapOf("value" to v, "value_map" to (if (tags) v.split("/").filter { it.isNotEmpty() }.map {
                mapOf("name" to it, "text_color" to "#FF4D6A", "background_color" to "#FFEEF1") } else emptyList()), "map" to map)
        }
        mapOf(
            "base" to mapOf("avatar" to bv(u.avatar), "nick" to bv(u.nick), "birthday" to bv(u.birthday),
                "stature" to mbv(u.stature, range("stature"), false), "weight" to mbv(u.weight, range("weight"), false),
                "live_addr_red" to bv(u.city), "profession" to bv(u.profession), "expect_red" to mbv(u.expect, side, true), "bio" to bv(u.bio)),
            "contact" to mapOf("qq" to bv(u.qq), "wechat" to bv(u.wechat), "hide_model" to bv(u.priv["hide_contact"] ?: "0")))
    }
    route("user/base-info-set") {
        val u = user
        val f = { k: String, set: (String) -> Unit -> if (k in p) set(this[k]) }
        f("nick") { u.nick = it.ifEmpty { fail("昵称不能为空") }.take(16) }
        f("birthday") { if (!Regex("\\d{4}-\\d{2}-\\d{2}").matches(it)) fail("生日格式不正确"); u.birthday = it }
        f("bio") { if (it.length > 200) fail("个人简介不能超过200字"); u.bio = it }
        f("avatar") { u.avatar = it }; f("stature") { u.stature = it }; f("weight") { u.weight = it }
        f("expect_red") { u.expect = it }; f("live_addr_red") { u.city = it }; f("profession") { u.profession = it }
        f("wechat") { u.wechat = it }; f("qq") { u.qq = it }
        Ok(null, "保存成功")
    }
    route("user/album-edit") {
        val u = user
        val entries = p.filterKeys { it.startsWith("album[") }.toList().sortedBy { it.first.filter(Char::isDigit).toIntOrNull() ?: 0 }
        val album = entries.map { (_, v) ->
            val o = runCatching { gson.fromJson(v, Map::class.java) }.getOrNull() ?: fail("相册参数格式不正确")
            val id = (o["id"] as? Number)?.toInt() ?: o["id"]?.toString()?.toIntOrNull() ?: fail("相册参数格式不正确")
            val priv = if ((o["private"] as? Number)?.toInt() == 1 || o["private"] == "1") 1 else 0
            u.album.firstOrNull { it.id == id }?.also { it.priv = priv }
                ?: db.res[id]?.takeIf { it.owner == u.id || it.owner == 0 }?.let { Photo(it.id, url(it), priv) }
                ?: fail("图片不存在")
        }
        if (album.size > 30) fail("相册最多30张")
        u.album.clear(); u.album += album.distinctBy { it.id }
        Ok(null, "相册已更新")
    }
}
