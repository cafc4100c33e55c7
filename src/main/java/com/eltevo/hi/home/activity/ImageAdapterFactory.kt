/*
 * Builds a new UserDetailImageAdapter on each call, so callers never share an instance.
 */
package com.eltevo.hi.home.activity

import com.eltevo.hi.home.adapter.UserDetailImageAdapter

internal object ImageAdapterFactory : (() -> UserDetailImageAdapter) {
    override fun invoke(): UserDetailImageAdapter {
        return UserDetailImageAdapter()
    }

}
