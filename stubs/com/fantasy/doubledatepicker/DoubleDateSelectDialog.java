// Stand-in for fantasy's DoubleDateSelectDialog: a Dialog with a start and an end DatePicker, both
// limited to [smallest, biggest] and set to the default date (all "yyyy-MM-dd"); the OK button calls
// OnDateSelectFinished.onSelectFinished(start, end) with the two dates as "yyyy-MM-dd".
package com.fantasy.doubledatepicker;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DoubleDateSelectDialog extends Dialog {

    public interface OnDateSelectFinished {
        void onSelectFinished(String startTime, String endTime);
    }

    private final SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
    private final String smallestTime;
    private final String biggestTime;
    private final String defaultTime;
    private OnDateSelectFinished onDateSelectFinished;
    private DatePicker startPicker;
    private DatePicker endPicker;

    public DoubleDateSelectDialog(Context context, String smallestTime, String biggestTime, String defaultTime) {
        super(context);
        this.smallestTime = smallestTime;
        this.biggestTime = biggestTime;
        this.defaultTime = defaultTime;
    }

    public void setOnDateSelectFinished(OnDateSelectFinished onDateSelectFinished) {
        this.onDateSelectFinished = onDateSelectFinished;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        startPicker = addPicker(root, "开始时间");
        endPicker = addPicker(root, "结束时间");
        Button ok = new Button(context);
        ok.setText("确定");
        ok.setOnClickListener(v -> {
            if (onDateSelectFinished != null) {
                onDateSelectFinished.onSelectFinished(text(startPicker), text(endPicker));
            }
            dismiss();
        });
        root.addView(ok);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(root);
        setContentView(scrollView);
    }

    private DatePicker addPicker(LinearLayout root, String label) {
        TextView title = new TextView(getContext());
        title.setText(label);
        root.addView(title);
        DatePicker picker = new DatePicker(getContext());
        Calendar c = Calendar.getInstance();
        try {
            picker.setMinDate(format.parse(smallestTime).getTime());
            picker.setMaxDate(format.parse(biggestTime).getTime());
            c.setTime(format.parse(defaultTime));
        } catch (ParseException ignored) {
            // 格式不符的时间不作限制
        }
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        root.addView(picker);
        return picker;
    }

    private String text(DatePicker picker) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return format.format(c.getTime());
    }
}
