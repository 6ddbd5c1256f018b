/*
 * Binds a list of card attachments to a RecyclerView. An "image" attachment loads its picture from
 * Config.BASE plus its filePath through GlideUtil, and a "pdf" attachment shows a bundled icon and
 * its file name. The caller supplies the list, the Glide RequestManager and, optionally, an
 * OnItemClickListener that receives the tapped position. No selection state is kept here.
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
import com.elvavel.safePad.bean.BankCardDetailBean
import com.elvavel.safePad.interfaces.OnItemClickListener
import com.elvavel.safePad.util.Config
import com.elvavel.safePad.util.GlideUtil

/**
 * 工资卡附件：图片显示缩略图，PDF 显示图标和文件名
 */
class PayCardFileListAdapter(
    private val context: Context,
    private var dataList: List<BankCardDetailBean.DataBean.FileListBean>,
    private var glide: RequestManager
) :
    RecyclerView.Adapter<PayCardFileListAdapter.PayCardFileViewHolder>() {

    private var onItemClickListener: OnItemClickListener? = null

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayCardFileViewHolder {
        val view = LayoutInflater.from(context)
                .inflate(R.layout.item_show_contract_image, parent, false)
        return PayCardFileViewHolder(view)
    }

    override fun onBindViewHolder(holder: PayCardFileViewHolder, position: Int) {
        val listBean = dataList[position]
        // Only the exact strings "image" and "pdf" start a load; any other type, null included,
        // starts none.
        when (listBean.type) {
            "image" -> GlideUtil.loadImage(context, Config.BASE + listBean.filePath, holder.fileImage)
            "pdf" -> glide.load(R.drawable.icon_pdf).into(holder.fileImage)
        }
        // The caption is shown only for a PDF with a non-empty name and hidden in every other
        // case, so a reused holder never keeps an earlier row's caption.
        if (listBean.type == "pdf" && !listBean.fileName.isNullOrEmpty()) {
            holder.fileDes.visibility = View.VISIBLE
            holder.fileDes.text = listBean.fileName
        } else {
            holder.fileDes.visibility = View.GONE
        }
        // The listener field is read at click time, so a listener set after binding still gets
        // clicks; the position passed is the one captured when the row was bound.
        holder.itemView.setOnClickListener {
            onItemClickListener?.setOnItemClickListener(position)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class PayCardFileViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val fileImage: ImageView = view.findViewById(R.id.fileImage)
        val fileDes: TextView = view.findViewById(R.id.fileDescribe)
    }
}
