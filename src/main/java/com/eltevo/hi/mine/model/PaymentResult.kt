/*
 * Holds a payment QR string and its order serial number.
 */
package com.eltevo.hi.mine.model

data class PaymentResult(
    val qr_str:String,
    val order_sn:String
)
