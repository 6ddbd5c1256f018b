/*
 * Shows a dialog without a title bar that holds a 400×400 code image; CodeBitmap builds it from
 * the person-info query address plus "?id=" and the hosting activity's "idNum" extra. Tapping the
 * close view dismisses the dialog.
 */
package com.elvavel.safePad.ui.fragment;

import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.elvavel.safePad.R;
import com.elvavel.safePad.util.CodeBitmap;
import com.elvavel.safePad.util.Config;

/**
 * 人员二维码：人员档案页（打开时 extra "idNum" 为人员 id）弹出，二维码内容为该人员的信息链接
 */
public class DialogFragmentQRcode extends DialogFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.dialog_qrcode, null);
        ImageView ivQrcode = (ImageView) view.findViewById(R.id.iv_qrcode);
        view.findViewById(R.id.tv_close).setOnClickListener(this);
        // The id comes from the hosting activity's intent, not from fragment arguments. When the
        // extra is absent, the concatenation yields "?id=null".
        String personId = getActivity().getIntent().getStringExtra("idNum");
        ivQrcode.setImageBitmap(new CodeBitmap().createBitmap(Config.QUREY_PESON_INFO_BY_PERSONID + "?id=" + personId, 400, 400));
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_close) {
            dismiss();
        }
    }
}
