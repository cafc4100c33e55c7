/*
 * Carries six non-null strings: app and partner ids, prepay id, timestamp, nonce and signature.
 */
package com.eltevo.hi.mine.model

data class PaymentWxResult(
    val appid:String,
    val partnerid:String,
    val prepayid:String,
    val timestamp:String,
    val noncestr:String,
    val sign:String
)
