/*
 * Tests the app's two OkHttp interceptors without a network. Each request passes through the
 * interceptor under test and then through a final interceptor that records the request in sent and
 * returns a canned JSON answer. SendMsgInterceptor must add sign, t and v to form and multipart
 * bodies. ResponseInterceptor must send the user to the welcome screen when the answer's code is
 * 50000.
 */
package com.eltevo.hi.common.network

import com.eltevo.hi.common.model.ManagerUser
import com.eltevo.hi.login.activity.WelcomeActivity
import com.eltevo.hi.Screen
import com.google.gson.Gson
import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.math.BigInteger
import java.security.MessageDigest

@RunWith(RobolectricTestRunner::class)
class SignedRequestTest {
    /**
     * The request as it left the interceptor under test. It is set again by each send call.
     */
    private var sent: Request? = null

    /** Sends [body] through the app's [interceptor] to an end that answers [answer]. */
    private fun send(interceptor: Interceptor, body: okhttp3.RequestBody, answer: String = "{\"code\":200,\"msg\":\"\"}") {
        // The second interceptor ends the chain and never calls proceed, so nothing leaves the
        // machine. Its status is always 200; only the body's JSON code varies.
        val client = OkHttpClient.Builder().addInterceptor(interceptor).addInterceptor {
            sent = it.request()
            Response.Builder().request(it.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(answer.toResponseBody("application/json".toMediaType())).build()
        }.build()
        // The response is closed at once. The test reads only the recorded request, or the screen
        // that ResponseInterceptor starts.
        client.newCall(Request.Builder().url("http://127.0.0.1/api/x").post(body).build()).execute().close()
    }

    private fun form(): Map<String, String> {
        // The cast holds only if the interceptor rebuilds a form body as a FormBody.
        val body = sent!!.body as FormBody
        return (0 until body.size).associate { body.name(it) to body.value(it) }
    }

    @Test
    fun formBodyGetsTheSignOverItsFieldsAndTheTimeAndVersion() {
        send(SendMsgInterceptor(), FormBody.Builder().add("mobile", "13800000000").add("type", "Verify_Code").build())
        val fields = form()
        // The expected sign is worked out here from the fields in the order they were sent, with a
        // "key" entry added last. They are turned into JSON with Gson, lowercased as a whole, and
        // hashed with MD5.
        val json = Gson().toJson(linkedMapOf("mobile" to "13800000000", "type" to "Verify_Code", "key" to "YOUR_SIGN_KEY"))
        // BigInteger drops leading zero digits, so a digest whose first byte is 0x0f would print
        // only 31 hex chars; padStart restores 32.
        val md5 = BigInteger(1, MessageDigest.getInstance("MD5").digest(json.lowercase().toByteArray())).toString(16).padStart(32, '0')
        assertEquals(md5, fields["sign"])
        assertEquals("1.0.0", fields["v"])
        // t is in seconds, not milliseconds, and may drift from the test's clock by up to 5
        // seconds.
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - fields["t"]!!.toLong()) <= 5)
    }

    @Test
    fun multipartBodyGetsTheLiteralSign() {
        // A multipart upload is not hashed; its sign part carries the literal word "sign".
        send(SendMsgInterceptor(), MultipartBody.Builder().setType(MultipartBody.FORM).addFormDataPart("ufor", "album").build())
        val parts = (sent!!.body as MultipartBody).parts.map {
            val value = Buffer().also { b -> it.body.writeTo(b) }.readUtf8()
            // Each part's name is taken from the quoted name in its Content-Disposition header,
            // e.g. form-data; name="ufor" gives ufor.
            it.headers!!["Content-Disposition"]!!.substringAfter("name=\"").substringBefore("\"") to value
        }.toMap()
        assertEquals("sign", parts["sign"])
        assertEquals("album", parts["ufor"])
        assertEquals("1.0.0", parts["v"])
    }

    @Test
    fun invalidSessionSendsTheUserToTheWelcomeScreen() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // A non-empty token stands for a signed-in user whose session the server then rejects.
        ManagerUser.updateToken("stale")
        // A code of 200 must start nothing.
        send(ResponseInterceptor(), FormBody.Builder().build(), "{\"code\":200,\"msg\":\"ok\",\"data\":null}")
        Screen.idle()
        assertNull(app.nextStartedActivity)

        // The code 50000 is what ResponseInterceptor treats as an invalid session.
        send(ResponseInterceptor(), FormBody.Builder().build(), "{\"code\":50000,\"msg\":\"请重新登录\",\"data\":null}")
        Screen.idle()
        // Screen.next fails unless the started intent names WelcomeActivity. It then brings that
        // screen up.
        val welcome = Screen.next(WelcomeActivity::class.java)
        assertTrue(Screen.texts(welcome).containsAll(listOf("登录", "注册")))
        assertFalse(welcome.isFinishing)
        // Only one screen is started, not one per interceptor or per retry.
        assertNull(app.nextStartedActivity)

        // A longer answer, its code after the first 64 characters.
        ManagerUser.updateToken("stale")
        // Here the code comes after the first 64 characters, so an interceptor that only looked at
        // the start of the body would not see it.
        send(ResponseInterceptor(), FormBody.Builder().build(),
            "{\"msg\":\"登录信息已过期，请重新登录\",\"time\":\"2026-12-17 22:00:00\",\"request_id\":\"a1b2c3d4e5f6\",\"code\":50000,\"data\":null}")
        Screen.idle()
        assertTrue(Screen.texts(Screen.next(WelcomeActivity::class.java)).containsAll(listOf("登录", "注册")))
    }
}
