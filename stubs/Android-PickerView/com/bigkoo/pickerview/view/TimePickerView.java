// Stand-in for Android-PickerView 4.1.x (not served): a bottom dialog with year / month / day
// wheels limited to the range; returnData() hands the chosen date (at 00:00) to the listener.
// With a custom layout (whose views confirm / cancel) the wheels go into its "timepicker" view,
// or below the layout if it has none.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView {
    private final TimePickerBuilder options;
    private final Dialog dialog;
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final Calendar start;
    private final Calendar end;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        start = options.startDate != null ? options.startDate : rangeEdge(1900, 0, 1);
        end = options.endDate != null ? options.endDate : rangeEdge(2100, 11, 31);
        LinearLayout wheels = new LinearLayout(options.context);
        year = addWheel(wheels);
        month = addWheel(wheels);
        day = addWheel(wheels);
        year.setMinValue(start.get(Calendar.YEAR));
        year.setMaxValue(end.get(Calendar.YEAR));
        NumberPicker.OnValueChangeListener onChange = (picker, oldVal, newVal) -> updateRanges();
        year.setOnValueChangedListener(onChange);
        month.setOnValueChangedListener(onChange);
        Calendar now = Calendar.getInstance();
        year.setValue(now.get(Calendar.YEAR));
        updateRanges();
        month.setValue(now.get(Calendar.MONTH) + 1);
        updateRanges();
        day.setValue(now.get(Calendar.DAY_OF_MONTH));

        LinearLayout root = new LinearLayout(options.context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(options.bgColor);
        if (options.layoutRes != 0) {
            View custom = LayoutInflater.from(options.context).inflate(options.layoutRes, root, false);
            root.addView(custom);
            int id = options.context.getResources().getIdentifier("timepicker", "id", options.context.getPackageName());
            View holder = id != 0 ? custom.findViewById(id) : null;
            if (holder instanceof ViewGroup) {
                ((ViewGroup) holder).addView(wheels);
            } else {
                root.addView(wheels);
            }
            if (options.customListener != null) {
                options.customListener.customLayout(custom);
            }
        } else {
            root.addView(wheels);
        }
        dialog = new Dialog(options.context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    private static Calendar rangeEdge(int y, int m, int d) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(y, m, d);
        return calendar;
    }

    private NumberPicker addWheel(LinearLayout wheels) {
        NumberPicker picker = new NumberPicker(options.context);
        picker.setWrapSelectorWheel(options.cyclic);
        picker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Only the center color is applied in this stub, and only from Android 10, where
            // NumberPicker.setTextColor exists. textColorOut and titleBgColor are stored by the
            // builder but never read here, whereas the library uses them to color the outer wheel
            // text and its built-in title bar.
            picker.setTextColor(options.textColorCenter);
        }
        wheels.addView(picker, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        return picker;
    }

    /** Keeps month and day inside the range and the length of the chosen month. */
    private void updateRanges() {
        int y = year.getValue();
        int minMonth = y == start.get(Calendar.YEAR) ? start.get(Calendar.MONTH) + 1 : 1;
        int maxMonth = y == end.get(Calendar.YEAR) ? end.get(Calendar.MONTH) + 1 : 12;
        setRange(month, minMonth, maxMonth);
        int m = month.getValue();
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(y, m - 1, 1);
        int minDay = y == start.get(Calendar.YEAR) && m == start.get(Calendar.MONTH) + 1 ? start.get(Calendar.DAY_OF_MONTH) : 1;
        int maxDay = y == end.get(Calendar.YEAR) && m == end.get(Calendar.MONTH) + 1
                ? end.get(Calendar.DAY_OF_MONTH) : first.getActualMaximum(Calendar.DAY_OF_MONTH);
        setRange(day, minDay, maxDay);
    }

    private void setRange(NumberPicker picker, int min, int max) {
        int value = picker.getValue();
        picker.setMinValue(Math.min(min, max));
        picker.setMaxValue(max);
        picker.setValue(Math.max(Math.min(value, max), min));
        picker.setWrapSelectorWheel(options.cyclic);
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public void returnData() {
        if (options.timeSelectListener == null) {
            return;
        }
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(year.getValue(), month.getValue() - 1, day.getValue());
        Date date = chosen.getTime();
        // This stub passes null as the view. The library passes the view that was handed to
        // show(View), which this stub does not offer.
        options.timeSelectListener.onTimeSelect(date, null);
    }
}
