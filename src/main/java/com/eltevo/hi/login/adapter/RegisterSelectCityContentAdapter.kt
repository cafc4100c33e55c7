/*
 * Lists city models by name in a RecyclerView and reports the tapped city's name through
 * selectItemBlock. refreshContentView replaces the whole list and redraws, and getItemCount
 * follows that list's size. Each bind sets the card colour and the name text, and sets a click
 * listener that uses a time check to drop repeated taps. The context field must be set before
 * views are created.
 */
package com.eltevo.hi.login.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Checkable
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import com.eltevo.hi.R
import com.eltevo.hi.common.util.lastClickTime
import com.eltevo.hi.login.model.RegisterSelectCitySonModel

/**选择城市页面的全部城市的adapter*/
class RegisterSelectCityContentAdapter :
    RecyclerView.Adapter<RegisterSelectCityContentAdapter.RegisterSelectCityContentHolder>() {

    //上下文
    lateinit var context: Context

    //城市的列表
    private var contentlist = listOf<RegisterSelectCitySonModel>()


    //点击选择城市的回调
    var selectItemBlock: ((String) -> Unit)? = null


    /** 创建ViewHolder*/
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RegisterSelectCityContentHolder =
        RegisterSelectCityContentHolder(
            LayoutInflater.from(context)
                .inflate(R.layout.item_view_register_select_image, parent, false)
        )

    /** 视图逻辑添加*/
    override fun onBindViewHolder(holder: RegisterSelectCityContentHolder, position: Int) {

        //初始化背景颜色
        holder.itemView.findViewById<CardView>(R.id.selectCityCardView)
            .setCardBackgroundColor(Color.parseColor("#FF191919"))
        // With getItemCount equal to contentlist.size this guard holds for bound positions, so
        // reading by index cannot go out of range here.
        if (position < contentlist.size) {
            val model = contentlist[position]
            holder.itemView.findViewById<TextView>(R.id.selectCityTextView).text = model.name
        }


        //点击
        holder.itemView.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val currentTime = System.currentTimeMillis()
                    // A tap 800 ms or less after the last accepted tap on this item view is
                    // dropped, unless the view implements Checkable.
                    if ((currentTime - this@apply.lastClickTime) > 800 || this@apply is Checkable) {
                        // Only the city's name is passed on, and nothing happens when
                        // selectItemBlock is null.
                        this@apply.lastClickTime = currentTime
                        //点击节点
                        val model = contentlist[position]
                        //回调给顶部
                        selectItemBlock?.invoke(model.name)
                    }
                }
            })
        }

    }


    override fun getItemCount(): Int = contentlist.size


    /** 刷新数据*/
    fun refreshContentView(list: List<RegisterSelectCitySonModel>) {
        // Keeps the given list reference itself, so it is not a copy of the caller's list.
        contentlist = list
        notifyDataSetChanged()
    }


    class RegisterSelectCityContentHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {

    }

}
