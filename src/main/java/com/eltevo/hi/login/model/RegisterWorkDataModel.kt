/*
 * Groups the perfix and color strings with a RegisterWorkProfessModel under profess.
 */
package com.eltevo.hi.login.model

data class RegisterWorkDataModel(
    val perfix: String,
    val color: String,
    val profess: RegisterWorkProfessModel
)
