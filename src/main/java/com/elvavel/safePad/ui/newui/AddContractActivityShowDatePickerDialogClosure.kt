/*
 * Date-picker confirmation callback that writes the chosen date into the TextView it was given.
 */
package com.elvavel.safePad.ui.newui

import android.widget.TextView

import com.codbking.widget.OnSureLisener

import java.text.SimpleDateFormat
import java.util.Date

internal class AddContractActivityShowDatePickerDialogClosure(private val tvTime: TextView) : OnSureLisener {

    override fun onSure(date: Date?) {
        // Formats the date as a four-digit year, month and day joined by hyphens.
        val dateText = SimpleDateFormat("yyyy-MM-dd").format(date)
        tvTime.text = dateText
    }

}
