// Stand-in for the app's backend, which can't be had: posts ("discover"), likes and comments.
package com.eltevo.hi.server

private fun Call.post(): Post = db.posts[this["id"].toIntOrNull() ?: -1] ?: fail("动态不存在或已删除")

private fun Call.postShare(p: Post, u: User) = s.share("${u.nick}的动态", p.cont.take(40), u.avatar, "discover/${p.id}")

/** DynamicItemModel. */
private fun Call.item(p: Post): Map<String, Any?> {
    val u = db.users[p.uid]!!
    return mapOf("id" to p.id.toString(), "user_id" to u.id.toString(), "cont" to p.cont, "post_at" to ago(p.at),
        "is_zan" to (if (me?.id in p.zans) 1 else 0), "num_zan" to p.zans.size, "say_hi" to (me != null && me != u),
        "num_cmt" to db.comments.values.count { it.postId == p.id }.toString(), "user_info" to brief(u),
        "share" to postShare(p, u), "album" to p.album.map { mapOf("img_url" to it) }, "location" to p.location)
}

/** DynamicDetailCmtListModel. */
private fun Call.comment(c: Comment) = mapOf("comment" to c.text, "cmt_at_str" to ago(c.at), "id" to c.id.toString(),
    "is_zan_cmt" to (if (me?.id in c.zans) 1 else 0), "num_zan" to c.zans.size.toString(), "user_info" to detailUser(db.users[c.uid]!!))

private fun Call.feed(list: List<Post>) = mapOf("items" to list.page(page).map { item(it) }, "count" to list.size)

private fun Call.shown(p: Post) = db.users[p.uid]?.let { visible(it) } == true

/** Sets (status "1") or clears (status "0") the caller's like in [zans]; true when a new like was added. */
private fun Call.zan(zans: MutableSet<Int>, u: User): Boolean = when (this["status"]) {
    "1" -> zans.add(u.id)
    "0" -> { zans.remove(u.id); false }
    else -> fail("参数错误")
}

internal fun HiServer.communityRoutes() {
    route("discover/discover-publish") {
        val u = user
        val cont = this["cont"]
        if (cont.length > 1000) fail("内容不能超过1000字")
        val pics = albumIds(this["album"]).map { id -> db.res[id]?.takeIf { it.owner == u.id || it.owner == 0 }?.let { url(it) } ?: fail("图片不存在") }
        if (cont.isEmpty() && pics.isEmpty()) fail("说点什么吧")
        if (pics.size > 9) fail("最多上传9张图片")
        val m = runCatching { gson.fromJson(this["location"].ifBlank { "{}" }, Map::class.java) }.getOrNull() ?: fail("位置参数格式不正确")
        val loc = mapOf("location" to (m["location"]?.toString() ?: ""), "coordinate" to (m["coordinate"]?.toString() ?: ""))
        val p = Post(db.id(), u.id, cont, pics, loc, this["comment_on"] != "0")
        db.posts[p.id] = p
        Ok(mapOf("id" to p.id.toString()), "发布成功")
    }
    route("discover/discover-recommend") {
        mapOf("discover_list" to feed(db.posts.values.filter { shown(it) }.sortedByDescending { it.at }))
    }
    route("discover/user-discover") {
        val t = if (this["user_id"].isEmpty()) user else target()
        if (!visible(t)) fail("对方已不可见")
        mapOf("self" to (t == me), "user_info" to brief(t),
            "discover_list" to feed(db.posts.values.filter { it.uid == t.id }.sortedByDescending { it.at }))
    }
    route("discover/discover-detail") {
        val p = post()
        if (!shown(p)) fail("动态不存在或已删除")
        val u = db.users[p.uid]!!
        mapOf("user_info" to detailUser(u), "discover_info" to item(p), "share" to postShare(p, u),
            "cmt_list" to mapOf("items" to db.comments.values.filter { c -> c.postId == p.id && db.users[c.uid]?.let { o -> visible(o) } == true }
                .sortedByDescending { c -> c.at }.map { c -> comment(c) }))
    }
    route("discover/discover-zan") {
        val u = user
        val p = post()
        if (zan(p.zans, u) && p.uid != u.id) db.users[p.uid]?.let {
            db.notify(it, "zan", "收到点赞", "${u.nick} 赞了你的动态", "21", p.id)
        }
        Ok(mapOf("is_zan" to (if (u.id in p.zans) 1 else 0), "num_zan" to p.zans.size), if (u.id in p.zans) "点赞成功" else "已取消点赞")
    }
    route("discover/discover-delete") {
        val u = user
        val p = post()
        if (p.uid != u.id) fail("只能删除自己的动态")
        db.posts.remove(p.id)
        db.comments.values.removeAll { it.postId == p.id }
        Ok(null, "删除成功")
    }
    route("discover/comment-publish") {
        val u = user
        val p = post()
        val owner = db.users[p.uid]!!
        if (!visible(owner)) fail("对方已将你拉黑或你已拉黑对方")
        if (!p.commentOn && owner != u) fail("该动态已关闭评论")
        val text = this["comment"].ifEmpty { fail("请输入评论内容") }
        if (text.length > 300) fail("评论不能超过300字")
        val c = Comment(db.id(), p.id, u.id, text)
        db.comments[c.id] = c
        if (owner != u) db.notify(owner, "cmt", "收到评论", "${u.nick} 评论了你的动态：$text", "21", p.id)
        Ok(comment(c), "评论成功")
    }
    route("discover/comment-zan") {
        val u = user
        val c = db.comments[int("id", -1)] ?: fail("评论不存在或已删除")
        if (zan(c.zans, u) && c.uid != u.id) db.users[c.uid]?.let {
            db.notify(it, "zan", "收到点赞", "${u.nick} 赞了你的评论", "21", c.postId)
        }
        Ok(null, if (u.id in c.zans) "点赞成功" else "已取消点赞")
    }
    route("discover/comment-delete") {
        val u = user
        val c = db.comments[int("id", -1)] ?: fail("评论不存在或已删除")
        if (c.uid != u.id) fail("只能删除自己的评论")
        db.comments.remove(c.id)
        Ok(null, "删除成功")
    }
}
