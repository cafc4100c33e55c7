// Stand-in for the app's backend, which can't be had: the in-memory state and the shared views of users.
package com.eltevo.hi.server

import java.security.MessageDigest
import java.security.SecureRandom
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.util.Date
import kotlin.math.*

internal val rnd = SecureRandom()
internal fun now() = System.currentTimeMillis()
internal fun today() = LocalDate.now().toString()
internal fun rndHex(n: Int) = (1..n).map { "0123456789abcdef"[rnd.nextInt(16)] }.joinToString("")
internal fun sha(s: String) = MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

class Photo(val id: Int, val url: String, var priv: Int = 0, var real: Int = 0)
class Res(val id: Int, val owner: Int, val ufor: String, val name: String, val bytes: ByteArray)
class Sms(val code: String, val expires: Long, var tries: Int = 0)
class Visit(val from: Int, val to: Int, var at: Long)
class Order(val sn: String, val uid: Int, val gear: String, val amount: String, val payment: String, var paid: Boolean = false)
class Notice(val uid: Int, val event: String, val title: String, val cont: String, val scheme: String, val schemeId: Int, val at: Long = now())
class Feedback(val uid: Int, val type: String, val cate: String, val cont: String, val shoots: List<String>, val typeId: String = "")

class User(val id: Int, var mobile: String, password: String, var nick: String, var sex: Int) {
    private val salt = rndHex(8)
    private var hash = sha(salt + password)
    var avatar = ""; var birthday = "1998-01-01"; var city = ""; var profession = ""; var expect = ""
    var stature = ""; var weight = ""; var bio = ""; var wechat = ""; var qq = ""
    var lat = 0.0; var lon = 0.0; var lastSeen = now(); var alwaysOnline = false; var created = now()
    var vipUntil = 0L; var vipLevel = 0; var real = 0; var coins = 0; var closed = false; var invitedBy = 0
    val inviteCode = rndHex(6).uppercase(); val rongToken get() = "hi_$id"; var authToken = ""
    val album = ArrayList<Photo>()
    val follows = LinkedHashMap<Int, Long>()           // user id -> since
    val blocks = LinkedHashMap<Int, Long>()
    val unlocked = HashSet<Int>()                      // users whose contact this user unlocked
    val priv = HashMap<String, String>(); val notice = HashMap<String, String>()
    val used = HashMap<String, MutableSet<Int>>()      // "view|2024-05-01" -> users seen that day
    val vip get() = vipUntil > now()
    val vipIs get() = if (vip) 1 else 0
    fun checkPassword(p: String) = sha(salt + p) == hash
    fun setPassword(p: String) { hash = sha(salt + p) }
    val age: Int get() = runCatching { LocalDate.now().year - birthday.take(4).toInt() }.getOrDefault(0)
    val online get() = alwaysOnline || now() - lastSeen < 15 * 60_000
}

class Post(val id: Int, val uid: Int, val cont: String, val album: List<String>, val location: Map<String, String>,
           val commentOn: Boolean, val at: Long = now()) {
    val zans = LinkedHashSet<Int>()
}

class Comment(val id: Int, val postId: Int, val uid: Int, val text: String, val at: Long = now()) {
    val zans = LinkedHashSet<Int>()
}

class Db {
    private var nextId = 1000
    fun id() = nextId++
    val users = LinkedHashMap<Int, User>()
    val tokens = HashMap<String, Int>()
    val sms = HashMap<String, Sms>()            // "mobile|type"
    val lastSms = HashMap<String, String>()
    val res = HashMap<Int, Res>()
    val posts = LinkedHashMap<Int, Post>()
    val comments = LinkedHashMap<Int, Comment>()
    val visits = ArrayList<Visit>()
    val orders = LinkedHashMap<String, Order>()
    val notices = ArrayList<Notice>()
    val feedback = ArrayList<Feedback>()
    val bindings = HashMap<String, Int>()       // "wechat:<verify_str>" -> user id
    val pendingBind = HashMap<String, String>() // token_id -> binding key
    fun byMobile(m: String) = users.values.firstOrNull { it.mobile == m && !it.closed }
    fun active() = users.values.filter { !it.closed }
    fun revoke(u: User) = tokens.values.removeAll { it == u.id }
    /** A notice for [to] unless [to] turned off that kind (hide_<event>_push); [scheme]/[id] say where it leads. */
    fun notify(to: User, event: String, title: String, cont: String, scheme: String, id: Int) {
        if (to.notice["hide_${event}_push"] != "1") notices += Notice(to.id, event, title, cont, scheme, id)
    }
}

// ---- formatting ----

internal fun fmt(ms: Long): String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date(ms))

internal fun ago(ms: Long): String {
    val m = (now() - ms) / 60_000
    return when {
        m < 1 -> "刚刚"; m < 60 -> "${m}分钟前"; m < 24 * 60 -> "${m / 60}小时前"; m < 30 * 24 * 60 -> "${m / 1440}天前"
        else -> SimpleDateFormat("yyyy-MM-dd").format(Date(ms))
    }
}

internal fun <T> List<T>.page(page: Int, size: Int = 20): List<T> = drop((page - 1) * size).take(size)

