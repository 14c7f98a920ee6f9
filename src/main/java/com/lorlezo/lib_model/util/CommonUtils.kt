/*
 * Styles tab bars from the FlycoTabLayout library and the project's SlidingTabLayout2, fills rows
 * of five star views from a numeric difficulty, and renders a view into a bitmap. Most tab methods
 * take a nullable tab and a selected index, set colors or text sizes on the whole tab, then walk
 * the title views so that the title at the index is bold and the others are normal. The bold title
 * only follows the index passed in, so a change of selection needs another call. Methods that
 * branch on NightModeUtil read the mode only when called, so a mode switch also needs another
 * call. The object keeps no state between calls.
 */
package com.lorlezo.lib_model.util

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.flyco.tablayout.CommonTabLayout
import com.flyco.tablayout.SegmentTabLayout
import com.flyco.tablayout.SlidingTabLayout
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.widget.SlidingTabLayout2
import com.wind.me.xskinloader.SkinManager

/**
 * Stateless singleton, so its methods can be called from any screen in any order without setup.
 */
object CommonUtils {


    /**
     * 设置tab样式
     */
    fun setTabStyle(tab: SlidingTabLayout2?, position: Int) {
        // A null tab makes the whole call a no-op, because every step runs inside this let block.
        tab?.let {
            // The mode is checked once per call and fixed hex colors are applied, so the tab keeps
            // these colors until the method is called again after a mode switch.
            if (NightModeUtil.isNightMode()) {
                it.setTextSelectColor(Color.parseColor("#999999"))
                it.setTextUnselectColor(Color.parseColor("#999999"))
            } else {
                it.setTextSelectColor(Color.parseColor("#333333"))
                it.setTextUnselectColor(Color.parseColor("#333333"))
            }
            val tabCount = it.tabCount
            // Sizes go to SlidingTabLayout2 in pixels through SizeUtils.dp2px, so they scale with
            // screen density. On a 3.0 density screen, for example, 15f and 17f become 45 and 51
            // px.
            it.setTextsize(SizeUtils.dp2px(15f), SizeUtils.dp2px(17f))
            // Indices run from 0 to tabCount - 1. A position outside that range, such as -1,
            // leaves every title normal, and a tab with zero tabs skips the loop entirely.
            for (i in 0 until tabCount) {
                val titleView = it.getTitleView(i)
                if (titleView != null) {
                    if (i == position) {
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    } else {
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                    // Each title is handed to SkinManager with the resource id rather than a
                    // resolved color. This is done after the typeface is set, and it happens for
                    // the selected and unselected titles alike.
                    SkinManager.get().setTextViewColor(titleView, R.color.black_000000)
                }
            }
        }
    }


    /**
     * 设置tab样式
     */
    fun setTCTabStyle(tab: SlidingTabLayout2?, position: Int) {
        tab?.let {
            // The two colors are resolved through SkinManager at call time. Selected and
            // unselected share one color, so only the typeface and size mark the selection.
            it.setTextSelectColor(SkinManager.get().getColor(R.color.color_010101))
            it.setTextUnselectColor(SkinManager.get().getColor(R.color.color_010101))
            val tabCount = it.tabCount
            // 14dp and 16dp are the pair for this variant, one step smaller than setTabStyle's
            // 15dp and 17dp.
            it.setTextsize(SizeUtils.dp2px(14f), SizeUtils.dp2px(16f))
            for (i in 0 until tabCount) {
                val titleView = it.getTitleView(i)
                if (titleView != null) {
                    if (i == position) {
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    } else {
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                    SkinManager.get().setTextViewColor(titleView, R.color.black_000000)
                }
            }
        }
    }


    /**
     * 设置题库tab样式
     */
    fun setTKTabStyle(tab: SlidingTabLayout2?, position: Int) {
        tab?.let {
            // Unselected titles are #666666 in both modes; only the selected color changes, to
            // #999999 at night and #000000 by day.
            if (NightModeUtil.isNightMode()) {
                it.setTextSelectColor(Color.parseColor("#999999"))
                it.setTextUnselectColor(Color.parseColor("#666666"))
            } else {
                it.setTextSelectColor(Color.parseColor("#000000"))
                it.setTextUnselectColor(Color.parseColor("#666666"))
            }
            val tabCount = it.tabCount
            // At 14dp and 18dp, this variant has the widest size gap of the SlidingTabLayout2
            // methods here.
            it.setTextsize(SizeUtils.dp2px(14f), SizeUtils.dp2px(18f))
            for (i in 0 until tabCount) {
                val titleView = it.getTitleView(i)
                // Unlike the other SlidingTabLayout2 loops, this one never passes title views to
                // SkinManager, so titles keep only the colors set on the tab.
                if (titleView != null) {
                    if (i == position) {
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    } else {
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                }
            }
        }
    }


    /**
     * 设置tab样式
     */
    fun setTabStyle(tab: SlidingTabLayout?, position: Int) {
        // An overload of the first method for Flyco's SlidingTabLayout, chosen by the argument's
        // static type. A bare null literal would be ambiguous between the two overloads and needs
        // a typed variable or a cast.
        tab?.let {
            if (NightModeUtil.isNightMode()) {
                it.setTextSelectColor(Color.parseColor("#999999"))
                it.setTextUnselectColor(Color.parseColor("#999999"))
            } else {
                it.setTextSelectColor(Color.parseColor("#333333"))
                it.setTextUnselectColor(Color.parseColor("#333333"))
            }
            val tabCount = it.tabCount
            // No tab-level size is set here. Each title view gets its size directly in the loop.
            for (i in 0 until tabCount) {
                val titleView = it.getTitleView(i)
                if (titleView != null) {
                    if (i == position) {
                        // TextView.textSize is in sp, so 17f and 15f follow the user's font scale
                        // as well as density, unlike the dp2px pixel sizes used for
                        // SlidingTabLayout2.
                        titleView.textSize = 17f
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    } else {
                        titleView.textSize = 15f
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                    SkinManager.get().setTextViewColor(titleView, R.color.black_000000)
                }
            }
        }
    }


    /**
     * 设置tab样式
     */
    fun setCourseTabStyle(tab: SlidingTabLayout?, position: Int) {
        tab?.let {
            // The same as the SlidingTabLayout setTabStyle, except that day mode uses #000000
            // instead of #333333.
            if (NightModeUtil.isNightMode()) {
                it.setTextSelectColor(Color.parseColor("#999999"))
                it.setTextUnselectColor(Color.parseColor("#999999"))
            } else {
                it.setTextSelectColor(Color.parseColor("#000000"))
                it.setTextUnselectColor(Color.parseColor("#000000"))
            }
            val tabCount = it.tabCount
            for (i in 0 until tabCount) {
                val titleView = it.getTitleView(i)
                if (titleView != null) {
                    if (i == position) {
                        titleView.textSize = 17f
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    } else {
                        titleView.textSize = 15f
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                    SkinManager.get().setTextViewColor(titleView, R.color.black_000000)
                }
            }
        }
    }


    /**
     * 设置tab样式
     */
    fun setForumSecondTabStyle(tab: SlidingTabLayout2?, position: Int) {
        tab?.let {
            // Colors are resolved through SkinManager, and both sizes are 14dp. No title view is
            // touched, so typefaces stay as they were, and the result is the same whatever the
            // index.
            it.setTextSelectColor(SkinManager.get().getColor(R.color.blue_3982f7))
            it.setTextUnselectColor(SkinManager.get().getColor(R.color.black_000000))
            it.setTextsize(SizeUtils.dp2px(14f), SizeUtils.dp2px(14f))
        }
    }


    /**
     * 设置课程播放tab样式
     */
    fun setCoursePlayTabStyle(tab: SlidingTabLayout?, position: Int) {
        tab?.let {
            // Nothing is set on the tab itself. Size, typeface and color are all applied per title
            // view, and the color goes through SkinManager: blue for the selected title, black for
            // the rest.
            val tabCount = it.tabCount
            for (i in 0 until tabCount) {
                val titleView = it.getTitleView(i)
                if (titleView != null) {
                    if (i == position) {
                        // 16sp bold for the selected title against 14sp normal for the others.
                        titleView.textSize = 16f
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        SkinManager.get().setTextViewColor(titleView, R.color.blue_3982f7)
                    } else {
                        titleView.textSize = 14f
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        SkinManager.get().setTextViewColor(titleView, R.color.black_000000)
                    }
                }
            }
        }
    }


    /**
     * 设置tab样式
     */
    fun setTabStyleCourse(tab: SlidingTabLayout?, position: Int) {
        tab?.let {
            if (NightModeUtil.isNightMode()) {
                // The selected color is #3982f7 in both modes; only the unselected color depends
                // on the mode.
                it.setTextSelectColor(Color.parseColor("#3982f7"))
                it.setTextUnselectColor(Color.parseColor("#4975CA"))
            } else {
                it.setTextSelectColor(Color.parseColor("#3982f7"))
                it.setTextUnselectColor(Color.parseColor("#333333"))
            }
            val tabCount = it.tabCount
            for (i in 0 until tabCount) {
                val titleView = it.getTitleView(i)
                if (titleView != null) {
                    if (i == position) {
                        // The tab-level colors are also written straight onto each title with
                        // setTextColor, so the titles show these values even before the tab
                        // applies its own select and unselect colors.
                        titleView.textSize = 16f
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        if (NightModeUtil.isNightMode()) {
                            // The selected title gets #3982f7 whether or not night mode is on.
                            titleView.setTextColor(Color.parseColor("#3982f7"))
                        }else{
                            titleView.setTextColor(Color.parseColor("#3982f7"))
                        }
                    } else {
                        // Unselected titles get #4975CA at night and #333333 by day, the same
                        // values as the tab-level unselect color above.
                        if (NightModeUtil.isNightMode()) {
                            titleView.setTextColor(Color.parseColor("#4975CA"))
                        }else{
                            titleView.setTextColor(Color.parseColor("#333333"))
                        }
                        titleView.textSize = 15f
                        // Unselected titles are bold too, so in this variant only the size (16sp
                        // against 15sp) and the color set the selected tab apart.
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    }
                }
            }
        }
    }

    /**
     * 设置tab样式 定制需求  18号 -->   15号
     */
    fun setTabStyle18To15(tab: SlidingTabLayout2?, position: Int) {
        tab?.let {
            if (NightModeUtil.isNightMode()) {
                it.setTextSelectColor(Color.parseColor("#999999"))
                it.setTextUnselectColor(Color.parseColor("#999999"))
            } else {
                it.setTextSelectColor(Color.parseColor("#333333"))
                it.setTextUnselectColor(Color.parseColor("#333333"))
            }
            val tabCount = it.tabCount
            // 15dp and 18dp in pixels, matching the pair of sizes in the method's own comment.
            it.setTextsize(SizeUtils.dp2px(15f), SizeUtils.dp2px(18f))
            for (i in 0 until tabCount) {
                val titleView = it.getTitleView(i)
                if (titleView != null) {
                    if (i == position) {
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    } else {
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                    SkinManager.get().setTextViewColor(titleView, R.color.black_000000)
                }
            }
        }
    }


    /**
     * 设置tab样式 定制需求  15号 -->   14号
     */
    fun setTabStyle15To14(tab: CommonTabLayout?, position: Int) {
        tab?.let {
            // For Flyco's CommonTabLayout, night mode uses #000000 and day mode #333333, for both
            // the selected and unselected colors.
            if (NightModeUtil.isNightMode()) {
                it.setTextSelectColor(Color.parseColor("#000000"))
                it.setTextUnselectColor(Color.parseColor("#000000"))
            } else {
                it.setTextSelectColor(Color.parseColor("#333333"))
                it.setTextUnselectColor(Color.parseColor("#333333"))
            }
            val tabCount = it.tabCount
            for (i in 0 until tabCount) {
                val titleView = it.getTitleView(i)
                if (titleView != null) {
                    if (i == position) {
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        // Sizes are set per view in sp: 15f for the selected title and 14f for the
                        // others.
                        titleView.textSize = 15f
                    } else {
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        titleView.textSize = 14f
                    }
                    SkinManager.get().setTextViewColor(titleView, R.color.black_000000)
                }
            }
        }
    }


    /**
     * 设置tab样式
     */
    fun setTabStyle15To14(tab: SlidingTabLayout2?, position: Int) {
        tab?.let {
            // This SlidingTabLayout2 overload changes only the typeface and the skin color. Text
            // sizes and tab-level colors stay as the tab already had them.
            val tabCount = it.tabCount
            for (i in 0 until tabCount) {
                val titleView = it.getTitleView(i)
                if (titleView != null) {
                    if (i == position) {
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    } else {
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                    SkinManager.get().setTextViewColor(titleView, R.color.black_000000)
                }
            }
        }
    }


    /**
     * 设置tab样式 定制需求  16号 -->   18号
     */
    fun setTabStyleForum(tab: SlidingTabLayout2?, position: Int) {
        tab?.let {
            if (NightModeUtil.isNightMode()) {
                it.setTextSelectColor(Color.parseColor("#999999"))
                it.setTextUnselectColor(Color.parseColor("#999999"))
            } else {
                it.setTextSelectColor(Color.parseColor("#333333"))
                it.setTextUnselectColor(Color.parseColor("#333333"))
            }
            val tabCount = it.tabCount
            // 16dp and 18dp in pixels, the pair named in the method comment.
            it.setTextsize(SizeUtils.dp2px(16f), SizeUtils.dp2px(18f))
            for (i in 0 until tabCount) {
                val titleView = it.getTitleView(i)
                if (titleView != null) {
                    if (i == position) {
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                    } else {
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                    }
                    SkinManager.get().setTextViewColor(titleView, R.color.black_000000)
                }
            }
        }
    }


    /**
     * 设置分段tab样式
     */
    fun setTabStyle(tab: SegmentTabLayout?) {
        // Styles a segmented control with no index: the selected and unselected text colors swap
        // between modes, the indicator stays #3982f7, and the bar behind it turns black at night
        // and white by day.
        tab?.let {
            // The fully qualified name points to the same NightModeUtil in this package that the
            // other methods use without a qualifier.
            if (com.lorlezo.lib_model.util.NightModeUtil.isNightMode()) {
                it.setTextSelectColor(Color.parseColor("#333333"))
                it.setTextUnselectColor(Color.parseColor("#ffffff"))
                it.setIndicatorColor(Color.parseColor("#3982f7"))
                // The bar colors have no setter in use here, so the fields mBarStrokeColor and
                // mBarColor declared on SegmentTabLayout are opened with reflection and written on
                // this instance. Text and indicator colors are set before this, so they still
                // apply if reflection fails.
                try {
                    var aClass = com.flyco.tablayout.SegmentTabLayout::class.java
                    var field = aClass.getDeclaredField("mBarStrokeColor")
                    field.isAccessible = true
                    field.set(it, Color.parseColor("#000000"))
                    var field2 = aClass.getDeclaredField("mBarColor")
                    field2.isAccessible = true
                    field2.set(it, Color.parseColor("#000000"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                // The fields are written directly, not through a setter, so invalidate() is needed
                // to redraw the bar with the new colors.
                it.invalidate()
            } else {
                // By day the text colors are the reverse of night: white for the selected segment
                // and #333333 for the rest.
                it.setTextSelectColor(Color.parseColor("#FFFFFF"))
                it.setTextUnselectColor(Color.parseColor("#333333"))
                it.setIndicatorColor(Color.parseColor("#3982f7"))
                try {
                    var aClass = com.flyco.tablayout.SegmentTabLayout::class.java
                    var field = aClass.getDeclaredField("mBarStrokeColor")
                    field.isAccessible = true
                    field.set(it, Color.parseColor("#ffffff"))
                    var field2 = aClass.getDeclaredField("mBarColor")
                    field2.isAccessible = true
                    field2.set(it, Color.parseColor("#ffffff"))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                it.invalidate()
            }
        }
    }


    /**
     * 设置tab样式 定制需求  17号 -->   13号
     */
    fun setTabStyle17To13(tab: CommonTabLayout?, position: Int) {
        tab?.let {
            // Only sizes and typefaces change, 17sp bold for the selected title against 13sp
            // normal, and no colors are applied.
            val tabCount = it.tabCount
            for (i in 0 until tabCount) {
                val titleView = it.getTitleView(i)
                if (titleView != null) {
                    if (i == position) {
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
                        titleView.textSize = 17f
                    } else {
                        titleView.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
                        titleView.textSize = 13f
                    }
                }
            }
        }
    }

    /**
     * 设置题库难度
     */
    fun setTiKuStar(
            difficulty: Float,
            star_1: ImageView, star_2: ImageView, star_3: ImageView, star_4: ImageView,
            star_5: ImageView
    ) {
        // Branches are tested from the top and the first match wins, so more difficulty means
        // fewer yellow stars. For example, 96 gives one yellow star and 85 gives two.
        when {
            difficulty > 95 -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_yellow)//极小
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_gary)
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_gary)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_gary)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_gary)
            }
            difficulty > 80 -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_yellow)//极小
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_yellow)//小
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_gary)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_gary)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_gary)
            }
            difficulty > 60 -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_yellow)//极小
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_yellow)//小
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_yellow)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_gary)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_gary)
            }
            // 31 gives four yellow stars. Exactly 30, or any value at or below 30 including
            // negatives and NaN, falls to the else branch below and gives five.
            difficulty > 30 -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_yellow)//极小
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_yellow)//小
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_yellow)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_yellow)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_gary)
            }
            else -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_yellow)//极小
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_yellow)//小
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_yellow)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_yellow)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_yellow)
            }

        }
    }


    /**
     * 设置题库难度
     */
    fun setTiKuStarByDifficulty(
            difficulty: Float,
            star_1: ImageView, star_2: ImageView, star_3: ImageView, star_4: ImageView,
            star_5: ImageView
    ) {
        // Exact float equality: only 0, 1, 2, 3 and 4 get the matching number of yellow stars. Any
        // other value, such as 2.5, 5, -1 or NaN, reaches else and shows all five yellow.
        when {
            difficulty == 0f -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_gary)//极小
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_gary)
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_gary)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_gary)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_gary)
            }
            difficulty == 1f -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_yellow)//极小
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_gary)
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_gary)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_gary)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_gary)
            }
            difficulty == 2f -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_yellow)//极小
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_yellow)//小
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_gary)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_gary)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_gary)
            }
            difficulty == 3f -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_yellow)//极小
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_yellow)//小
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_yellow)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_gary)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_gary)
            }
            difficulty == 4f -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_yellow)//极小
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_yellow)//小
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_yellow)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_yellow)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_gary)
            }
            else -> {
                // The else branch shows five yellow stars, the same as a difficulty of 5.
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_yellow)//极小
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_yellow)//小
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_yellow)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_yellow)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_yellow)
            }

        }
    }


    /**
     * 设置题库难度
     */
    fun setTCDifficulty(
            difficulty: Float,
            star_1: ImageView, star_2: ImageView, star_3: ImageView, star_4: ImageView,
            star_5: ImageView
    ) {
        // Same exact-match mapping as setTiKuStarByDifficulty but with orange and gary1 drawables.
        // For example, 3f lights the first three stars orange.
        when {
            difficulty == 0f -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_gary1)//极小
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_gary1)
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_gary1)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_gary1)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_gary1)
            }
            difficulty == 1f -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_orange)//极小
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_gary1)
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_gary1)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_gary1)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_gary1)
            }
            difficulty == 2f -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_orange)//极小
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_orange)//小
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_gary1)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_gary1)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_gary1)
            }
            difficulty == 3f -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_orange)//极小
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_orange)//小
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_orange)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_gary1)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_gary1)
            }
            difficulty == 4f -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_orange)//极小
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_orange)//小
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_orange)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_orange)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_gary1)
            }
            else -> {
                // Any value other than 0 to 4, such as 2.5 or 7, ends here with five orange stars.
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_orange)//极小
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_orange)//小
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_orange)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_orange)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_orange)
            }

        }
    }


    /**
     * 设置高端课难度
     */
    fun setHighClassDifficulty(
            difficulty: Double,
            star_1: ImageView, star_2: ImageView, star_3: ImageView, star_4: ImageView,
            star_5: ImageView
    ) {
        // Bands of 20: each step adds one yellow2 star, and an upper bound belongs to the lower
        // band. For example, 20.0 gives one star and 20.1 gives two.
        when {
            difficulty <= 0 -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_gray2)//极小
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_gray2)
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_gray2)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_gray2)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_gray2)
            }
            difficulty > 0 && difficulty <= 20 -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_yellow2)//极小
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_gray2)
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_gray2)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_gray2)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_gray2)
            }
            difficulty > 20 && difficulty <= 40 -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_yellow2)//极小
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_yellow2)//小
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_gray2)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_gray2)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_gray2)
            }
            // For example, 45 gives three yellow stars and two gray ones.
            difficulty > 40 && difficulty <= 60 -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_yellow2)//极小
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_yellow2)//小
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_yellow2)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_gray2)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_gray2)
            }
            difficulty > 60 && difficulty <= 80 -> {
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_yellow2)//极小
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_yellow2)//小
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_yellow2)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_yellow2)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_gray2)
            }
            else -> {
                // Values above 80 land here with five stars. NaN also ends here, because every
                // comparison above is false for NaN.
                SkinManager.get().setViewBackground(star_1, R.drawable.icon_star_yellow2)//极小
                SkinManager.get().setViewBackground(star_2, R.drawable.icon_star_yellow2)//小
                SkinManager.get().setViewBackground(star_3, R.drawable.icon_star_yellow2)
                SkinManager.get().setViewBackground(star_4, R.drawable.icon_star_yellow2)
                SkinManager.get().setViewBackground(star_5, R.drawable.icon_star_yellow2)
            }
        }
    }


    /**
     * view转化成位图
     */
    fun viewConversionBitmap(v: View): Bitmap {
        // Width and height are the values from the last layout pass. A view that has not been
        // measured and laid out yet reports 0, and Bitmap.createBitmap rejects a width or height
        // of 0.
        val w = v.width
        val h = v.height

        //生成相同大小的图片
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        // 利用bitmap生成画布
        val canvas = Canvas(bmp)
        // 把view中的内容绘制在画布上
        canvas.drawColor(Color.TRANSPARENT)
        // Laying the view out at (0, 0) with its current size makes it draw from the bitmap's
        // top-left corner. This also moves the live view to that position within its parent until
        // the next layout pass.
        v.layout(0, 0, w, h)
        // The view draws its full hierarchy into the ARGB_8888 bitmap, so areas it leaves
        // unpainted stay transparent.
        v.draw(canvas)

        // A new bitmap is returned on every call. It belongs to the caller, who decides when to
        // recycle it.
        return bmp
    }

}
