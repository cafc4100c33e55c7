// Stand-in for XPopupExt 0.0.8 CommonPickerListener: the library is not served by any reachable registry.
// The app only names the type (in a setter that ignores it); nothing calls or implements its methods.
package com.lxj.xpopupext.listener

interface CommonPickerListener
