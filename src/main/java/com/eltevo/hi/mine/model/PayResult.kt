/*
 * Copies the resultStatus, result and memo entries of a payment result map into strings. Any other
 * key is ignored.
 */
package com.eltevo.hi.mine.model

/**
 * 支付宝支付结果：读取 payV2 返回的 map。A missing key reads as "".
 */
class PayResult(rawResult: Map<String?, String?>?) {
    var resultStatus: String = ""
    var result: String = ""
    var memo: String = ""

    init {
        // A null map, a missing key or a null value each leave that field as "".
        rawResult?.forEach { (key, value) ->
            when (key) {
                "resultStatus" -> resultStatus = value ?: ""
                "result" -> result = value ?: ""
                "memo" -> memo = value ?: ""
            }
        }
    }

    override fun toString(): String {
        return "resultStatus={$resultStatus};memo={$memo};result={$result}"
    }
}
