/*
 * Holds one user's detail payload: mutable like and self flags plus read-only base, basic,
 * contact, album, discover and share sections.
 */
package com.eltevo.hi.home.model

data class UserDetailDataModel(var is_like:Boolean,var is_self:Boolean,
                               val base_info: UserDetailBaseModel, val basic:List<UserDetailBasicModel>,
                               val contact:UserDetailContactModel,val album:List<UserDetailAlbumModel>,
                               val discover:UserDetailDiscoverModel,val share:UserDetailShareModel)
