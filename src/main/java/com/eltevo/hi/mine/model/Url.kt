/*
 * Pairs a qq string and a wechat string, both non-null.
 */
package com.eltevo.hi.mine.model

data class Url(
        val qq: String,
        val wechat: String
)
