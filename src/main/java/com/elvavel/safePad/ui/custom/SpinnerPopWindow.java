/*
 * Popup listing items in a white ListView; the listener receives the tapped row's position, which
 * indexes items.
 */
package com.elvavel.safePad.ui.custom;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 下拉选择弹窗：列出字符串数组，点击某项回调 listener
 */
public class SpinnerPopWindow extends PopupWindow {

    public SpinnerPopWindow(Context context, String[] items, AdapterView.OnItemClickListener listener) {
        super(context);
        ListView listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, items));
        // Item clicks do not dismiss the popup here; the listener must call dismiss if the popup
        // should close.
        listView.setOnItemClickListener(listener);
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focus, outside touch and a non-null background together let outside taps and the back
        // key dismiss the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
