/*
 * Pairs one main string with a sub list of strings.
 */
package com.eltevo.hi.login.model

data class RegisterWorkProfessModel(
    val main: String,
    val sub: List<String>
)
