/*
 * Lists labour contracts. Each row shows the pay method decoded from a type code, the signing date
 * and the contract period, plus a check box for picking rows. A row click is forwarded to a
 * listener. Checked positions are kept in a map exposed by getmCheckStates, and unchecking removes
 * the key. Dates arrive as Long millisecond timestamps and are shown as yyyy-MM-dd.
 */
package com.elvavel.safePad.adapter

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.TextView
import com.elvavel.safePad.R
import com.elvavel.safePad.bean.ContractBean
import com.elvavel.safePad.interfaces.OnItemClickListener
import java.text.SimpleDateFormat

/**
 * 劳动合同列表：结算方式、签订日期、合同期限，勾选删除，点击查看
 */
class ContractListAdapter(private val context: Context, private var dataList: List<ContractBean.RowsBean>) :
    RecyclerView.Adapter<ContractListAdapter.ContractViewHolder>() {

    private var onItemClickListener: OnItemClickListener? = null
    //勾选的位置（取消勾选即移除）
    private val mCheckStates = HashMap<Int, Boolean>()

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    fun getmCheckStates(): HashMap<Int, Boolean> {
        return mCheckStates
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContractViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_contract_list, parent, false)
        return ContractViewHolder(view)
    }

    override fun onBindViewHolder(holder: ContractViewHolder, position: Int) {
        val bean = dataList[position]
        // Codes 1 to 4 map to the four pay methods, and any other code, including null, shows
        // blank.
        holder.tvType.text = when (bean.type) {
            "1" -> "月薪制"
            "2" -> "日薪制"
            "3" -> "计件制"
            "4" -> "计量制"
            else -> ""
        }
        holder.signDate.text = format(bean.signDate)
        // When endWay is "1", the period ends with the label 项目结束 instead of the end date.
        // Otherwise it shows "start 至 end".
        holder.period.text = format(bean.contractStartDate) + " 至 " +
                if (bean.endWay == "1") "项目结束" else format(bean.contractEndDate)
        // Comparing with == true treats a missing key the same as false.
        holder.checkBox.isChecked = mCheckStates[position] == true
        holder.checkBox.setOnClickListener {
            // The check box has already toggled itself before this listener runs, so isChecked
            // gives the new state.
            if (holder.checkBox.isChecked) {
                mCheckStates[holder.adapterPosition] = true
            } else {
                mCheckStates.remove(holder.adapterPosition)
            }
        }
        holder.itemView.setOnClickListener {
            onItemClickListener?.setOnItemClickListener(holder.adapterPosition)
        }
    }

    private fun format(time: Long?): String {
        // A null time shows blank. SimpleDateFormat formats a Number as epoch milliseconds in the
        // device's default time zone.
        return if (time == null) "" else SimpleDateFormat("yyyy-MM-dd").format(time)
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class ContractViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val checkBox: CheckBox = view.findViewById(R.id.checkBox)
        val tvType: TextView = view.findViewById(R.id.tvType)
        val signDate: TextView = view.findViewById(R.id.signDate)
        val period: TextView = view.findViewById(R.id.period)
    }
}
