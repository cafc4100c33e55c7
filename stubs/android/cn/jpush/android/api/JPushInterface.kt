// Stand-in for JPush's JPushInterface: the push service and its servers can't be had here. The alias
// the app binds to the signed-in user would live on JPush's servers; nothing here or in the app reads it
// back, so setAlias and deleteAlias keep nothing.
package cn.jpush.android.api

import android.content.Context

object JPushInterface {
    /** Binds [alias] to this device (sequence is the caller's request number). */
    @JvmStatic
    fun setAlias(context: Context, sequence: Int, alias: String) {}

    @JvmStatic
    fun deleteAlias(context: Context, sequence: Int) {}
}
