package com.eltevo.hi.home.model

/**
 * An entry of a profile's basic list; no screen reads its fields.
 */
class UserDetailBasicModel
