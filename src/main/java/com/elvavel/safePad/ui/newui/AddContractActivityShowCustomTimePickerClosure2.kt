/*
 * Singleton dialog-dismiss listener whose empty handler takes no action when the dialog closes.
 */
package com.elvavel.safePad.ui.newui

import android.content.DialogInterface

internal object AddContractActivityShowCustomTimePickerClosure2 : DialogInterface.OnDismissListener{
    override fun onDismiss(dialog: DialogInterface?) {

    }

}
