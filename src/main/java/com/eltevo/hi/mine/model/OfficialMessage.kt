/*
 * Adapts a nullable official-message record to ItemOfficialMessageTemplate, turning each missing
 * text field into an empty string so list rows can bind it without null checks.
 */
package com.eltevo.hi.mine.model

/**
 * 官方消息定义
 */
data class OfficialMessage(
    val cont:String?,
    val cover:String?,
    val created_at:String?,
    val jump:JumpModel?,
    val time_str:String?,
    val title:String?,
    val type:String?
):ItemOfficialMessageTemplate{

    override val time: String get() = time_str ?: ""

    override val titleStr: String get() = title ?: ""

    override val desc: String get() = cont ?: ""

    override val image: String get() = cover ?: ""

    override val route: JumpModel? get() = jump

    override fun hasImage(): Boolean = !cover.isNullOrEmpty()

    /**
     * A null jump, or a null jump flag, counts as no link.
     */
    override fun hasHref(): Boolean = jump?.jump ?: false

    /**
     * Items are matched by title alone, so two messages with the same title count as one item;
     * areContentsTheSame then compares every field through data-class equality.
     */
    override fun areItemsTheSame(newItem: ItemOfficialMessageTemplate): Boolean  = this.titleStr == newItem.titleStr

    override fun areContentsTheSame(newItem: ItemOfficialMessageTemplate): Boolean  = this == newItem
}
