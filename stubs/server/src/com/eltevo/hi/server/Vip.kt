// Stand-in for the app's backend, which can't be had: VIP tiers, orders, contact unlocking and
// real-person verification.
package com.eltevo.hi.server

import com.google.gson.JsonObject

private fun HiServer.gears(): List<JsonObject> = data("vip").asJsonObject["price_gear"].asJsonArray.map { it.asJsonObject }

/** Marks order [sn] paid and extends its user's VIP by the tier's days. */
internal fun HiServer.pay(sn: String): Boolean {
    val o = db.orders[sn]?.takeIf { !it.paid } ?: return false
    val g = gears().first { it["id"].asString == o.gear }
    val u = db.users[o.uid] ?: return false
    o.paid = true
    u.vipUntil = maxOf(u.vipUntil, now()) + g["id_num"].asLong * 86_400_000L
    u.vipLevel = maxOf(u.vipLevel, g["level"].asInt)
    db.notify(u, "vip", "会员开通成功", "你已开通${g["id_name"].asString}，有效期至${fmt(u.vipUntil).take(10)}", "7", 0)
    return true
}

internal fun HiServer.vipRoutes() {
    route("sys/vip-list") {
        val u = user
        val v = data("vip").asJsonObject
        val days = if (u.vip) ((u.vipUntil - now()) / 86_400_000L + 1).toString() else "0"
        val until = if (u.vip) fmt(u.vipUntil) else ""
        mapOf(
            "base_info" to mapOf("nick" to u.nick, "avatar" to u.avatar, "surplus" to days, "vip_exp_date" to until.take(10),
                "vip_exp_time" to until, "vip_is" to u.vipIs, "real_is" to u.real, "vip_level" to (if (u.vip) u.vipLevel else 0).toString(),
                "expire" to (if (u.vip) "${until.take(10)}到期" else if (u.vipUntil > 0) "已过期" else "未开通"),
                "str_tips" to (if (u.vip) "会员剩余${days}天" else "开通会员，尊享全部特权")),
            "right" to mapOf("re_purchase" to v["re_purchase"], "right_str" to v["right_str"], "right_list" to v["right_list"],
                "price_gear" to gears().onEach { it.remove("level") }))
    }
    route("sys/payment-order-make") {
        val u = user
        val g = gears().firstOrNull { it["id"].asString == this["id"] } ?: fail("请选择会员套餐")
        if (this["amount"].toDoubleOrNull() != g["price"].asDouble) fail("订单金额不正确")
        val payment = this["payment"].takeIf { it == "alipay" || it == "wechat" } ?: fail("不支持的支付方式")
        val sn = fmt(now()).filter(Char::isDigit) + (100000 + rnd.nextInt(900000))
        db.orders[sn] = Order(sn, u.id, g["id"].asString, g["price"].asString, payment)
        val nonce = rndHex(32)
        val ts = (now() / 1000).toString()
        val qr = if (payment == "wechat") gson.toJson(mapOf("appid" to "wx0000000000000000", "partnerid" to "1900000000",
            "prepayid" to "wx$sn", "timestamp" to ts, "noncestr" to nonce, "sign" to sha("$sn$nonce$ts").take(32).uppercase()))
        else "app_id=2021000000000000&method=alipay.trade.app.pay&out_trade_no=$sn&total_amount=${g["price"].asString}&timestamp=$ts&sign=${sha(sn + ts)}"
        Ok(mapOf("qr_str" to qr, "order_sn" to sn), "下单成功")
    }
    route("sys/unlock-contact") {
        val u = user
        val t = target()
        val price = data("vip").asJsonObject["unlock_price"].asInt
        if (t == u) fail("不能解锁自己")
        if (!visible(t)) fail("对方已不可见")
        if (t.priv["hide_contact"] == "1") fail("对方已隐藏联系方式")
        if (t.wechat.isEmpty() && t.qq.isEmpty()) fail("对方尚未填写联系方式")
        val info = { ok: Boolean, tip: String -> mapOf("sweet_coin" to u.coins, "price" to price, "tip_str" to tip, "can_unlock" to ok,
            "pay_button_str" to "充值甜心币", "vip_button_str" to "开通会员免费解锁") }
        when {
            t.id in u.unlocked -> return@route Ok(info(true, "已解锁"), "已解锁")
            u.vip -> {}
            u.coins >= price -> u.coins -= price
            else -> fail("解锁需要${price}甜心币，你的余额不足", 400, info(false, "你有${u.coins}甜心币，解锁需要${price}甜心币"))
        }
        u.unlocked += t.id
        db.notify(t, "unlock", "联系方式被解锁", "${u.nick} 解锁了你的联系方式", "22", u.id)
        Ok(info(true, if (u.vip) "会员免费解锁" else "已消耗${price}甜心币"), "解锁成功")
    }
    route("auth/auth-token-get") {
        val u = user
        if (u.real == 1) fail("你已完成真人认证")
        u.authToken = rndHex(32)
        mapOf("token" to u.authToken, "bzid" to "hi-auth-" + u.id)
    }
    route("auth/user-auth-check") {
        val u = user
        if (u.real == 1) return@route Ok(null, "你已完成真人认证")
        if (u.authToken.isEmpty() || this["token"] != u.authToken) fail("认证已失效，请重新认证")
        val img = db.res[int("img_id", -1)]?.takeIf { it.owner == u.id && it.ufor == "auth" } ?: fail("请先上传认证照片")
        u.real = 1
        u.authToken = ""
        u.album.forEach { it.real = 1 }
        db.notify(u, "auth", "真人认证通过", "恭喜，你已通过真人认证（照片 ${img.id}）", "2", 0)
        Ok(null, "认证成功")
    }
}
