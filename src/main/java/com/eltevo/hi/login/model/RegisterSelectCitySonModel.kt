package com.eltevo.hi.login.model

/**
 * A city within a RegisterSelectCityListModel entry.
 */
data class RegisterSelectCitySonModel(val name: String)
