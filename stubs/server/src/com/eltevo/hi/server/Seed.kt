// Stand-in for the app's backend, which can't be had: demo users, posts and follows so that a fresh
// start has something to show.
//
// Demo accounts (all with password "123456"; sex 2 = male, 1 = female; around People's Square, Shanghai):
//   13800000001  小明   male   non-VIP, 0 coins   (user ids 1000..1005 in this order)
//   13800000002  小美   female VIP (level 2), real-person verified
//   13800000003  阿杰   male   non-VIP, 30 coins
//   13800000004  晓雪   female non-VIP, real-person verified
//   13800000005  Lily   female VIP (level 1)
//   13800000006  大卫   male   non-VIP, far away (Beijing)
// 小美 and 晓雪 follow 小明 and 小明 follows 小美 (so they are friends); most have posts and a comment.
package com.eltevo.hi.server

internal fun HiServer.seed() {
    // nick|sex|birthday|city|profession|stature|weight|lat|lon|vip level|real|coins|bio
    val people = """
        小明|2|1996-05-12|上海|程序员|178cm|70kg|31.2304|121.4737|0|0|0|周末喜欢骑车和看电影
        小美|1|1998-08-08|上海|设计师|165cm|48kg|31.2251|121.4801|2|1|0|喜欢画画，寻找有趣的灵魂
        阿杰|2|1993-02-20|上海|投资顾问|182cm|75kg|31.2400|121.4900|0|0|30|健身爱好者
        晓雪|1|2000-12-01|上海|教师|162cm|46kg|31.2150|121.4600|0|1|0|温柔安静，喜欢读书
        Lily|1|1995-03-15|上海|模特|172cm|50kg|31.2000|121.5000|1|0|0|旅行中
        大卫|2|1990-07-07|北京|医生|180cm|72kg|39.9042|116.4074|0|0|0|在北京工作""".trimIndent().trim().lines().map { it.split("|") }
    people.forEachIndexed { i, a ->
        val u = User(db.id(), "1380000000${i + 1}", "123456", a[0], a[1].toInt())
        u.birthday = a[2]; u.city = a[3]; u.profession = a[4]; u.stature = a[5]; u.weight = a[6]; u.lat = a[7].toDouble()
        u.lon = a[8].toDouble(); u.vipLevel = a[9].toInt(); u.real = a[10].toInt(); u.coins = a[11].toInt(); u.bio = a[12]
        if (u.vipLevel > 0) u.vipUntil = now() + 365 * 86_400_000L
        u.avatar = "${baseUrl}img/avatar${u.id}.png"
        u.wechat = "wx_demo${i + 1}"
        u.expect = if (u.sex == 1) "阳光开朗/幽默风趣" else "温柔体贴/爱旅行"
        u.created = now() - (6 - i) * 86_400_000L
        u.lastSeen = now() - i * 20 * 60_000L
        u.alwaysOnline = i % 2 == 1
        db.users[u.id] = u
    }
    for (u in db.users.values) repeat(2) { k -> u.album += Photo(db.id(), "${baseUrl}img/album${u.id}_$k.png", real = u.real) }
    val (ming, mei, jie, xue, lily) = db.users.values.toList()
    mei.follows[ming.id] = now(); xue.follows[ming.id] = now(); ming.follows[mei.id] = now(); jie.follows[lily.id] = now()
    val posts = listOf(
        Triple(mei, "今天天气真好，去外滩走了走 ☀️", 2), Triple(ming, "新买的公路车，周末有人一起骑吗？", 1),
        Triple(xue, "推荐一本书：《小王子》", 0), Triple(lily, "杭州西湖的日落", 3), Triple(jie, "健身第100天打卡", 1))
    posts.forEachIndexed { i, (u, text, pics) ->
        val p = Post(db.id(), u.id, text, (0 until pics).map { "${baseUrl}img/post${u.id}_$it.png" },
            mapOf("location" to u.city, "coordinate" to "${u.lat},${u.lon}"), true, now() - (i + 1) * 3_600_000L)
        db.posts[p.id] = p
    }
    val first = db.posts.values.first()
    first.zans += ming.id; first.zans += jie.id
    val c = Comment(db.id(), first.id, ming.id, "好美！下次一起去", first.at + 600_000)
    db.comments[c.id] = c
}
