package com.eltevo.hi.mine.model

/**
 * It shares its simple name with com.eltevo.hi.base.model.BaseModel, so the result models name that
 * one in full.
 */
abstract class BaseModel(){

}
