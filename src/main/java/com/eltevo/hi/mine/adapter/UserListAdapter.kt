/*
 * Binds UserInfo records into user rows, and the constructor's type chooses how each row looks.
 * Type 2 rows swap the favorite icon for a time string. Type 4 rows hide the favorite icon and use
 * a delete button in a swipe menu, which posts the user with status "0" to the black-list endpoint
 * and removes the row only when the server answers with code 200. refreshAdapterView appends to
 * users and redraws the list.
 */
package com.eltevo.hi.mine.adapter

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.view.SimpleDraweeView
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.eltevo.hi.R
import com.eltevo.hi.application.BaseApplication
import com.eltevo.hi.common.network.RequestDataMine
import com.eltevo.hi.common.util.ToastUtil
import com.eltevo.hi.mine.model.UserInfo

/**
 * 创建Adapter
 *
 * @param type   列表类型
 */
class UserListAdapter(val type:Int) : RecyclerView.Adapter<UserListAdapter.ViewHolder>() {
    //数据列表
    var users = mutableListOf<UserInfo>()

    /* 返回自定义的ViewHolder
    *  用于view的复用
    *  通过父布局，拿到子布局
    *  */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        //加载单个的子布局 mine_user_list_item
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.mine_user_list_item, parent, false)

        return ViewHolder(view)
    }

    /**
     * 这是具体将数据展示到子view上
     * 根据加载的position，来获取单个item的对应数据
     * holder即之前创建的viewHolder
     * position即当前item的位置
     * 注意：不推荐在该方法里写逻辑
     *
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = users.get(position)
        val itemView = holder.itemView
        itemView.findViewById<SimpleDraweeView>(R.id.user_avatar).setImageURI(Uri.parse(item.avatar))
        itemView.findViewById<TextView>(R.id.user_name).setText(item.nick)
        itemView.findViewById<TextView>(R.id.city_name).setText(item.live_city)
        // An empty profession hides its view, and a non-empty one is shown. Both branches set the
        // visibility because holders are reused.
        if(item.profession == ""){
            itemView.findViewById<TextView>(R.id.profession).visibility = View.GONE
        }else{
            itemView.findViewById<TextView>(R.id.profession).setText(item.profession)
            itemView.findViewById<TextView>(R.id.profession).visibility = View.VISIBLE
        }
        // An online value of 0 hides the badge, and any other value shows it.
        if(item.online == 0){
            itemView.findViewById<TextView>(R.id.online).visibility = View.GONE
        }else{
            itemView.findViewById<TextView>(R.id.online).visibility = View.VISIBLE
        }
        // Because type is fixed for each adapter, these type branches never need to undo each
        // other's changes to views.
        if(type == 2){
            itemView.findViewById<ImageView>(R.id.favorite).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.time_str).visibility = View.VISIBLE
            itemView.findViewById<TextView>(R.id.time_str).setText(item.time_str)
        }
        if(type == 4){
            itemView.findViewById<ImageView>(R.id.favorite).visibility = View.GONE
            itemView.findViewById<Button>(R.id.btnDelete).setOnClickListener { v ->
                val params = mutableMapOf("status" to "0")
                params["user_id"] = item.user_id.toString()
                RequestDataMine.postUserBlackSet(params) {
                    // On success the user is removed from users, and the swipe menu is closed so
                    // the reused row is not left open. The whole list is then rebound.
                    if(it.code == 200){
                        users.remove(item)
                        (itemView.findViewById(R.id.swipeMenuLayout) as SwipeMenuLayout).quickClose()
                        notifyDataSetChanged()
                    }else{
                        // Any other code shows the server's message as a centered toast.
                        ToastUtil.showCenter(BaseApplication.context, it.msg)
                    }
                }
            }
        }
        itemView.findViewById<TextView>(R.id.age_info).setText(item.base_str_short)
        itemView.findViewById<TextView>(R.id.distance).setText(item.distance_str)
    }

    //取出总条数，用于布局的加载
    override fun getItemCount(): Int {
        return users.size
    }

    //自定义的ViewHolder，持有布局是关键（缓存一个个复用的view，避免重复评估）
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * This adds the new users after the existing ones and never clears them, so showing a fresh
     * list requires clearing users first.
     */
    fun refreshAdapterView(list: ArrayList<UserInfo>){
        users.addAll(list)
        notifyDataSetChanged()
    }
}
