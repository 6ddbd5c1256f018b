/*
 * Shows bank card rows (card number and bank name) in a RecyclerView, each with a checkbox, and
 * forwards row taps to an optional OnItemClickListener. Checked rows are collected in
 * mCheckStates, keyed by adapter position and holding true, and the caller reads them through
 * getmCheckStates. An unchecked row has no entry.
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
import com.elvavel.safePad.bean.BankCardBean
import com.elvavel.safePad.interfaces.OnItemClickListener

/**
 * 工资卡列表：卡号、开户银行，勾选删除，点击查看
 */
class PayCardListAdapter(private val context: Context, private var dataList: List<BankCardBean.RowsBean>) :
    RecyclerView.Adapter<PayCardListAdapter.PayCardViewHolder>() {

    private var onItemClickListener: OnItemClickListener? = null
    //勾选的位置（取消勾选即移除）
    private val mCheckStates = HashMap<Int, Boolean>()

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.onItemClickListener = onItemClickListener
    }

    /**
     * Returns the live map rather than a copy, so edits by the caller show on the next bind, and
     * later taps keep updating the same object.
     */
    fun getmCheckStates(): HashMap<Int, Boolean> {
        return mCheckStates
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PayCardViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_pay_card_list, parent, false)
        return PayCardViewHolder(view)
    }

    override fun onBindViewHolder(holder: PayCardViewHolder, position: Int) {
        val bean = dataList[position]
        holder.cardNo.text = bean.cardNo
        holder.bankName.text = bean.bankName
        // A missing key counts as unchecked; the value is assigned on every bind, so a recycled
        // CheckBox is reset.
        holder.checkBox.isChecked = mCheckStates[position] == true
        // This is an OnClick listener rather than a checked-change listener, so the isChecked
        // assignment above never writes into the map. By the time it fires the box has already
        // toggled, so isChecked is the new state.
        holder.checkBox.setOnClickListener {
            if (holder.checkBox.isChecked) {
                // adapterPosition is read at click time, so the key follows the row's current
                // place in the list.
                mCheckStates[holder.adapterPosition] = true
            } else {
                mCheckStates.remove(holder.adapterPosition)
            }
        }
        holder.itemView.setOnClickListener {
            onItemClickListener?.setOnItemClickListener(holder.adapterPosition)
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    inner class PayCardViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val checkBox: CheckBox = view.findViewById(R.id.checkBox)
        val cardNo: TextView = view.findViewById(R.id.payCardNo)
        val bankName: TextView = view.findViewById(R.id.tvBankName)
    }
}
