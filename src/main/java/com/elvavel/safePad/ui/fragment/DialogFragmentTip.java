/*
 * Shows a titleless dialog, inflated from the tip layout, whose cancel icon dismisses it.
 */
package com.elvavel.safePad.ui.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvavel.safePad.R;

/**
 * 指纹未识别时的提示：未登记人员请先登记
 */
public class DialogFragmentTip extends DialogFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(STYLE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_tip, null);
        view.findViewById(R.id.iv_cancel).setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // No id check is needed here: the cancel icon is the only view given this listener, so any
        // click closes the dialog.
        dismiss();
    }
}
