// Stand-in for Baidu's BDAbstractLocationListener: the Baidu location SDK can't be had here.
package com.baidu.location

abstract class BDAbstractLocationListener {
    abstract fun onReceiveLocation(location: BDLocation)
}
