// Stand-ins for JShare's WeChat platform names: the JShare SDK and the WeChat client can't be had here.
package cn.jiguang.share.wechat

class Wechat { companion object { const val Name = "Wechat" } }
class WechatMoments { companion object { const val Name = "WechatMoments" } }
