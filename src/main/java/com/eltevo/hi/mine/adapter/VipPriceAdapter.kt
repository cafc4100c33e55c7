/*
 * Lists VIP price options with exactly one selected row, whose index is selectInt. Binding the
 * selected row gives it the highlighted styling and copies its id and price into productId and
 * productPrice, which hold the current choice. Tapping a row moves selectInt and rebinds every
 * row. The context property must be set before the first bind.
 */
package com.eltevo.hi.mine.adapter

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.eltevo.hi.R
import com.eltevo.hi.mine.model.PriceItem

class VipPriceAdapter : RecyclerView.Adapter<VipPriceAdapter.ViewHolder>() {
    /**
     * Index of the selected price. The default of 0 selects the first item.
     */
    var selectInt:Int = 0
    lateinit var context: Context
    /**
     * productId and productPrice are only set while the selected row is being bound, so they stay
     * null until that happens. For example, after tapping row 2 and the rebind, they hold
     * prices[2].id and prices[2].price.
     */
    var productId: String? = null
    var productPrice: String? = null
    var prices = mutableListOf<PriceItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.mine_user_price_item, parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = prices[position]
        val itemView = holder.itemView
        itemView.findViewById<TextView>(R.id.titleStr).setText(item.type_name)
        itemView.findViewById<TextView>(R.id.priceStr).setText(item.price)
        // The original price gets a "￥" prefix and is drawn with a strike-through line.
        itemView.findViewById<TextView>(R.id.origin_price).setText("￥" + item.origin_price)
        itemView.findViewById<TextView>(R.id.origin_price).paint.flags = Paint.STRIKE_THRU_TEXT_FLAG // 中划线
        // An empty tag hides the tag view. Otherwise its text is set and the view is shown.
        if(item.tag_str == ""){
            itemView.findViewById<TextView>(R.id.tagStr).visibility = View.GONE
        }else{
            itemView.findViewById<TextView>(R.id.tagStr).setText(item.tag_str)
            itemView.findViewById<TextView>(R.id.tagStr).visibility = View.VISIBLE
        }
        // Both branches set the same background and colors, so a reused holder never keeps the
        // look of its previous state.
        if(position == selectInt){
            itemView.findViewById<ConstraintLayout>(R.id.itemStr).background = ContextCompat.getDrawable(context, R.drawable.vip_price_selected)
            itemView.findViewById<TextView>(R.id.titleStr).setTextColor(ContextCompat.getColor(context, R.color.basePirce))
            itemView.findViewById<TextView>(R.id.priceStr).setTextColor(ContextCompat.getColor(context, R.color.baseBalckPirce))
            itemView.findViewById<TextView>(R.id.rmb).setTextColor(ContextCompat.getColor(context, R.color.baseBalckPirce))
            itemView.findViewById<TextView>(R.id.tagStr).setTextColor(ContextCompat.getColor(context, R.color.baseGoldenPirce))
            itemView.findViewById<TextView>(R.id.tagStr).background = ContextCompat.getDrawable(context, R.drawable.vip_price_tips_selected)
            productId = item.id
            productPrice = item.price
        }else{
            itemView.findViewById<ConstraintLayout>(R.id.itemStr).background = ContextCompat.getDrawable(context, R.drawable.vip_price_unselected)
            itemView.findViewById<TextView>(R.id.titleStr).setTextColor(ContextCompat.getColor(context, R.color.baseUnselectPirce))
            itemView.findViewById<TextView>(R.id.priceStr).setTextColor(ContextCompat.getColor(context, R.color.baseGoldenPirce))
            itemView.findViewById<TextView>(R.id.rmb).setTextColor(ContextCompat.getColor(context, R.color.baseGoldenPirce))
            itemView.findViewById<TextView>(R.id.tagStr).setTextColor(ContextCompat.getColor(context, R.color.colorprimary))
            itemView.findViewById<TextView>(R.id.tagStr).background = ContextCompat.getDrawable(context, R.drawable.vip_price_tips_unselected)
        }
        itemView.setOnClickListener { v ->
            selectInt = position
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = prices.size

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * This appends to the existing prices rather than replacing them, so selectInt still points at
     * the same index.
     */
    fun refreshAdapterView(list: ArrayList<PriceItem>){
        prices.addAll(list)
        notifyDataSetChanged()
    }
}
