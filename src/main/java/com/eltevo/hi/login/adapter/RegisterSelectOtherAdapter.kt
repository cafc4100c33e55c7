/*
 * Renders the tag strings of a RegisterOtherItemModel and keeps a multi-selection of them, capped
 * at the model's max. refreshPopView supplies the model; until then getItemCount is 0 and nothing
 * binds. Each accepted tap toggles the tapped text in selectList, rebinds all rows so selected
 * ones switch to the select card and text color, and reports the list through selectItemBlock.
 */
package com.eltevo.hi.login.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.eltevo.hi.R
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.login.model.RegisterOtherItemModel

/**
 * 标签列表视图
 */
class RegisterSelectOtherAdapter : RecyclerView.Adapter<RegisterSelectOtherAdapter.RegisterSelectOtherHolder>() {

    lateinit var context: Context

    var selectItemBlock: ((select: List<String>) -> Unit)? = null

    private var useModel: RegisterOtherItemModel? = null

    /**
     * Holds chosen texts, not positions, so equal strings in the list toggle together.
     * refreshPopView does not clear it, so picks from an earlier model stay and still count toward
     * max.
     */
    private val selectList = mutableListOf<String>()

    class RegisterSelectOtherHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RegisterSelectOtherHolder {

        val view = LayoutInflater.from(context).inflate(R.layout.item_view_register_other,parent, false)

        return RegisterSelectOtherHolder(view)
    }

    override fun onBindViewHolder(holder: RegisterSelectOtherHolder, position: Int) {

        if (useModel != null && position < useModel!!.list.size) {

            val list = useModel!!.list

            holder.itemView.findViewById<TextView>(R.id.otherUseView).text = list[position]

            if (selectList.contains(list[position])) {

                holder.itemView.findViewById<TextView>(R.id.otherUseView).setTextColor(Color.parseColor("#E69BFF"))
                holder.itemView.findViewById<View>(R.id.otherBgView).setBackgroundResource(R.drawable.card_board_select)

            } else {

                holder.itemView.findViewById<TextView>(R.id.otherUseView).setTextColor(Color.parseColor("#999999"))
                holder.itemView.findViewById<View>(R.id.otherBgView).setBackgroundResource(R.drawable.card_board)

            }
        }

        holder.itemView.setOnClickListener {

            val currentTimeMillis = System.currentTimeMillis()
            if (currentTimeMillis - holder.itemView.lastClickTime > 800 || holder.itemView is Checkable) {

                holder.itemView.lastClickTime = currentTimeMillis

                // Toggle the item, allowing at most useModel.max selections
                val text = useModel!!.list[position]
                if (selectList.contains(text)) {
                    selectList.remove(text)
                } else {
                    // With max 3 and three picks, a fourth tap leaves selectList at size 3 and
                    // only shows a centered toast naming the limit.
                    if (selectList.size < useModel!!.max) {
                        selectList.add(text)
                    } else {
                        ToastUtil.showCenter(context,"最多只能选择" + useModel!!.max + "个")
                    }
                }

                // Runs on every accepted tap, even when the limit blocked the change, and passes
                // the internal list itself rather than a copy.
                selectItemBlock?.invoke(selectList)

                notifyDataSetChanged()
            }
        }
    }

    override fun getItemCount(): Int {
        // There are zero rows while useModel is null, so no click listener with its !! uses exists
        // before refreshPopView is called.
        return useModel?.list?.size ?: 0
    }

    fun refreshPopView(useModel: RegisterOtherItemModel) {

        this.useModel = useModel

        notifyDataSetChanged()
    }

}
