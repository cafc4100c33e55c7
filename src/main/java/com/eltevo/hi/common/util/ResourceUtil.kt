/*
 * Converts dp and sp values to pixels using the system Resources display metrics rather than any
 * context.
 */
package com.eltevo.hi.common.util

import android.content.res.Resources
import android.util.TypedValue

val Float.dp :Float
    get() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this, Resources.getSystem().displayMetrics)
    }

val Int.dp :Int
    get() {
        // The Int forms cut off the fraction: at density 1.5, 3.dp is 4.5 and becomes 4.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()
    }

val Float.sp : Float
    get() {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this, Resources.getSystem().displayMetrics)
    }

val Int.sp : Int
    get() {
        // sp also applies the font scale, so it can differ from dp for the same number.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, this.toFloat(), Resources.getSystem().displayMetrics).toInt()
    }