internal fun constellation(birthday: String): String {
    val md = birthday.drop(5).replace("-", "").toIntOrNull() ?: return ""
    val ends = intArrayOf(120, 219, 321, 420, 521, 622, 723, 823, 923, 1024, 1123, 1222)
    val names = "摩羯座,水瓶座,双鱼座,白羊座,金牛座,双子座,巨蟹座,狮子座,处女座,天秤座,天蝎座,射手座,摩羯座".split(",")
    return names[ends.indexOfFirst { md < it }.let { if (it < 0) 12 else it }]
}

// ---- views of users, as the app's models read them ----

/** Where the caller is: the coordinates header, else the caller's last known place. */
internal fun Call.here(): Pair<Double, Double>? = coords ?: me?.takeIf { it.lat != 0.0 }?.let { it.lat to it.lon }

internal fun Call.km(u: User): Double {
    val h = here() ?: return 1e9
    if (u.lat == 0.0) return 1e9
    val r = PI / 180
    val a = sin((u.lat - h.first) * r / 2).pow(2) + cos(h.first * r) * cos(u.lat * r) * sin((u.lon - h.second) * r / 2).pow(2)
    return 6371 * 2 * asin(sqrt(a))
}

internal fun Call.distStr(u: User): String {
    if (u == me) return ""
    if (u.priv["hide_distance"] == "1") return "保密"
    val k = km(u)
    return when { k > 1e8 -> "未知"; k < 1 -> "${(k * 1000).roundToInt()}m"; else -> "%.1fkm".format(k) }
}

/** PrivateChateDetailModel. */
internal fun Call.chatInfo(t: User) = mapOf("online" to online(t), "location" to t.city, "real_is" to t.real)
internal fun Call.online(u: User) = if (u.online && (u == me || u.priv["hide_online"] != "1")) 1 else 0
internal fun nickColor(u: User) = if (u.vip) "#FF4D6A" else "#333333"
internal fun baseStr(u: User) = listOf(if (u.age > 0) "${u.age}岁" else "", u.stature, u.profession).filter { it.isNotEmpty() }.joinToString(" · ")
internal fun shortStr(u: User) = listOf(if (u.age > 0) "${u.age}岁" else "", u.city).filter { it.isNotEmpty() }.joinToString(" · ")

/** Neither side blocked the other. */
internal fun Call.visible(u: User) = !u.closed && me.let { it == null || (u.id !in it.blocks && it.id !in u.blocks) }

internal fun storeUser(u: User) = mapOf(
    "sweet_coin" to u.coins, "nick" to u.nick, "mobile" to u.mobile, "avatar" to u.avatar, "sex" to u.sex, "online" to 1,
    "status" to 1, "birthday" to u.birthday, "constellation" to constellation(u.birthday), "invited" to u.invitedBy.toString(),
    "platform_id" to 1, "uinvite_code" to u.inviteCode, "rong_token" to u.rongToken, "user_id" to u.id)

/** DynamicItemUserInfoModel. */
internal fun Call.brief(u: User) = mapOf("avatar" to u.avatar, "online" to online(u), "nick" to u.nick,
    "vip_is" to u.vipIs, "base_str" to baseStr(u), "user_id" to u.id.toString())

/** DynamicDetailInfoModel. */
internal fun Call.detailUser(u: User) = mapOf("user_id" to u.id.toString(), "avatar" to u.avatar, "online" to online(u),
    "nick" to u.nick, "nick_color" to nickColor(u), "base_str" to baseStr(u), "live_city" to u.city)

/** UserInfo (the follow/fan/friend/block/visitor lists). */
internal fun Call.listUser(u: User, at: Long) = mapOf("user_id" to u.id, "nick" to u.nick, "avatar" to u.avatar,
    "live_city" to u.city, "base_str_short" to shortStr(u), "distance_str" to distStr(u), "online" to online(u),
    "profession" to u.profession, "time_str" to ago(at))

internal fun HiServer.share(title: String, text: String, avatar: String, path: String) = mapOf(
    "url" to mapOf("qq" to "${baseUrl}share/$path?from=qq", "wechat" to "${baseUrl}share/$path?from=wechat"),
    "title" to title, "text" to text, "avatar" to avatar)

internal fun jump(scheme: String = "", id: Int = 0, url: String = "") = mapOf("jump" to (scheme.isNotEmpty() || url.isNotEmpty()),
    "jump_scheme" to scheme, "jump_scheme_id" to id, "jump_tip" to "查看", "jump_title" to "", "jump_url" to url)

/** Counts a non-VIP user's daily free [type] ("view" / "im") towards [target]; 80000 once the quota is used up. */
internal fun Call.useQuota(u: User, type: String, target: Int) {
    if (u.vip || u.id == target) return
    val seen = u.used.getOrPut("$type|${today()}") { HashSet() }
    if (target in seen) return
    if (seen.size >= s.quota) fail(if (type == "view") "今日免费查看${s.quota}次已用完，开通会员无限查看" else "今日免费私聊${s.quota}人已用完，开通会员无限畅聊", 80000)
    seen += target
}
