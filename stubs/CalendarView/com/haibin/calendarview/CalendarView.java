// Stand-in for haibin CalendarView 3.x (not served): a week-day bar over one month drawn by a
// MonthView subclass (setMonthView), moving month by month inside the range set by setRange,
// with scheme (mark) dates and a month change listener.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CalendarView extends LinearLayout {
    public interface OnMonthChangeListener {
        void onMonthChange(int year, int month);
    }

    int mYear;
    int mMonth;
    Calendar mSelected;
    final SparseArray<Calendar> mSchemes = new SparseArray<>();
    private int mMinKey = 19000101;
    private int mMaxKey = 20991231;
    private MonthView mMonthView;
    private OnMonthChangeListener mMonthChangeListener;

    public CalendarView(Context context) {
        this(context, null);
    }

    public CalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(VERTICAL);
        java.util.Calendar today = java.util.Calendar.getInstance();
        mYear = today.get(java.util.Calendar.YEAR);
        mMonth = today.get(java.util.Calendar.MONTH) + 1;
        LinearLayout weekBar = new LinearLayout(context);
        int pad = (int) (8 * getResources().getDisplayMetrics().density);
        weekBar.setPadding(0, pad, 0, pad);
        // The week bar always starts on Sunday here, while the library lets the week start on
        // Sunday, Monday or Saturday.
        for (String day : new String[]{"日", "一", "二", "三", "四", "五", "六"}) {
            TextView text = new TextView(context);
            text.setText(day);
            text.setGravity(Gravity.CENTER);
            text.setTextColor(Color.GRAY);
            weekBar.addView(text, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        addView(weekBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /** Draws the month with a new instance of this MonthView subclass (its (Context) constructor). */
    public void setMonthView(Class<?> cls) {
        try {
            MonthView monthView = (MonthView) cls.getConstructor(Context.class).newInstance(getContext());
            if (mMonthView != null) {
                removeView(mMonthView);
            }
            mMonthView = monthView;
            mMonthView.mParent = this;
            addView(mMonthView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            mMonthView.setup();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("MonthView needs a public (Context) constructor: " + cls, e);
        }
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        mMonthChangeListener = listener;
    }

    public void addSchemeDate(Calendar calendar) {
        mSchemes.put(calendar.key(), calendar);
        refresh();
    }

    public void setRange(int minYear, int minMonth, int minDay, int maxYear, int maxMonth, int maxDay) {
        mMinKey = minYear * 10000 + minMonth * 100 + minDay;
        mMaxKey = maxYear * 10000 + maxMonth * 100 + maxDay;
        int month = mYear * 100 + mMonth;
        if (month < mMinKey / 100) {
            showMonth(minYear, minMonth);
        } else if (month > mMaxKey / 100) {
            showMonth(maxYear, maxMonth);
        }
    }

    /**
     * Unlike the library, which pages months in a ViewPager with an animation, this stub redraws
     * the single MonthView at once for the new month.
     */
    public void scrollToPre() {
        showMonth(mMonth == 1 ? mYear - 1 : mYear, mMonth == 1 ? 12 : mMonth - 1);
    }

    public void scrollToNext() {
        showMonth(mMonth == 12 ? mYear + 1 : mYear, mMonth == 12 ? 1 : mMonth + 1);
    }

    public void scrollToCalendar(int year, int month, int day) {
        Calendar calendar = new Calendar();
        calendar.setYear(year);
        calendar.setMonth(month);
        calendar.setDay(day);
        if (calendar.key() < mMinKey || calendar.key() > mMaxKey) {
            return;
        }
        mSelected = calendar;
        if (!showMonth(year, month)) {
            refresh();
        }
    }

    /** Shows this month if it lies in the range; returns whether the month changed. */
    private boolean showMonth(int year, int month) {
        int key = year * 100 + month;
        if (key < mMinKey / 100 || key > mMaxKey / 100 || (year == mYear && month == mMonth)) {
            return false;
        }
        mYear = year;
        mMonth = month;
        refresh();
        if (mMonthChangeListener != null) {
            mMonthChangeListener.onMonthChange(year, month);
        }
        return true;
    }

    void select(Calendar calendar) {
        if (calendar.key() >= mMinKey && calendar.key() <= mMaxKey) {
            mSelected = calendar;
            refresh();
        }
    }

    private void refresh() {
        if (mMonthView != null) {
            mMonthView.setup();
        }
    }
}
