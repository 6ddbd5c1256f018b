/*
 * Singleton date-range picker callback that does nothing with the selected start and end times.
 */
package com.elvavel.safePad.ui.newui

import com.fantasy.doubledatepicker.DoubleDateSelectDialog

internal object AddContractActivityShowCustomTimePickerClosure: DoubleDateSelectDialog.OnDateSelectFinished{
    override fun onSelectFinished(startTime: String?, endTime: String?) {

    }

}
