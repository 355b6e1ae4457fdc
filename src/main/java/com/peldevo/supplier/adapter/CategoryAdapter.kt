/*
 * Categories are bound row by row: each row gets its own grid, whose adapter is rebuilt from that
 * category's children on every bind. A tap on a row reports its position through the optional
 * listener. setData only replaces the list without notifying, so rows change only once the caller
 * triggers a refresh.
 */
package com.peldevo.supplier.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.ToggleButton
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.peldevo.supplier.R
import com.peldevo.supplier.model.CategoryTreeItem

/**
 * One row per category: its name and a grid of its sub categories, each a ToggleButton labelled
 * with the sub category name beside a hidden TextView holding the sub category id.
 */
class CategoryAdapter(private val context: Context, private var data: List<CategoryTreeItem>?) :
    RecyclerView.Adapter<CategoryAdapter.ViewHolder>() {

    interface IKotlinItemClickListener {
        fun onItemClickListener(position: Int)
    }

    private var itemClickListener: IKotlinItemClickListener? = null

    fun setOnKotlinItemClickListener(listener: IKotlinItemClickListener) {
        itemClickListener = listener
    }

    fun setData(data: List<CategoryTreeItem>?) {
        this.data = data
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val name: TextView = view.findViewById(R.id.category_name)
        val subList: RecyclerView = view.findViewById(R.id.category_sub_recycler_view)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val holder = ViewHolder(LayoutInflater.from(context).inflate(R.layout.category_item, parent, false))
        // The grid manager is set once per holder at creation and reused by every rebind; it lays
        // out three sub categories per grid line.
        holder.subList.layoutManager = GridLayoutManager(context, 3)
        return holder
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItemCount is zero while data is null, so binding only happens with a list present.
        val item = data!![position]
        holder.name.text = item.name
        // A fresh SubAdapter per bind starts every toggle unchecked; a category with null children
        // shows an empty grid.
        holder.subList.adapter = SubAdapter(item.children ?: emptyList())
        // With no listener set, a tap on the row does nothing.
        holder.itemView.setOnClickListener { itemClickListener?.onItemClickListener(position) }
    }

    override fun getItemCount(): Int = data?.size ?: 0

    private inner class SubAdapter(private val items: List<CategoryTreeItem>) :
        RecyclerView.Adapter<SubAdapter.SubViewHolder>() {

        inner class SubViewHolder(view: View) : RecyclerView.ViewHolder(view) {
            val choose: ToggleButton = view.findViewById(R.id.btn_sub_category_choose)
            val id: TextView = view.findViewById(R.id.data_id)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SubViewHolder {
            return SubViewHolder(LayoutInflater.from(context).inflate(R.layout.category_sub_item, parent, false))
        }

        override fun onBindViewHolder(holder: SubViewHolder, position: Int) {
            val item = items[position]
            // A ToggleButton shows textOn or textOff once toggled, so all three carry the name.
            holder.choose.textOn = item.name
            holder.choose.textOff = item.name
            // A recycled cell keeps its previous checked state, so it is cleared before the texts
            // are set.
            holder.choose.isChecked = false
            holder.choose.text = item.name
            // A null id leaves the hidden TextView empty.
            holder.id.text = item.id
        }

        override fun getItemCount(): Int = items.size
    }
}
