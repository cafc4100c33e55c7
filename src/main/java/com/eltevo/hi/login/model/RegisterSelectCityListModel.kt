/*
 * Holds a name together with its son list of RegisterSelectCitySonModel entries.
 */
package com.eltevo.hi.login.model

data class RegisterSelectCityListModel(
    val name: String,
    val son: List<RegisterSelectCitySonModel>
)
