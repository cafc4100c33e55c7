/*
 * Wraps Hawk storage with typed getters that fall back to an empty string, false or 0 for an
 * absent key, and setters that delete the key before storing.
 */
package com.eltevo.hi.common.util

import com.orhanobut.hawk.Hawk

class HawkUtil {

    companion object {

        /**
         * Every setter deletes the key before putting the new value under it.
         */
        fun putString(key: String, value: String) {
            Hawk.delete(key)
            Hawk.put(key, value)
        }

        fun getString(key: String): String {
            return Hawk.get(key, "")
        }

        fun putBool(key: String, value: Boolean) {
            Hawk.delete(key)
            Hawk.put(key, value)
        }

        fun getBool(key: String): Boolean {
            return Hawk.get(key, false)
        }

        fun putLong(key: String, value: Long) {
            Hawk.delete(key)
            Hawk.put(key, value)
        }

        fun getLong(key: String): Long {
            return Hawk.get(key, 0)
        }

        fun <T> put(key: String, value: T) {
            Hawk.delete(key)
            Hawk.put(key, value)
        }

        fun <T> get(key: String, defaultValue: T): T {
            return Hawk.get(key, defaultValue)
        }
    }
}
