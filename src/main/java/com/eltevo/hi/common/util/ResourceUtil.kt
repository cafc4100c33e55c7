package com.eltevo.hi.common.util

import android.content.res.Resources
import android.util.TypedValue

val Float.dp :Float
    get() {
        // Uses the system display metrics, so no Context is needed.
        val value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)
        return value
    }

val Int.dp :Int
    get() {
        // toInt truncates. 1 dp at density 2.625 gives 2 px, not 3.
        val value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()
        return value
    }

val Float.sp : Float
    get() {
        val value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, Resources.getSystem().displayMetrics)
        return value
    }

val Int.sp : Int
    get() {
        // sp also scales with the user's font size setting.
        val value = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()
        return value
    }
