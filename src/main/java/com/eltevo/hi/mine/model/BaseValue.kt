package com.eltevo.hi.mine.model

/**
 * One profile entry as the server holds it.
 */
data class BaseValue(val value: String)
