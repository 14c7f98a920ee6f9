/*
 * Calendar month view that draws every day cell as a rounded rectangle with the day number, and
 * adds the label "已打卡" under days that carry a scheme. All drawing happens in onDrawText:
 * onDrawSelected only returns true and onDrawScheme draws nothing, so selection and scheme change
 * the look only through onDrawText's colour choice. The text and background paints are shared by
 * every cell, so their colours are set again for each cell before it is drawn.
 */
package com.lorlezo.module_tiku.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.blankj.utilcode.util.SizeUtils;
import com.haibin.calendarview.Calendar;
import com.haibin.calendarview.MonthView;
import com.lorlezo.lib_model.util.SkinManagerUtils;
import com.lorlezo.module_tiku.R;

/**
 * 带有圆角背景的打卡日历，通过自定义 {@link MonthView} 实现
 */
public class DakaMonthView extends MonthView {

    /**
     * One paint serves every cell background; its colour is overwritten per cell in onDrawText.
     */
    private Paint mDayBgPaint = new Paint();
    /**
     * Inset of 3dp on each side of a cell; the background and the scheme label are both placed
     * against it.
     */
    private int mPadding;
    /**
     * Corner radius of the background, 6dp, used for both x and y.
     */
    private float mPointRadius;
    /**
     * Kept for the colour lookups through SkinManagerUtils on each draw.
     */
    private Context mContext;

    public DakaMonthView(Context context) {
        super(context);
        this.mContext = context;
        //上面的文字的画笔
        mCurMonthTextPaint.setTextSize(dipToPx(context, 13));
        //下面状态文字的画笔
        mSchemeTextPaint.setTextSize(dipToPx(context, 8));
        //背景画笔
        mDayBgPaint.setAntiAlias(true);
        mDayBgPaint.setStyle(Paint.Style.FILL);
        mDayBgPaint.setColor(SkinManagerUtils.getColor(mContext, R.color.color_FF8E38));
        mPadding = dipToPx(getContext(), 3);
        mPointRadius = dipToPx(context, 6);

        // Today's number is drawn in regular weight, not bold.
        mCurDayTextPaint.setFakeBoldText(false);
        mCurDayTextPaint.setColor(SkinManagerUtils.getColor(mContext, R.color.color_333333));

    }

    @Override
    protected void onPreviewHook() {

    }

    /**
     * No separate selected background is drawn; a selected day looks the same as its unselected
     * state.
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y,
                                     boolean hasScheme) {
        //选中状态不单独绘制背景
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        //状态在onDrawText中一并绘制

    }


    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y,
                              boolean hasScheme, boolean isSelected) {
        // Today is checked first, so a checked-in today still gets the orange background with
        // white text; other scheme days get a light blue background, and the rest light grey.
        if (calendar.isCurrentMonth() && calendar.isCurrentDay()) {
            //今天
            mCurMonthTextPaint.setColor(SkinManagerUtils.getColor(mContext, R.color.white_ffffff));
            mSchemeTextPaint.setColor(SkinManagerUtils.getColor(mContext, R.color.white_ffffff));
            mDayBgPaint.setColor(SkinManagerUtils.getColor(mContext, R.color.color_FF8E38));
        } else if (hasScheme) {
            //已打卡的日期
            mCurMonthTextPaint.setColor(SkinManagerUtils.getColor(mContext, R.color.black_000000));
            mSchemeTextPaint.setColor(SkinManagerUtils.getColor(mContext, R.color.gray_666666));
            mDayBgPaint.setColor(SkinManagerUtils.getColor(mContext, R.color.color_E6F3FF));
        } else {
            mCurMonthTextPaint.setColor(SkinManagerUtils.getColor(mContext, R.color.black_000000));
            mSchemeTextPaint.setColor(SkinManagerUtils.getColor(mContext, R.color.gray_666666));
            mDayBgPaint.setColor(SkinManagerUtils.getColor(mContext, R.color.gray_f0f0f0));
        }

        // The background is inset by mPadding on all sides; e.g. at density 3, x = 0 and
        // mItemWidth = 120 give a rectangle from 9 to 111.
        canvas.drawRoundRect(x + mPadding, y + mPadding, x + mItemWidth - mPadding, y + mItemHeight - mPadding, mPointRadius, mPointRadius, mDayBgPaint);

        int cz = x + mItemWidth / 2;

        Paint.FontMetrics fontMetrics = mCurMonthTextPaint.getFontMetrics();
        // Shifts the library's baseline by the difference between ascent and descent; the day
        // number is then drawn a further 7dp lower.
        float baseline = mTextBaseLine - (Math.abs(fontMetrics.ascent) - fontMetrics.descent);

        canvas.drawText(String.valueOf(calendar.getDay()),
                cz
                , y + baseline + dipToPx(mContext, 7),
                mCurMonthTextPaint);
        if (hasScheme) {
            // The text size is set back to 8dp on each draw, the same value the constructor uses.
            mSchemeTextPaint.setTextSize(SizeUtils.dp2px(8));
            // The label sits 10dp above the cell's inner bottom edge, below the day number.
            canvas.drawText("已打卡", cz, y + mItemHeight - mPadding - dipToPx(mContext, 10),
                    mSchemeTextPaint);
        }

    }

    private static int dipToPx(Context context, float dip) {
        // Adding 0.5 before the cast rounds to the nearest pixel; e.g. 6dp at density 2.75 gives
        // 16.5 + 0.5 = 17 px.
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }

}
