/*
 * Shows the files attached to a contract as one tile per FileListBean. onBindViewHolder picks the
 * picture by the bean's type: an image file is loaded from Config.BASE joined with its filePath,
 * and a pdf shows a fixed icon plus its file name. Taps report only the position to the
 * OnItemClickListener set beforehand.
 */
package com.elvavel.safePad.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.RequestManager
import com.elvavel.safePad.R
import com.elvavel.safePad.bean.ContractDetailBean
import com.elvavel.safePad.interfaces.OnItemClickListener
import com.elvavel.safePad.util.Config
import com.elvavel.safePad.util.GlideUtil

class ContractFileListAdapter(
    private val context: Context,
    private var glide: RequestManager,
    private var dataList: List<ContractDetailBean.DataBean.FileListBean>
) :
    RecyclerView.Adapter<ContractFileListAdapter.ContractFileViewHolder>() {

        private var onItemClickListener:OnItemClickListener ?= null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContractFileViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_show_contract_image, parent, false)
        return ContractFileViewHolder(view)
    }

    override fun onBindViewHolder(holder: ContractFileViewHolder, position: Int) {
        val listBean = dataList[position]
        if (listBean != null) {
            when(listBean.type){
                "image" -> {
                    // The address is Config.BASE followed directly by filePath, with nothing
                    // inserted between them.
                    GlideUtil.loadImage(context, Config.BASE + dataList[position].filePath, holder.fileImage)
                }
                "pdf" ->{
                    glide?.load(R.drawable.icon_pdf)?.into(holder.fileImage)
                }
                // unknown or missing type: the item is left without a click listener
                else -> return
            }
            // Image entries never get a caption here, and a pdf whose name is null or empty keeps
            // the layout's default caption visibility.
            if((listBean.fileName!=null) && listBean.fileName.isNotEmpty() && listBean.type=="pdf"){
                holder.fileDes.visibility = View.VISIBLE
                holder.fileDes.text = listBean.fileName
            }
        }
        // Reached only for image and pdf entries or a null bean, because every other type returns
        // above.
        holder.itemView.setOnClickListener {
            this.onItemClickListener?.setOnItemClickListener(position)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }
    inner class ContractFileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val fileImage: ImageView = view.findViewById(R.id.fileImage)
        val fileDes  :TextView   = view.findViewById(R.id.fileDescribe)
    }
}
