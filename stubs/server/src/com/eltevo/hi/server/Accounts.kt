// Stand-in for the app's backend, which can't be had: accounts, SMS codes, login, one-tap sign-in,
// the lookup lists, global settings and uploads.
package com.eltevo.hi.server

private fun Call.mobile(): String =
    this["mobile"].replace(" ", "").takeIf { Regex("1\\d{10}").matches(it) } ?: fail("请输入正确的手机号")

private fun Call.newPassword(): String {
    val p = this["password"]
    if (p.length !in 6..20) fail("密码长度应为6-20位")
    if ("cpassword" in this.p && this["cpassword"] != p) fail("两次输入的密码不一致")
    return p
}

/** Checks the SMS code in field `code` for [mobile]/[type]; [consume] uses it up. */
private fun Call.checkSms(mobile: String, type: String, consume: Boolean) {
    val code = this["code"].ifEmpty { fail("请输入验证码") }
    val key = "$mobile|$type"
    val sms = db.sms[key]?.takeIf { it.expires > now() } ?: fail("验证码已失效，请重新获取")
    if (sms.code != code) {
        if (++sms.tries >= 5) db.sms.remove(key)
        fail("验证码错误")
    }
    if (consume) db.sms.remove(key)
}

/** Attaches a pending third-party sign-in (fields `channel` + `token_id`) to [u]. */
private fun Call.bindPending(u: User) {
    val key = db.pendingBind.remove(this["token_id"]) ?: return
    if (key.startsWith(this["channel"] + ":")) db.bindings[key] = u.id
}

private fun Call.loggedIn(u: User, msg: String): Ok {
    val token = rndHex(40)
    db.tokens[token] = u.id
    u.lastSeen = now()
    coords?.let { u.lat = it.first; u.lon = it.second }
    return Ok(mapOf("token" to token, "password_set" to 1, "user" to storeUser(u), "res" to mapOf("token_id" to "")), msg)
}

internal fun HiServer.accountRoutes() {
    route("get-sms") {
        val m = mobile()
        val type = this["type"].ifEmpty { "verify_code" }
        if (type == "verify_code" && db.byMobile(m) != null) fail("该手机号已注册，请直接登录")
        if (type == "find_password" && db.byMobile(m) == null) fail("该手机号尚未注册")
        val code = (1..4 + rnd.nextInt(3)).map { rnd.nextInt(10) }.joinToString("")
        db.sms["$m|$type"] = Sms(code, now() + 10 * 60_000)
        db.lastSms[m] = code
        println("SMS to $m: $code")
        Ok(null, "验证码已发送")
    }
    route("sms-check") {
        checkSms(mobile(), this["type"].ifEmpty { "verify_code" }, false)
        Ok(null, "验证成功")
    }
    route("user/register") {
        val m = mobile()
        if (db.byMobile(m) != null) fail("该手机号已注册，请直接登录")
        val pw = newPassword()
        val nick = this["nick"].ifEmpty { fail("请填写昵称") }.take(16)
        val sex = this["sex"].toIntOrNull()?.takeIf { it == 1 || it == 2 } ?: fail("请选择性别")
        val birthday = this["birthday"].ifEmpty { "1998-01-01" }
        if (!Regex("\\d{4}-\\d{2}-\\d{2}").matches(birthday)) fail("生日格式不正确")
        checkSms(m, "verify_code", true)
        val u = User(db.id(), m, pw, nick, sex)
        db.users[u.id] = u
        u.birthday = birthday; u.wechat = this["wechat"]; u.city = this["live_addr_red"]; u.profession = this["profession"]
        u.expect = this["expect_red"]; u.avatar = this["avatar"]
        for (id in albumIds(this["album"])) db.res[id]?.takeIf { it.owner == 0 }?.let { u.album += Photo(it.id, url(it)) }
        bindPending(u)
        loggedIn(u, "注册成功")
    }
    route("user/login") {
        val m = mobile()
        val u = db.byMobile(m) ?: fail(if (db.users.values.any { it.mobile == m }) "该账号已注销" else "该手机号尚未注册")
        if (!u.checkPassword(this["password"])) fail("手机号或密码错误")
        bindPending(u)
        loggedIn(u, "登录成功")
    }
    route("user/fast-register") {
        val type = this["type"].takeIf { it == "wechat" || it == "qq" } ?: fail("不支持的登录方式")
        val key = "$type:" + this["verify_str"].ifEmpty { fail("授权失败，请重试") }
        val u = db.bindings[key]?.let { db.users[it] }?.takeIf { !it.closed }
        if (u != null) return@route loggedIn(u, "登录成功")
        val tokenId = rndHex(24)
        db.pendingBind[tokenId] = key
        Ok(mapOf("token" to "", "password_set" to 0, "user" to null, "res" to mapOf("token_id" to tokenId)), "请绑定手机号")
    }
    route("user/forget-password") {
        val m = mobile()
        val u = db.byMobile(m) ?: fail("该手机号尚未注册")
        val pw = newPassword()
        checkSms(m, "find_password", true)
        u.setPassword(pw)
        db.revoke(u)
        Ok(mapOf("token" to "", "password_set" to 1, "user" to null), "密码已重置，请重新登录")
    }
    route("user/password-set") {
        val u = user
        u.setPassword(newPassword())
        db.revoke(u)
        Ok(null, "密码修改成功，请重新登录")
    }
    route("user/account-close") {
        val u = user
        u.closed = true
        db.revoke(u)
        db.bindings.values.removeAll { it == u.id }
        db.users.values.forEach { it.follows.remove(u.id) }
        Ok(null, "账号已注销")
    }

    route("lib/cities") { data("cities") }
    route("lib/profession") { data("professions") }
    route("lib/options") { data("options").asJsonObject.let { mapOf("male" to it["male"], "female" to it["female"]) } }
    route("sys/global-settings") { data("global") }

    // Uploads: the kind comes from the `ufor` query, else the `ufor` part, else the path.
    for (path in listOf("user/avatar/avatar", "user/upload/avatar", "user/upload/album", "user/upload/upload", "user/upload/feedback")) {
        route(path) {
            val ufor = query["ufor"] ?: this["ufor"].ifEmpty { path.substringAfterLast('/') }
            val owner = if (ufor == "auth") user.id else me?.id ?: 0
            val parts = files.filter { it.name.startsWith("file") && it.bytes.isNotEmpty() }.ifEmpty { fail("请选择要上传的图片") }
            parts.map { f ->
                val name = f.fileName.replace(Regex("[^A-Za-z0-9._-]"), "_").ifEmpty { "file" }
                val r = Res(db.id(), owner, ufor, name, f.bytes)
                db.res[r.id] = r
                mapOf("img_url" to url(r), "is_real" to 0, "name" to f.fileName, "path" to "files/${r.id}/$name",
                    "resource_id" to r.id, "usefor" to ufor)
            }
        }
    }
}

/** The ids in an `album` field: JSON `[{"id":"12"},…]`. */
internal fun HiServer.albumIds(json: String): List<Int> = if (json.isBlank()) emptyList() else runCatching {
    gson.fromJson(json, List::class.java).mapNotNull { (it as? Map<*, *>)?.get("id")?.toString()?.toDoubleOrNull()?.toInt() }
}.getOrElse { fail("相册参数格式不正确") }
