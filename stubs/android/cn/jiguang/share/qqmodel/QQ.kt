// Stand-ins for JShare's QQ platform names: the JShare SDK and the QQ client can't be had here.
package cn.jiguang.share.qqmodel

class QQ { companion object { const val Name = "QQ" } }
class QZone { companion object { const val Name = "QZone" } }
