// Stand-in for haibin CalendarView 3.x (not served): draws the days of one month in a grid of
// 7 columns (weeks start on Sunday); subclasses draw each day in onDrawSelected / onDrawScheme
// / onDrawText. Tapping a day in range selects it.
package com.haibin.calendarview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class MonthView extends View {
    protected Paint mCurMonthTextPaint = new Paint();
    protected Paint mCurDayTextPaint = new Paint();
    protected Paint mSchemeTextPaint = new Paint();
    protected Paint mSchemePaint = new Paint();
    protected Paint mSelectedPaint = new Paint();
    protected int mItemWidth;
    protected int mItemHeight;
    protected float mTextBaseLine;

    CalendarView mParent;
    private final List<Calendar> mItems = new ArrayList<>();
    private int mFirstColumn;

    public MonthView(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        mItemHeight = (int) (56 * density);
        for (Paint paint : new Paint[]{mCurMonthTextPaint, mCurDayTextPaint, mSchemeTextPaint}) {
            paint.setAntiAlias(true);
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTextSize(14 * density);
            paint.setColor(0xFF111111);
        }
        mCurDayTextPaint.setColor(Color.RED);
        mCurDayTextPaint.setFakeBoldText(true);
        mSchemeTextPaint.setTextSize(10 * density);
        mSchemePaint.setAntiAlias(true);
        mSchemePaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setAntiAlias(true);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0x503CB371);
    }

    protected void onPreviewHook() {
    }

    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);

    /** Rebuilds the day items of the parent's current month. */
    void setup() {
        mItems.clear();
        java.util.Calendar today = java.util.Calendar.getInstance();
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(mParent.mYear, mParent.mMonth - 1, 1);
        mFirstColumn = c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
        int days = c.getActualMaximum(java.util.Calendar.DAY_OF_MONTH);
        // Only the days of the shown month get items, so the cells before and after are left
        // blank; by default the library also fills those cells with the days of the neighbouring
        // months.
        for (int day = 1; day <= days; day++) {
            Calendar item = new Calendar();
            item.setYear(mParent.mYear);
            item.setMonth(mParent.mMonth);
            item.setDay(day);
            item.setCurrentMonth(true);
            item.setCurrentDay(mParent.mYear == today.get(java.util.Calendar.YEAR)
                    && mParent.mMonth == today.get(java.util.Calendar.MONTH) + 1
                    && day == today.get(java.util.Calendar.DAY_OF_MONTH));
            Calendar scheme = mParent.mSchemes.get(item.key());
            if (scheme != null) {
                item.addScheme(scheme.getSchemeColor(), scheme.getScheme());
            }
            mItems.add(item);
        }
        requestLayout();
        invalidate();
    }

    private int rows() {
        return (mFirstColumn + mItems.size() + 6) / 7;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height fits just the rows this month needs (4 to 6), whereas the library's default
        // mode, which shows the neighbouring months' days, always gives a month six rows.
        setMeasuredDimension(width, rows() * mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mItemWidth = (getWidth() - getPaddingLeft() - getPaddingRight()) / 7;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        onPreviewHook();
        for (int i = 0; i < mItems.size(); i++) {
            Calendar calendar = mItems.get(i);
            int cell = mFirstColumn + i;
            int x = getPaddingLeft() + (cell % 7) * mItemWidth;
            int y = (cell / 7) * mItemHeight;
            boolean isSelected = mParent.mSelected != null && mParent.mSelected.key() == calendar.key();
            boolean hasScheme = calendar.hasScheme();
            if (hasScheme) {
                boolean drawScheme = !isSelected || onDrawSelected(canvas, calendar, x, y, true);
                if (drawScheme) {
                    mSchemePaint.setColor(calendar.getSchemeColor());
                    onDrawScheme(canvas, calendar, x, y);
                }
            } else if (isSelected) {
                onDrawSelected(canvas, calendar, x, y, false);
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0) {
            int column = (int) ((event.getX() - getPaddingLeft()) / mItemWidth);
            int index = (int) (event.getY() / mItemHeight) * 7 + column - mFirstColumn;
            if (column >= 0 && column < 7 && index >= 0 && index < mItems.size()) {
                mParent.select(mItems.get(index));
                performClick();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }
}
