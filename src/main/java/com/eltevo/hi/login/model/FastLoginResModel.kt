/*
 * Carries the single token_id string found in FastLoginDataModel's res field.
 */
package com.eltevo.hi.login.model

data class FastLoginResModel(
    val token_id: String
)
