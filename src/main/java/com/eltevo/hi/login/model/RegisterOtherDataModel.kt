/*
 * Pairs two RegisterOtherItemModel entries, one under male and one under female.
 */
package com.eltevo.hi.login.model

data class RegisterOtherDataModel(
    val male: RegisterOtherItemModel,
    val female: RegisterOtherItemModel
)
