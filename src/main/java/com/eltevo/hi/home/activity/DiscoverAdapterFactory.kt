/*
 * Builds a new UserDetailDiscoverAdapter on each call, so callers never share an instance.
 */
package com.eltevo.hi.home.activity

import com.eltevo.hi.home.adapter.UserDetailDiscoverAdapter

internal object DiscoverAdapterFactory : (() -> UserDetailDiscoverAdapter) {
    override fun invoke(): UserDetailDiscoverAdapter {
        return UserDetailDiscoverAdapter()
    }

}
