/*
 * Rewrites each form or multipart request body to carry sign, t and v fields, and leaves other
 * requests as they are. For form bodies it copies every field, hashes the fields through
 * mapToString, and appends sign, t and v. Multipart bodies get their parts copied and a fixed sign
 * text instead of a hash.
 */
package com.eltevo.hi.common.network

import com.google.gson.Gson
import com.eltevo.hi.common.util.AppUtil

import java.io.IOException
import java.util.Locale

import okhttp3.FormBody
import okhttp3.Interceptor
import okhttp3.MultipartBody
import okhttp3.Response

/**
 * 添加签名拦截器
 */
internal class SendMsgInterceptor : Interceptor {
    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {
        with(chain.request()) {
            //获取当前request
            val request = newBuilder()
            //获取当前时间戳
            val t = (System.currentTimeMillis() / 1000).toString()
            val version = AppUtil.getVersionName()
            val oldBody = body
            if (oldBody is FormBody) {
                //新建FormBody
                val newFormBody = FormBody.Builder()
                //保存参数用于计算签名
                val params = mutableMapOf<String, String>()
                //添加之前所有参数
                oldBody.run {
                    // Duplicate names are all kept in the form, but params keeps only the last
                    // value at the first key's position: name=A, name=B sends both yet signs
                    // {"name":"B"}.
                    for (index in 0 until oldBody.size) {
                        val key = oldBody.name(index)
                        val value = oldBody.value(index)
                        newFormBody.add(key, value)
                        params[key] = value
                    }
                }
                //生成签名
                val sign = mapToString(params)

                // If mapToString returns an empty string, the literal "sign" is sent instead.
                val signStr = if (sign.isEmpty()) "sign" else sign
                //添加签名
                newFormBody.add("sign", signStr)
                //添加时间戳
                newFormBody.add("t", t)
                //添加APP版本号
                newFormBody.add("v", version)
                //使用新的BODY替换
                request.method(method, newFormBody.build())
                return chain.proceed(request.build())
            }
            if (oldBody is MultipartBody) {
                //创建新的MultiBody
                val newFormBody = MultipartBody.Builder().setType(MultipartBody.FORM)
                //添加之前所有参数
                oldBody.parts.run {
                    for (index in 0..this.size - 1) {
                        newFormBody.addPart(oldBody.part(index))
                    }
                }
                newFormBody.addFormDataPart("sign", "sign")
                //添加时间戳
                newFormBody.addFormDataPart("t", t)
                //添加APP版本号
                newFormBody.addFormDataPart("v", version)
                //使用新的BODY替换
                request.method(method, newFormBody.build())
                return chain.proceed(request.build())
            }

        }
        // Bodies that are neither form nor multipart, including requests with no body, pass
        // through with no sign, t or v.
        return chain.proceed(chain.request())
    }

    /**
     * 参数转换为签名串
     */
    private fun mapToString(map: MutableMap<String, String>): String {
        // "key" goes into params only, not into newFormBody, so it enters the hash but is never
        // sent.
        map.put("key", "YOUR_SIGN_KEY")
        val json = Gson().toJson(map)
        // The whole JSON, values included, is lowercased before MD5, so "Abc" and "abc" sign
        // alike. Gson writes the entries in the map's insertion order, which is the form field
        // order.
        val lowerCase = json.lowercase(Locale.ROOT)
        return AppUtil.md5(lowerCase)
    }
}
