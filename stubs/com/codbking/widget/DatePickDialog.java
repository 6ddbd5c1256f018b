// Stand-in for codbking's DatePickDialog (com.codbking.widget): a Dialog with a DatePicker (plus a
// 24-hour TimePicker for DateType.TYPE_ALL), the chosen date shown in the message format, and a
// sure button calling OnSureLisener.onSure(Date). Years are limited to the start date's year +/- limit.
package com.codbking.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.TimePicker;

import com.codbking.widget.bean.DateType;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Builds its views once in onCreate from the fields set beforehand, so setters called after the
 * first show do not change the pickers. The date and time pickers feed getSelectDate(), whose
 * result fills the message line and goes to the change and sure listeners.
 */
public class DatePickDialog extends Dialog {
    private int yearLimt;
    private Date startDate = new Date();
    private String messageFormat = "yyyy-MM-dd HH:mm";
    private DateType type = DateType.TYPE_ALL;
    private OnChangeLisener onChangeLisener;
    private OnSureLisener onSureLisener;
    private DatePicker datePicker;
    private TimePicker timePicker;
    private TextView messageView;

    public DatePickDialog(Context context) {
        super(context);
    }

    public void setYearLimt(int yearLimt) {
        this.yearLimt = yearLimt;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setMessageFormat(String messageFormat) {
        this.messageFormat = messageFormat;
    }

    public void setType(DateType type) {
        this.type = type;
    }

    public void setOnChangeLisener(OnChangeLisener onChangeLisener) {
        this.onChangeLisener = onChangeLisener;
    }

    public void setOnSureLisener(OnSureLisener onSureLisener) {
        this.onSureLisener = onSureLisener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        Calendar start = Calendar.getInstance();
        start.setTime(startDate);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        messageView = new TextView(context);
        messageView.setGravity(Gravity.CENTER);
        root.addView(messageView);

        datePicker = new DatePicker(context);
        // With a limit of 5, the range runs from January 1 five years before the start year to
        // December 31 five years after it. A limit of 0 or less leaves the picker unbounded.
        if (yearLimt > 0) {
            Calendar limit = Calendar.getInstance();
            limit.clear();
            limit.set(start.get(Calendar.YEAR) - yearLimt, Calendar.JANUARY, 1);
            datePicker.setMinDate(limit.getTimeInMillis());
            limit.set(start.get(Calendar.YEAR) + yearLimt, Calendar.DECEMBER, 31);
            datePicker.setMaxDate(limit.getTimeInMillis());
        }
        datePicker.init(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH),
                new DatePicker.OnDateChangedListener() {
                    @Override
                    public void onDateChanged(DatePicker view, int year, int month, int day) {
                        changed();
                    }
                });
        root.addView(datePicker);
        if (type == DateType.TYPE_ALL) {
            timePicker = new TimePicker(context);
            timePicker.setIs24HourView(true);
            timePicker.setCurrentHour(start.get(Calendar.HOUR_OF_DAY));
            timePicker.setCurrentMinute(start.get(Calendar.MINUTE));
            timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hour, int minute) {
                    changed();
                }
            });
            root.addView(timePicker);
        }

        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(v -> {
            if (onSureLisener != null) {
                onSureLisener.onSure(getSelectDate());
            }
            dismiss();
        });
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(sure, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        root.addView(buttons);

        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(root);
        setContentView(scrollView);
        messageView.setText(new SimpleDateFormat(messageFormat).format(getSelectDate()));
    }

    private void changed() {
        Date date = getSelectDate();
        messageView.setText(new SimpleDateFormat(messageFormat).format(date));
        if (onChangeLisener != null) {
            onChangeLisener.onChanged(date);
        }
    }

    /**
     * Starts from startDate, so without the time picker the hour and minute stay those of
     * startDate. Seconds and milliseconds are always zero.
     */
    private Date getSelectDate() {
        Calendar c = Calendar.getInstance();
        c.setTime(startDate);
        c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (timePicker != null) {
            c.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            c.set(Calendar.MINUTE, timePicker.getCurrentMinute());
        }
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }
}
