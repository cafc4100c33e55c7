// Stand-in for the app's backend, which can't be had: the HTTP server, request parsing, routing and replies.
package com.eltevo.hi.server

import com.google.gson.GsonBuilder
import com.google.gson.JsonElement
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import okhttp3.MultipartReader
import okio.buffer
import okio.source
import java.io.ByteArrayOutputStream
import java.io.DataOutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.nio.ByteBuffer
import java.util.concurrent.Executors
import java.util.zip.CRC32
import java.util.zip.DeflaterOutputStream

/** A refused call: answered with [code] (50000 session invalid, 80000 VIP needed, else e.g. 400) and [message]. */
class ApiError(val code: Int, override val message: String, val data: Any? = null) : Exception(message)

fun fail(msg: String, code: Int = 400, data: Any? = null): Nothing = throw ApiError(code, msg, data)

/** A successful answer with its own msg. */
class Ok(val data: Any?, val msg: String)

class Upload(val name: String, val fileName: String, val bytes: ByteArray)

/** One API call: its form fields, query, uploaded files and the caller (from the Bearer token). */
class Call(val s: HiServer, val p: Map<String, String>, val query: Map<String, String>, val files: List<Upload>,
           token: String?, val coords: Pair<Double, Double>?) {
    val db get() = s.db
    val me: User? = token?.let { db.tokens[it] }?.let { db.users[it] }?.takeIf { !it.closed }
    val user: User get() = me ?: fail("登录已失效，请重新登录", 50000)
    operator fun get(k: String) = p[k]?.trim() ?: ""
    fun int(k: String, def: Int = 0) = this[k].toIntOrNull() ?: def
    val page get() = maxOf(1, int("page", 1))
    /** The user named by the field (default `user_id`), bare or "hi_"-prefixed. */
    fun target(k: String = "user_id"): User =
        db.users[this[k].removePrefix("hi_").toIntOrNull() ?: -1]?.takeIf { !it.closed } ?: fail("用户不存在")
}

typealias Handler = Call.() -> Any?

class HiServer(private val port: Int = 0) {
    internal val db = Db()
    private val routes = HashMap<String, Handler>()
    internal val gson = GsonBuilder().serializeNulls().disableHtmlEscaping().create()
    private val files = HashMap<String, JsonElement>()

    /** "http://127.0.0.1:<port>/" once started. */
    var baseUrl: String = ""
        private set

    /** Daily free views and free chat partners for a non-VIP user (system property hi.quota, default 10). */
    @Volatile var quota = Integer.getInteger("hi.quota", 10)

    init {
        accountRoutes(); userRoutes(); communityRoutes(); messageRoutes(); mineRoutes(); vipRoutes()
    }

    internal fun route(path: String, h: Handler) { routes["/api/$path"] = h }

    /** A data file from server-data/ (with "{base}" replaced by [baseUrl]). */
    internal fun data(name: String): JsonElement = files.getOrPut(name) {
        val text = HiServer::class.java.getResource("/server-data/$name.json")!!.readText()
        JsonParser.parseString(text.replace("{base}", baseUrl))
    }.deepCopy()

