/*
 * Feeds a RecyclerView of contract file thumbnails whose first cell is always an add tile.
 * getItemViewType marks position 0 as type 0 and every later position as type 1,
 * onCreateViewHolder inflates the matching layout, and onBindViewHolder loads the type 1 image
 * from dataList at the same position. Clicks reach the listener given to setOnItemClickListener as
 * the bound position plus that type.
 */
package com.elvavel.safePad.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.RequestManager
import com.elvavel.safePad.R
import com.elvavel.safePad.bean.ContractFileBean
import com.elvavel.safePad.interfaces.OnItemTypeClickListener
import com.elvavel.safePad.util.GlideUtil

class AddContractFileAdapter(private val context: Context, private var glide: RequestManager, private var dataList: List<ContractFileBean>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var onItemClickListener: OnItemTypeClickListener ?= null

    fun setOnItemClickListener(onItemClickListener: OnItemTypeClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                val view = LayoutInflater.from(context).inflate(R.layout.first_add_contract_image ,parent, false)
                FirstAddImageViewHolder(view)
            } else -> {
                val view = LayoutInflater.from(context).inflate(R.layout.item_add_contract ,parent, false)
                ContractFileViewHolder(view)
            }
        }
    }

    /**
     * The cast is sound only because type 1 views are always created as ContractFileViewHolder;
     * dataList[0] is never drawn, since position 0 is the add tile, so a list of three entries
     * shows the add tile and two thumbnails.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder.itemViewType){
            0-> {
                holder.itemView.setOnClickListener {
                    onItemClickListener?.setOnItemClickListener(position,0)
                }
            }
            else ->{
                val contractFileItem = holder as ContractFileViewHolder
                GlideUtil.loadImage(context, dataList[position].fileUrl, contractFileItem.fileImage)
                holder.itemView.setOnClickListener {
                    onItemClickListener?.setOnItemClickListener(position,1)
                }
            }
        }
    }

    /**
     * The add tile takes a slot from dataList rather than being added on top, so an empty list
     * shows no add tile at all.
     */
    override fun getItemCount(): Int {
        return dataList.size
    }

    override fun getItemViewType(position: Int): Int {
        return if(position==0) 0 else 1
    }
    inner class FirstAddImageViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val addImage : ImageView? = view.findViewById(R.id.addImage)
    }
    inner class ContractFileViewHolder(view: View) : RecyclerView.ViewHolder(view){
        val fileImage : ImageView = view.findViewById(R.id.fileImage)
    }
}