    fun start(): HiServer {
        val h = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50)
        h.createContext("/") { ex -> try { handle(ex) } finally { ex.close() } }
        h.executor = Executors.newCachedThreadPool { r -> Thread(r, "hi-server").apply { isDaemon = true } }
        h.start()
        baseUrl = "http://127.0.0.1:${h.address.port}/"
        synchronized(db) { files.clear(); if (db.users.isEmpty()) seed() }
        return this
    }

    /** The last SMS code this server sent to [mobile] (any type), or null. */
    fun smsCode(mobile: String): String? = synchronized(db) { db.lastSms[mobile] }

    /** The last feedback or report sent (tests read what the app uploaded). */
    fun lastFeedback(): Feedback? = synchronized(db) { db.feedback.lastOrNull() }

    /** Marks an order paid as the payment provider would, granting its VIP tier. False if unknown. */
    fun payOrder(orderSn: String): Boolean = synchronized(db) { pay(orderSn) }

    /** The feedback and reports user [userId] sent, oldest first (what the support staff would read). */
    fun feedbackOf(userId: Int): List<Feedback> = synchronized(db) { db.feedback.filter { it.uid == userId } }

    private fun handle(ex: HttpExchange) {
        val path = ex.requestURI.path
        try {
            if (ex.requestMethod == "GET" || ex.requestMethod == "HEAD") return serveFile(ex, path)
            val query = parseForm(ex.requestURI.rawQuery ?: "")
            val ct = ex.requestHeaders.getFirst("Content-Type") ?: ""
            val form = HashMap<String, String>()
            val uploads = ArrayList<Upload>()
            if (ct.startsWith("multipart/", true)) readMultipart(ex, ct, form, uploads)
            else form.putAll(parseForm(String(ex.requestBody.readBytes(), Charsets.UTF_8)))
            val token = ex.requestHeaders.getFirst("Authorization")?.removePrefix("Bearer")?.trim()
            val coords = (ex.requestHeaders.getFirst("coordinates") ?: "").split(",")
                .mapNotNull { it.trim().toDoubleOrNull() }.takeIf { it.size == 2 && it[0] != 0.0 }?.let { it[0] to it[1] }
            val h = routes[path]
            val out = synchronized(db) {
                val c = Call(this, form, query, uploads, token, coords)
                c.me?.let { u -> u.lastSeen = now(); coords?.let { u.lat = it.first; u.lon = it.second } }
                try {
                    if (h == null) reply(404, "接口不存在: $path", null)
                    else when (val r = c.h()) { is Ok -> reply(200, r.msg, r.data) else -> reply(200, "success", r) }
                } catch (e: ApiError) { reply(e.code, e.message, e.data) }
            }
            println("POST $path -> ${out.substring(0, minOf(out.length, 60))}")
            send(ex, 200, "application/json; charset=utf-8", out.toByteArray())
        } catch (e: Exception) {
            e.printStackTrace()
            send(ex, 200, "application/json; charset=utf-8", reply(500, "服务器错误: $e", null).toByteArray())
        }
    }

    private fun reply(code: Int, msg: String, data: Any?) =
        gson.toJson(mapOf("code" to code, "msg" to msg, "data" to data))

    private fun parseForm(s: String): Map<String, String> = s.split("&").filter { it.isNotEmpty() }.associate {
        val i = it.indexOf('=')
        val d = { x: String -> URLDecoder.decode(x, "UTF-8") }
        if (i < 0) d(it) to "" else d(it.substring(0, i)) to d(it.substring(i + 1))
    }

    private fun readMultipart(ex: HttpExchange, ct: String, form: MutableMap<String, String>, out: MutableList<Upload>) {
        val boundary = Regex("boundary=\"?([^\";]+)").find(ct)?.groupValues?.get(1) ?: return
        MultipartReader(ex.requestBody.source().buffer(), boundary).use { r ->
            while (true) {
                val part = r.nextPart() ?: break
                val cd = part.headers["Content-Disposition"] ?: ""
                val name = Regex("(?:^|;)\\s*name=\"([^\"]*)\"").find(cd)?.groupValues?.get(1) ?: ""
                val fileName = Regex("filename=\"([^\"]*)\"").find(cd)?.groupValues?.get(1)
                val bytes = part.body.readByteArray()
                if (fileName == null) form[name] = String(bytes, Charsets.UTF_8) else out += Upload(name, fileName, bytes)
            }
        }
    }

    /** GET /files/<id>/<name>: an uploaded file; GET /img/<name>.png: a generated placeholder picture. */
    private fun serveFile(ex: HttpExchange, path: String) {
        val parts = path.trim('/').split("/")
        if (parts.size >= 2 && parts[0] == "img") return send(ex, 200, "image/png", png(parts[1].hashCode()))
        val res = if (parts.size >= 2 && parts[0] == "files") synchronized(db) { db.res[parts[1].toIntOrNull()] } else null
        if (res == null) send(ex, 404, "text/plain", "not found".toByteArray())
        else send(ex, 200, mime(res.bytes), res.bytes)
    }

    private fun send(ex: HttpExchange, status: Int, type: String, body: ByteArray) {
        ex.responseHeaders.set("Content-Type", type)
        if (ex.requestMethod == "HEAD") { ex.sendResponseHeaders(status, -1); return }
        ex.sendResponseHeaders(status, body.size.toLong())
        ex.responseBody.write(body)
    }

    internal fun url(r: Res) = "${baseUrl}files/${r.id}/${r.name}"
}

private fun mime(b: ByteArray) = String(b.copyOf(12), Charsets.ISO_8859_1).let {
    when { it.startsWith("\u0089PNG") -> "image/png"; it.startsWith("\u00FF\u00D8") -> "image/jpeg"; it.startsWith("GIF") -> "image/gif"
        it.endsWith("WEBP") -> "image/webp"; else -> "application/octet-stream" }
}

/** A 64x64 PNG in one colour picked from [seed]. */
internal fun png(seed: Int): ByteArray {
    val n = 64
    val rgb = intArrayOf(0xF8B4C0, 0xB4D8F8, 0xC8F0B4, 0xF8E0A8, 0xD8C0F8, 0xA8E8E0)[(seed and 0xffff) % 6]
    val raw = ByteArrayOutputStream()
    DeflaterOutputStream(raw).use { z ->
        repeat(n) { z.write(0); repeat(n) { z.write(rgb shr 16 and 255); z.write(rgb shr 8 and 255); z.write(rgb and 255) } }
    }
    val out = ByteArrayOutputStream()
    val d = DataOutputStream(out)
    d.write(byteArrayOf(-119, 80, 78, 71, 13, 10, 26, 10))
    fun chunk(type: String, b: ByteArray) {
        val t = type.toByteArray()
        d.writeInt(b.size); d.write(t); d.write(b)
        d.writeInt(CRC32().apply { update(t); update(b) }.value.toInt())
    }
    chunk("IHDR", ByteBuffer.allocate(13).putInt(n).putInt(n).put(8).put(2).put(0).put(0).put(0).array())
    chunk("IDAT", raw.toByteArray())
    chunk("IEND", ByteArray(0))
    return out.toByteArray()
}
