/*
 * Shows a full-screen drawing overlay made of stacked DrawingBoard strips (child title, public
 * progress, public content, public tab, material, question, bottom, navigation), each sized from
 * heights the caller passes to initPop, so that one stroke can run across several strips. initPop
 * stores the storage keys, restores earlier strokes through getPaths, hands every board the same
 * shared stacks, and restores the three scroll offsets once layout runs. Touches from
 * QDrawRelativeLayout go through one path: ACTION_DOWN pushes a fresh undo step and actionDown
 * starts the stroke, ACTION_MOVE goes to actionMove, and ACTION_UP ends the stroke and calls
 * savePaths. undo and redo move whole steps between the live and back stacks, and dismissing the
 * popup saves again. initPop relies on the views found in onCreateContentView, so the content view
 * must exist before it is called.
 */
package com.lorlezo.module_tiku_online.widget.detail

import android.annotation.SuppressLint
import android.graphics.Path
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver.OnGlobalLayoutListener
import android.view.animation.Animation
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.appcompat.app.AppCompatActivity
import com.blankj.utilcode.util.BarUtils
import com.blankj.utilcode.util.GsonUtils
import com.google.gson.reflect.TypeToken
import com.lorlezo.lib_model.bean.linetiku.CustomPath
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.topNewMarginStatusBarHeight
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.util.SpMMKVDrawUtil
import com.lorlezo.lib_model.util.SpMMKVUtil
import com.lorlezo.lib_model.widget.DrawingBoard
import com.lorlezo.lib_model.widget.NoFlingNestedScrollView
import com.lorlezo.lib_model.widget.QDrawRelativeLayout
import com.lorlezo.module_tiku_online.R
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.Direction
import razerdp.util.animation.ScaleConfig
import java.util.Stack

/**
 * The popup keeps two parallel stacks, one of Path maps for drawing and one of CustomPath maps for
 * storage. Each stack entry is one touch gesture keyed by strip tag. The activity is also used by
 * initPop to check whether the navigation bar is visible.
 */
class DraftPopupWindow(var activity: AppCompatActivity) : BasePopupWindow(activity) {

    private var dbvTitleBar: DrawingBoard? = null
    /**
     * This flag latches to true as soon as any event in the current gesture has more than one
     * pointer, and only ACTION_UP resets it. While it is set, actionMove scrolls instead of
     * drawing, and even a later single-pointer move draws nothing.
     */
    private var isMorePoints: Boolean = false
    /**
     * This records where the gesture started: 0 for a fixed strip or no strip, 1 for the material
     * scroll view, 2 for the question scroll view and 3 for the public content scroll view.
     * actionMove uses it to choose which view a two-finger move scrolls.
     */
    private var firstDownIndex = 0
    private var firstDownX = 0f
    /**
     * Although named for the down event, ACTION_MOVE overwrites this after each handled move, so
     * inside actionMove it holds the previous event's y. For example, a previous y of 500 and a
     * current y of 480 give scrollBy(0, 20), and isUp is false.
     */
    private var firstDownY = 0f
    /**
     * This is set when ACTION_DOWN lands above the child title strip. Until the next down, moves
     * and the up event are ignored, nothing is saved, and the touch lambda returns false.
     */
    private var isOutSizeClick = false
    /**
     * This is the childTitleHeight passed to initPop. actionMove uses it as the starting y when a
     * stroke enters the title strip from below, and as the end y when a stroke leaves the question
     * strip upward with no material and no public content.
     */
    private var cTitleHeight: Int = 0
    private var qContentHeight: Int = 0
    /**
     * initPop sets these two flags. actionMove reads them to decide which strip sits directly
     * above or below the strip being crossed, since the material and public-content strips may be
     * hidden.
     */
    private var isHaveCailiao = false
    private var isHavePublicContent = false
    /**
     * These callbacks receive the scroll offset that the layout listener or Runnable classes below
     * have just applied to the matching scroll view.
     */
    private var scrollQLis: ((Int) -> Unit)? = null
    private var scrollCailiaoLis: ((Int) -> Unit)? = null
    private var scrollPublicLis: ((Int) -> Unit)? = null
    /**
     * These scroll views hold the material, question and public content boards. actionDown and
     * actionMove add their scrollY to the touch y, so points are stored in content coordinates
     * rather than screen coordinates.
     */
    var nfsvCailiao: NoFlingNestedScrollView? = null
    var nfsvQ: NoFlingNestedScrollView? = null
    var nfsvPublicContent: NoFlingNestedScrollView? = null
    private var llPopDraftBar: LinearLayout? = null
    private var rlGuide: LinearLayout? = null
    private var dbvChildTitle: DrawingBoard? = null
    private var dbvBottom: DrawingBoard? = null
    private var dbvCailiao: DrawingBoard? = null
    private var dbvPublicContent: DrawingBoard? = null
    private var dbvPublicTab: DrawingBoard? = null
    private var dbvPublicProgress: DrawingBoard? = null
    private var dbvQ: DrawingBoard? = null
    private var dbvNav: DrawingBoard? = null
    /**
     * These strings are the map keys for every undo step. They are also the keys written by
     * savePaths and read back by getPaths, so renaming one leaves already stored strokes under the
     * old key.
     */
    private val tagChildTitle: String = "dbvChildTitle"
    private val tagPublicProgress: String = "tagPublicProgress"
    private val tagPublicContent: String = "tagPublicContent"
    private val tagPublicTab: String = "tagPublicTab"
    private val tagCailiao: String = "tagCailiao"
    private val tagQ: String = "tagQ"
    private val tagBottom: String = "tagBottom"
    private val tagNav: String = "tagNav"

    fun setOnScrollCailiaoLis(scrollLis: ((Int) -> Unit)?) {
        scrollCailiaoLis = scrollLis
    }

    fun setOnScrollQLis(scrollLis: ((Int) -> Unit)?) {
        scrollQLis = scrollLis
    }

    fun setOnScrollPublicLis(scrollLis: ((Int) -> Unit)?) {
        scrollPublicLis = scrollLis
    }

    /**
     * Every DrawingBoard and scroll view lookup happens here, so initPop and the touch handlers
     * only work once the popup has created its content view.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateContentView(): View {
        setOverlayStatusbarMode(805306368)
        setOverlayNavigationBarMode(805306368)
        val view=createPopupById(R.layout.pop_draft)
        dbvTitleBar = view.findViewById(R.id.dbv_title_bar)
        dbvChildTitle = view.findViewById(R.id.dbv_child_title)
        dbvBottom = view.findViewById(R.id.dbv_bottom)
        dbvPublicProgress = view.findViewById(R.id.dbv_public_progress)
        dbvPublicContent = view.findViewById(R.id.dbv_public_content)
        dbvPublicTab = view.findViewById(R.id.dbv_public_tab)
        dbvCailiao = view.findViewById(R.id.dbv_cailiao)
        dbvQ = view.findViewById(R.id.dbv_q)
        dbvNav = view.findViewById(R.id.dbv_nav)
        llPopDraftBar = view.findViewById(R.id.ll_pop_draft_bar)
        nfsvPublicContent = view.findViewById(R.id.nfsv_public_content)
        nfsvCailiao = view.findViewById(R.id.nfsv_cailiao)
        nfsvQ = view.findViewById(R.id.nfsv_q)
        rlGuide = view.findViewById(R.id.rl_guide)
        dbvTitleBar?.topNewMarginStatusBarHeight()
        llPopDraftBar?.topNewMarginStatusBarHeight()
        // rl_back runs undo and rl_advance runs redo. Closing goes through dismiss, which triggers
        // the dismiss listener below.
        view.findViewById<RelativeLayout>(R.id.rl_clear).clickWithTrigger {
            clear()
        }
        view.findViewById<RelativeLayout>(R.id.rl_back).clickWithTrigger {
            undo()
        }
        view.findViewById<RelativeLayout>(R.id.rl_advance).clickWithTrigger {
            redo()
        }
        view.findViewById<RelativeLayout>(R.id.rl_d_close).clickWithTrigger {
            dismiss()
        }
        rlGuide?.clickWithTrigger {
            rlGuide?.gone()
        }
        // undo, redo and clear never call savePaths themselves, so saving on dismiss is what
        // persists their effect when no later stroke ends with ACTION_UP.
        setOnDismissListener(object : OnDismissListener() {
            override fun onDismiss() {
                savePaths()
            }
        })
        // Touch-driven drawing is wired up only when the inflated root is a QDrawRelativeLayout;
        // with any other root the boards get no touch input from this class.
        if(view is QDrawRelativeLayout){
            view.setOnTouchLis{
                // Any touch hides the guide overlay before the event is handled.
                if (rlGuide?.visibility == View.VISIBLE) {
                    rlGuide?.gone()
                }
                if (!isMorePoints) {
                    isMorePoints = it.pointerCount > 1
                }
                when (it.action) {
                    MotionEvent.ACTION_DOWN -> {
                        // A down above the child title strip's top counts as outside the drawing
                        // area. It is flagged for the rest of the gesture, and the lambda returns
                        // false right away without touching the stacks.
                        if (it.y < (dbvChildTitle?.top ?: 0)) {
                            isOutSizeClick = true
                            return@setOnTouchLis false
                        }
                        isOutSizeClick = false
                        // Starting a new stroke drops the redo history, so undone steps cannot
                        // come back after new drawing.
                        allBackPaths.clear()
                        allBackPoints.clear()
                        // Each down builds one new undo step: an empty path list and an empty
                        // point list for every tag. The same list objects are put into the step
                        // maps and handed to the matching board as its current lists, so whatever
                        // the boards record until ACTION_UP belongs to this step.
                        val pathsMap = HashMap<String, MutableList<Path>>()
                        val pointsMap = HashMap<String, MutableList<CustomPath>>()
                        val ppPaths = mutableListOf<Path>()
                        val ppPoints = mutableListOf<CustomPath>()
                        pathsMap[tagPublicProgress] = ppPaths
                        pointsMap[tagPublicProgress] = ppPoints
                        dbvPublicProgress?.setCurrentPaths(ppPaths)
                        dbvPublicProgress?.setCurrentPoints(ppPoints)
                        val pcPaths = mutableListOf<Path>()
                        val pcPoints= mutableListOf<CustomPath>()
                        pathsMap[tagPublicContent] = pcPaths
                        pointsMap[tagPublicContent] = pcPoints
                        dbvPublicContent?.setCurrentPaths(pcPaths)
                        dbvPublicContent?.setCurrentPoints(pcPoints)
                        val ptPaths = mutableListOf<Path>()
                        val ptPoints=mutableListOf<CustomPath>()
                        pathsMap[tagPublicTab] = ptPaths
                        pointsMap[tagPublicTab] = ptPoints
                        dbvPublicTab?.setCurrentPaths(ptPaths)
                        dbvPublicTab?.setCurrentPoints(ptPoints)
                        val cttPaths = mutableListOf<Path>()
                        val cttPoints=mutableListOf<CustomPath>()
                        pathsMap[tagChildTitle] = cttPaths
                        pointsMap[tagChildTitle] = cttPoints
                        dbvChildTitle?.setCurrentPaths(cttPaths)
                        dbvChildTitle?.setCurrentPoints(cttPoints)
                        val cPaths = mutableListOf<Path>()
                        val cPoints=mutableListOf<CustomPath>()
                        pathsMap[tagCailiao] = cPaths
                        pointsMap[tagCailiao] = cPoints
                        dbvCailiao?.setCurrentPaths(cPaths)
                        dbvCailiao?.setCurrentPoints(cPoints)
                        val qPaths = mutableListOf<Path>()
                        val qPoints=mutableListOf<CustomPath>()
                        pathsMap[tagQ] = qPaths
                        pointsMap[tagQ] = qPoints
                        dbvQ?.setCurrentPaths(qPaths)
                        dbvQ?.setCurrentPoints(qPoints)
                        val bPaths = mutableListOf<Path>()
                        val bPoints=mutableListOf<CustomPath>()
                        pathsMap[tagBottom] = bPaths
                        pointsMap[tagBottom] = bPoints
                        dbvBottom?.setCurrentPaths(bPaths)
                        dbvBottom?.setCurrentPoints(bPoints)
                        val nPaths = mutableListOf<Path>()
                        val nPoints=mutableListOf<CustomPath>()
                        pathsMap[tagNav] = nPaths
                        pointsMap[tagNav] = nPoints
                        dbvNav?.setCurrentPaths(nPaths)
                        dbvNav?.setCurrentPoints(nPoints)
                        // The two stacks are always pushed together so they keep the same depth.
                        // undo and redo peek and pop both at once, and getPaths rebuilds one from
                        // the other index for index.
                        allPPaths.push(pathsMap)
                        allPPoints.push(pointsMap)
                        // actionDown reads firstDownY to find the strip under the finger, so it
                        // must be set before that call.
                        firstDownX = it.x
                        firstDownY = it.y
                        actionDown(it)
                    }
                    MotionEvent.ACTION_MOVE -> {
                        // firstDownY is updated after actionMove so that the next move measures
                        // its direction and scroll distance against this event.
                        if (!isOutSizeClick) {
                            actionMove(it)
                            firstDownY = it.y
                        }
                    }
                    MotionEvent.ACTION_UP -> {
                        // The multi-pointer latch is cleared on every up, even one that followed a
                        // touch outside the drawing area.
                        isMorePoints = false
                        if (!isOutSizeClick) {
                            // pointUp goes to every board because the stroke may have ended on any
                            // strip. The whole point stack is then saved, so every finished stroke
                            // is persisted at once.
                            dbvPublicProgress?.pointUp()
                            dbvPublicContent?.pointUp()
                            dbvPublicTab?.pointUp()
                            dbvChildTitle?.pointUp()
                            dbvBottom?.pointUp()
                            dbvCailiao?.pointUp()
                            dbvQ?.pointUp()
                            dbvNav?.pointUp()
                            savePaths()
                        }
                    }
                }
                // The lambda reports the event as handled unless the gesture began outside the
                // drawing area.
                !isOutSizeClick
            }
        }
        return view
    }

    /**
     * Each block tests firstDownY against one view's top and bottom on a half-open range, so a y
     * exactly on a shared edge belongs only to the lower strip. The blocks are not exclusive: if
     * several match, the last one wins firstDownIndex. Fixed boards get y minus their top.
     * Scrolled boards also add scrollY: with nfsvQ top 300, scrollY 120 and touch y 350, dbvQ
     * receives y 170.
     */
    private fun actionDown(ev: MotionEvent) {
        firstDownIndex = 0
        dbvChildTitle?.run {
            if (firstDownY >= top && firstDownY < bottom) {
                firstDownIndex = 0
                pointDown(ev.x, ev.y - top)
            }
        }
        dbvBottom?.run {
            if (firstDownY >= top && firstDownY < bottom) {
                firstDownIndex = 0
                pointDown(ev.x, ev.y - top)
            }
        }
        dbvNav?.run {
            if (firstDownY >= top && firstDownY < bottom) {
                firstDownIndex = 0
                pointDown(ev.x, ev.y - top)
            }
        }
        dbvPublicProgress?.run {
            if (firstDownY >= top && firstDownY < bottom) {
                firstDownIndex = 0
                pointDown(ev.x, ev.y - top)
            }
        }
        dbvPublicTab?.run {
            if (firstDownY >= top && firstDownY < bottom) {
                firstDownIndex = 0
                pointDown(ev.x, ev.y - top)
            }
        }
        nfsvCailiao?.run {
            if (firstDownY >= top && firstDownY < bottom) {
                firstDownIndex = 1
                dbvCailiao?.pointDown(ev.x, ev.y - top + scrollY)
            }
        }
        nfsvQ?.run {
            if (firstDownY >= top && firstDownY < bottom) {
                firstDownIndex = 2
                dbvQ?.pointDown(ev.x, ev.y - top + scrollY)
            }
        }
        nfsvPublicContent?.run {
            if (firstDownY >= top && firstDownY < bottom) {
                firstDownIndex = 3
                dbvPublicContent?.pointDown(ev.x, ev.y - top + scrollY)
            }
        }
    }

    /**
     * There are two modes. A multi-pointer move scrolls the view where the gesture started and
     * drops the in-progress stroke on every board. A single-pointer move draws on the strip under
     * the finger and carries the stroke across strip borders.
     */
    private fun actionMove(ev: MotionEvent) {
        // The scroll distance is the previous y minus the current y, so dragging upward scrolls
        // the content forward. When firstDownIndex is 0, nothing scrolls, but the current strokes
        // are still cleared.
        if (isMorePoints && ev.pointerCount > 1) {
            when (firstDownIndex) {
                1 -> {
                    nfsvCailiao?.scrollBy(0, (firstDownY - ev.y).toInt())
                }
                2 -> {
                    nfsvQ?.scrollBy(0, (firstDownY - ev.y).toInt())
                }
                3 -> {
                    nfsvPublicContent?.scrollBy(0, (firstDownY - ev.y).toInt())
                }
            }
            dbvChildTitle?.pointClearCurrent()
            dbvBottom?.pointClearCurrent()
            dbvPublicProgress?.pointClearCurrent()
            dbvPublicContent?.pointClearCurrent()
            dbvPublicTab?.pointClearCurrent()
            dbvCailiao?.pointClearCurrent()
            dbvQ?.pointClearCurrent()
            dbvNav?.pointClearCurrent()
        } else if (!isMorePoints) {
            val isUp = (ev.y - firstDownY) > 0
            dbvChildTitle?.run {
                if (ev.y > top && ev.y <= bottom) {
                    if (!isUp) {
                        if (!isDraw()) {
                            pointDown(ev.x, cTitleHeight.toFloat())
                        }
                        // Below the title, the neighbour is public progress if public content
                        // exists, otherwise material if present, otherwise the question strip.
                        // Scrolled neighbours get their scrollY so the point lands on the visible
                        // top edge.
                        if (isHavePublicContent) {
                            dbvPublicProgress?.pointMove(ev.x, 0f)
                        } else if (isHaveCailiao) {
                            dbvCailiao?.pointMove(ev.x, 0f + (nfsvCailiao?.scrollY
                                    ?: 0))
                        } else {
                            dbvQ?.pointMove(ev.x, 0f + (nfsvQ?.scrollY ?: 0))
                        }
                    } else {
                        if (!isDraw()) {
                            pointDown(ev.x, 0f)
                        }
                    }
                    // After the entry point, the current finger position is added in this board's
                    // own coordinates. Every other board then gets pointUp, so only the strip
                    // under the finger keeps an open stroke.
                    pointMove(ev.x, ev.y - top)
                    dbvBottom?.pointUp()
                    dbvPublicProgress?.pointUp()
                    dbvPublicContent?.pointUp()
                    dbvPublicTab?.pointUp()
                    dbvCailiao?.pointUp()
                    dbvQ?.pointUp()
                    dbvNav?.pointUp()
                }
            }
            dbvPublicProgress?.run {
                if (ev.y > top && ev.y <= bottom) {
                    if (!isUp) {
                        if (!isDraw()) {
                            pointDown(ev.x, measuredHeight.toFloat())
                        }
                        dbvPublicContent?.pointMove(ev.x, 0f + (nfsvPublicContent?.scrollY ?: 0))
                    } else {
                        if (!isDraw()) {
                            pointDown(ev.x, 0f)
                        }
                        dbvChildTitle?.pointMove(ev.x, dbvChildTitle?.measuredHeight?.toFloat() ?: 0f)
                    }
                    pointMove(ev.x, ev.y - top)
                    dbvBottom?.pointUp()
                    dbvChildTitle?.pointUp()
                    dbvPublicContent?.pointUp()
                    dbvPublicTab?.pointUp()
                    dbvCailiao?.pointUp()
                    dbvQ?.pointUp()
                    dbvNav?.pointUp()
                }
            }
            dbvPublicContent?.run {
                // This check uses the scroll view's bounds because dbvPublicContent is positioned
                // by nfsvPublicContent. For example, with a top of 200, a measuredHeight of 400
                // and a scrollY of 50, entering from below starts at 450, and a touch at y 500
                // maps to 500 - 200 + 50 = 350.
                if (ev.y >= (nfsvPublicContent?.top ?: 0) && ev.y <= (nfsvPublicContent?.bottom ?: 0)) {
                    if (!isUp) {
                        if (!isDraw()) {
                            pointDown(ev.x, (nfsvPublicContent?.measuredHeight ?: 0).toFloat() + (nfsvPublicContent?.scrollY ?: 0))
                        }
                        dbvPublicTab?.pointMove(ev.x, 0f)
                    } else {
                        if (!isDraw()) {
                            pointDown(ev.x, 0f + (nfsvPublicContent?.scrollY ?: 0))
                        }
                        dbvPublicProgress?.pointMove(ev.x, dbvPublicProgress?.measuredHeight?.toFloat()
                                ?: 0f)
                    }
                    pointMove(ev.x, ev.y - (nfsvPublicContent?.top ?: 0) + (nfsvPublicContent?.scrollY
                            ?: 0))
                    dbvChildTitle?.pointUp()
                    dbvBottom?.pointUp()
                    dbvPublicProgress?.pointUp()
                    dbvPublicTab?.pointUp()
                    dbvCailiao?.pointUp()
                    dbvQ?.pointUp()
                    dbvNav?.pointUp()
                }
            }
            dbvPublicTab?.run {
                if (ev.y >= top && ev.y <= bottom) {
                    if (!isUp) {
                        if (!isDraw()) {
                            pointDown(ev.x, measuredHeight.toFloat())
                        }
                        // Below the public tab comes material if present, otherwise the question
                        // strip, matching the neighbour order used for the title strip.
                        if (isHaveCailiao) {
                            dbvCailiao?.pointMove(ev.x, 0f + (nfsvCailiao?.scrollY ?: 0))
                        } else {
                            dbvQ?.pointMove(ev.x, 0f + (nfsvQ?.scrollY ?: 0))
                        }
                    } else {
                        if (!isDraw()) {
                            pointDown(ev.x, 0f)
                        }
                        dbvPublicContent?.pointMove(ev.x, (nfsvPublicContent?.measuredHeight
                                ?: 0).toFloat() + (nfsvPublicContent?.scrollY ?: 0))
                    }
                    pointMove(ev.x, ev.y - top)
                    dbvChildTitle?.pointUp()
                    dbvBottom?.pointUp()
                    dbvPublicProgress?.pointUp()
                    dbvPublicContent?.pointUp()
                    dbvCailiao?.pointUp()
                    dbvQ?.pointUp()
                    dbvNav?.pointUp()
                }
            }
            // The material strip's neighbour above is the public tab when public content exists,
            // otherwise the child title. Its neighbour below is always the question strip.
            dbvCailiao?.run {
                if (ev.y >= (nfsvCailiao?.top ?: 0) && ev.y <= (nfsvCailiao?.bottom ?: 0)) {
                    if (!isUp) {
                        if (!isDraw()) {
                            pointDown(ev.x, (nfsvCailiao?.measuredHeight ?: 0).toFloat() + (nfsvCailiao?.scrollY ?: 0))
                        }
                        dbvQ?.pointMove(ev.x, (nfsvQ?.scrollY ?: 0).toFloat())
                    } else {
                        if (!isDraw()) {
                            pointDown(ev.x, 0f + (nfsvCailiao?.scrollY ?: 0))
                        }
                        if (isHavePublicContent) {
                            dbvPublicTab?.pointMove(ev.x, dbvPublicTab?.measuredHeight?.toFloat() ?: 0f)
                        } else {
                            dbvChildTitle?.pointMove(ev.x, dbvChildTitle?.measuredHeight?.toFloat()
                                    ?: 0f)
                        }
                    }
                    pointMove(ev.x, ev.y - (nfsvCailiao?.top ?: 0) + (nfsvCailiao?.scrollY
                            ?: 0))
                    dbvChildTitle?.pointUp()
                    dbvBottom?.pointUp()
                    dbvPublicProgress?.pointUp()
                    dbvPublicContent?.pointUp()
                    dbvPublicTab?.pointUp()
                    dbvQ?.pointUp()
                    dbvNav?.pointUp()
                }
            }
            dbvQ?.run {
                if (ev.y >= (nfsvQ?.top ?: 0) && ev.y <= (nfsvQ?.bottom ?: 0)) {
                    if (!isUp) {
                        if (!isDraw()) {
                            pointDown(ev.x, (nfsvQ?.measuredHeight ?: 0).toFloat() + (nfsvQ?.scrollY ?: 0))
                        }
                        dbvBottom?.pointMove(ev.x, 0f)
                    } else {
                        if (!isDraw()) {
                            pointDown(ev.x, 0f + (nfsvQ?.scrollY ?: 0))
                        }
                        // Leaving the question strip upward, the stroke is joined to the lowest
                        // visible strip above it: material, then public tab, then the child title
                        // at cTitleHeight.
                        if (isHaveCailiao) {
                            dbvCailiao?.pointMove(ev.x, (nfsvCailiao?.measuredHeight ?: 0).toFloat() + (nfsvCailiao?.scrollY ?: 0))
                        } else if (isHavePublicContent) {
                            dbvPublicTab?.pointMove(ev.x, dbvPublicTab?.measuredHeight?.toFloat() ?: 0f)
                        } else {
                            dbvChildTitle?.pointMove(ev.x, cTitleHeight.toFloat())
                        }
                    }
                    pointMove(ev.x, ev.y - (nfsvQ?.top ?: 0) + (nfsvQ?.scrollY ?: 0))
                    dbvChildTitle?.pointUp()
                    dbvBottom?.pointUp()
                    dbvPublicProgress?.pointUp()
                    dbvPublicContent?.pointUp()
                    dbvPublicTab?.pointUp()
                    dbvCailiao?.pointUp()
                    dbvNav?.pointUp()
                }
            }
            dbvBottom?.run {
                if (ev.y > top && ev.y <= bottom) {
                    if (!isUp) {
                        if (!isDraw()) {
                            pointDown(ev.x, measuredHeight.toFloat())
                        }
                        dbvNav?.pointMove(ev.x, 0f)
                    } else {
                        if (!isDraw()) {
                            pointDown(ev.x, 0f)
                        }
                        dbvQ?.pointMove(ev.x, (nfsvQ?.measuredHeight ?: 0).toFloat() + (nfsvQ?.scrollY
                                ?: 0))
                    }
                    pointMove(ev.x, ev.y - top)
                    dbvChildTitle?.pointUp()
                    dbvPublicProgress?.pointUp()
                    dbvPublicContent?.pointUp()
                    dbvPublicTab?.pointUp()
                    dbvCailiao?.pointUp()
                    dbvQ?.pointUp()
                    dbvNav?.pointUp()
                }
            }
            // The navigation strip is the last strip, so moving up into it from below extends no
            // neighbour. Only a downward move joins it to the bottom strip's lower edge.
            dbvNav?.run {
                if (ev.y > top && ev.y <= bottom) {
                    if (!isUp) {
                        if (!isDraw()) {
                            pointDown(ev.x, measuredHeight.toFloat())
                        }
                    } else {
                        if (!isDraw()) {
                            pointDown(ev.x, 0f)
                        }
                        dbvBottom?.pointMove(ev.x, dbvBottom?.measuredHeight?.toFloat() ?: 0f)
                    }
                    pointMove(ev.x, ev.y - top)
                    dbvChildTitle?.pointUp()
                    dbvPublicProgress?.pointUp()
                    dbvPublicContent?.pointUp()
                    dbvPublicTab?.pointUp()
                    dbvCailiao?.pointUp()
                    dbvQ?.pointUp()
                    dbvBottom?.pointUp()
                }
            }
        }
    }

    /**
     * The popup scales in from the centre when shown and scales back to the centre when dismissed.
     */
    override fun onCreateShowAnimation(): Animation =
            AnimationHelper.asAnimation().withScale(ScaleConfig().from(Direction.CENTER)).toShow()

    override fun onCreateDismissAnimation(): Animation =
            AnimationHelper.asAnimation().withScale(ScaleConfig().from(Direction.CENTER)).toDismiss()

    override fun showPopupWindow(anchorView: View) {
        resize()
        super.showPopupWindow(anchorView)
    }

    private fun resize() {
    }

    /**
     * The listener removes itself before doing any work, so the scroll restore runs only once. It
     * then scrolls the public content to the saved offset and reports that offset through
     * scrollPublicLis.
     */
    class PublicContentLayoutListener(var view: View, var publicContentScrollY: Int, var nfsvPublicContent: NoFlingNestedScrollView, var popup: DraftPopupWindow): OnGlobalLayoutListener {
        @Suppress("DEPRECATION")
        override fun onGlobalLayout() {
            if (view.viewTreeObserver.isAlive) {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
            nfsvPublicContent.scrollTo(0, publicContentScrollY)
            popup.scrollPublicLis?.invoke(publicContentScrollY)
        }

    }

    /**
     * This does the same as PublicContentLayoutListener and is posted to the view when its
     * ViewTreeObserver is no longer alive.
     */
    class PublicContentPost(var publicContentScrollY: Int, var nfsvPublicContent: NoFlingNestedScrollView, var popup: DraftPopupWindow): Runnable {
        override fun run() {
            nfsvPublicContent.scrollTo(0, publicContentScrollY)
            popup.scrollPublicLis?.invoke(publicContentScrollY)
        }
    }

    /**
     * This is the material-view form of the one-shot restore: it scrolls nfsvCailiao to
     * materialScrollY and reports the offset through scrollCailiaoLis.
     */
    class MaterialLayoutListener(var view: View, var materialScrollY: Int, var nfsvCailiao: NoFlingNestedScrollView, var popup: DraftPopupWindow): OnGlobalLayoutListener {
        @Suppress("DEPRECATION")
        override fun onGlobalLayout() {
            if (view.viewTreeObserver.isAlive) {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
            nfsvCailiao.scrollTo(0, materialScrollY)
            popup.scrollCailiaoLis?.invoke(materialScrollY)
        }

    }

    /**
     * This is the posted fallback for the material scroll view, used when its observer is not
     * alive.
     */
    class MaterialPost(var materialScrollY: Int, var nfsvCailiao: NoFlingNestedScrollView, var popup: DraftPopupWindow): Runnable {
        override fun run() {
            nfsvCailiao.scrollTo(0, materialScrollY)
            popup.scrollCailiaoLis?.invoke(materialScrollY)
        }
    }

    /**
     * This is the question-view form of the one-shot restore, reporting through scrollQLis.
     */
    class QLayoutListener(var view: View, var qContentScrollY: Int, var nfsvQ: NoFlingNestedScrollView, var popup: DraftPopupWindow): OnGlobalLayoutListener {
        @Suppress("DEPRECATION")
        override fun onGlobalLayout() {
            if (view.viewTreeObserver.isAlive) {
                view.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
            nfsvQ.scrollTo(0, qContentScrollY)
            popup.scrollQLis?.invoke(qContentScrollY)
        }

    }

    /**
     * This is the posted fallback for the question scroll view.
     */
    class QPost(var qContentScrollY: Int, var nfsvQ: NoFlingNestedScrollView, var popup: DraftPopupWindow): Runnable {
        override fun run() {
            nfsvQ.scrollTo(0, qContentScrollY)
            popup.scrollQLis?.invoke(qContentScrollY)
        }
    }

    //当前页面使用到的数据
    private var appType: String = ""
    private var tabKey: String = ""
    private var sheetId: String = ""
    /**
     * appType, tabKey, sheetId and questionId only build the storage key in savePaths and
     * getPaths. initPop sets them before calling getPaths.
     */
    private var questionId: String = ""
    //存放所有的图
    private var allPPaths: Stack<HashMap<String, MutableList<Path>>> = Stack()
    private var allBackPaths: Stack<HashMap<String, MutableList<Path>>> = Stack()
    //存放所有的点
    private var allPPoints: Stack<HashMap<String, MutableList<CustomPath>>> = Stack()
    private var allBackPoints: Stack<HashMap<String, MutableList<CustomPath>>> = Stack()
    /**
     * When this flag is set, it takes precedence over tabKey when choosing the storage key.
     */
    private var isHospitalExam: Boolean = false

    /**
     * The order of steps matters. The key fields come first because getPaths builds its key from
     * them. getPaths may replace allPPoints with a new Stack, so it must run before any board
     * receives the stacks. Each board then gets its height, tag and the shared stack objects,
     * which undo, redo and clear later change in place.
     */
    fun initPop(appType: String, tabKey: String, sheetId: String, questionId: String, childTitleHeight: Int, bottomLayoutHeight: Int, materialHeight: Int, materialQHeight: Int, materialScrollY: Int, qContentScrollY: Int, qHeight: Int, publicProgressHeight: Int = 0, publicHeight: Int = 0, publicContentHeight: Int = 0, publicContentScrollY: Int = 0, publicTabHeight: Int = 0, isHospitalExam: Boolean = false) {
        this.appType = appType
        this.tabKey = tabKey
        this.sheetId = sheetId
        this.questionId = questionId
        this.isHospitalExam = isHospitalExam
        //初始值
        getPaths()
        dbvChildTitle?.run {
            cTitleHeight = childTitleHeight
            var ps = layoutParams
            ps.height = childTitleHeight
            layoutParams = ps
            setDrawTag(tagChildTitle)
            setAllPaths(allPPaths)
            setAllPoints(allPPoints)
        }
        dbvBottom?.run {
            var ps = layoutParams
            ps.height = bottomLayoutHeight
            layoutParams = ps
            setDrawTag(tagBottom)
            setAllPaths(allPPaths)
            setAllPoints(allPPoints)
        }
        dbvNav?.run {
            var ps = layoutParams
            // The navigation strip takes the navigation bar's height when the bar is visible, and
            // collapses to height 0 otherwise.
            ps.height = if (BarUtils.isNavBarVisible(activity)) BarUtils.getNavBarHeight() else 0
            layoutParams = ps
            setDrawTag(tagNav)
            setAllPaths(allPPaths)
            setAllPoints(allPPoints)
        }
        dbvPublicProgress?.run {
            // A positive publicProgressHeight turns on the whole public-content group. This sets
            // isHavePublicContent, which the public content view, the public tab and the stroke
            // routing all check.
            if (publicProgressHeight > 0) {
                isHavePublicContent = true
                visible()
                var ps = layoutParams
                ps.height = publicProgressHeight
                layoutParams = ps
                setDrawTag(tagPublicProgress)
                setAllPaths(allPPaths)
                setAllPoints(allPPoints)
            } else {
                gone()
            }
        }
        nfsvPublicContent?.run {
            if (!isHavePublicContent) {
                gone()
            } else {
                visible()
                // A live observer defers the scroll to the next global layout, which follows the
                // height change applied just below. Otherwise the restore is posted to the view's
                // message queue.
                viewTreeObserver.let { observer ->
                    if (observer.isAlive) {
                        observer.addOnGlobalLayoutListener(PublicContentLayoutListener(this@run, publicContentScrollY, this@run, this@DraftPopupWindow))
                    } else {
                        this@run.post(PublicContentPost(publicContentScrollY, this@run, this@DraftPopupWindow))
                    }
                }
                isHavePublicContent = true
                var ps = layoutParams
                ps.height = publicHeight
                layoutParams = ps
            }
        }
        dbvPublicContent?.run {
            var ps = layoutParams
            ps.height = publicContentHeight
            layoutParams = ps
            setDrawTag(tagPublicContent)
            setAllPaths(allPPaths)
            setAllPoints(allPPoints)
        }
        dbvPublicTab?.run {
            if (isHavePublicContent) {
                visible()
                var ps = layoutParams
                ps.height = publicTabHeight
                layoutParams = ps
                setDrawTag(tagPublicTab)
                setAllPaths(allPPaths)
                setAllPoints(allPPoints)
            } else {
                gone()
            }
        }
        // A materialHeight of zero or less hides the material scroll view and clears
        // isHaveCailiao, so actionMove routes strokes past the material strip.
        nfsvCailiao?.run {
            if (materialHeight <= 0) {
                gone()
                isHaveCailiao = false
            } else {
                visible()
                viewTreeObserver.let { observer ->
                    if (observer.isAlive) {
                        observer.addOnGlobalLayoutListener(MaterialLayoutListener(this@run, materialScrollY, this@run, this@DraftPopupWindow))
                    } else {
                        this@run.post(MaterialPost(materialScrollY, this@run, this@DraftPopupWindow))
                    }
                }
                isHaveCailiao = true
                var ps = layoutParams
                ps.height = materialHeight
                layoutParams = ps
            }
        }
        // The material board takes materialQHeight while its scroll view takes materialHeight. The
        // board is tagged and given the stacks even when the material view is hidden.
        dbvCailiao?.run {
            var ps = layoutParams
            ps.height = materialQHeight
            layoutParams = ps
            setDrawTag(tagCailiao)
            setAllPaths(allPPaths)
            setAllPoints(allPPoints)
        }
        // qHeight sizes only the question board; nfsvQ keeps its layout height. The question
        // scroll restore is registered unconditionally.
        dbvQ?.run {
            qContentHeight = qHeight
            var ps = layoutParams
            ps.height = qHeight
            layoutParams = ps
            setDrawTag(tagQ)
            setAllPaths(allPPaths)
            setAllPoints(allPPoints)
        }
        nfsvQ?.run {
            viewTreeObserver.let { observer ->
                if (observer.isAlive) {
                    observer.addOnGlobalLayoutListener(QLayoutListener(this@run, qContentScrollY, this@run, this@DraftPopupWindow))
                } else {
                    this@run.post(QPost(qContentScrollY, this@run, this@DraftPopupWindow))
                }
            }
        }
        // The boards are redrawn here so strokes restored by getPaths appear.
        dbvChildTitle?.invalidate()
        dbvPublicProgress?.pointUp()
        dbvPublicContent?.invalidate()
        dbvPublicTab?.invalidate()
        dbvCailiao?.invalidate()
        dbvQ?.invalidate()
        dbvBottom?.invalidate()
        dbvNav?.invalidate()
        // The guide is shown only the first time: the flag is written before the guide is made
        // visible, so later calls to initPop skip it.
        if (!SpMMKVUtil.getInstance().decodeBool("GUIDE_DRAWING_Q")) {
            SpMMKVUtil.getInstance().encode("GUIDE_DRAWING_Q", true)
            rlGuide?.visible()
        }
    }

    /**
     * The newest step moves from both live stacks onto both back stacks, and each board's own
     * clear is called. An empty stack does nothing. The change is not saved until the next
     * ACTION_UP or dismiss.
     */
    private fun undo() {
        if (allPPaths.isNotEmpty()) {
            val pathsMap = allPPaths.peek()
            val pointsMap = allPPoints.peek()

            allBackPaths.push(pathsMap)
            allBackPoints.push(pointsMap)
            allPPaths.pop()
            allPPoints.pop()
            dbvChildTitle?.clear()
            dbvPublicProgress?.clear()
            dbvPublicContent?.clear()
            dbvPublicTab?.clear()
            dbvCailiao?.clear()
            dbvQ?.clear()
            dbvBottom?.clear()
            dbvNav?.clear()
        }
    }

    /**
     * All four stacks are emptied in place. Because the boards hold these same Stack objects, they
     * see the empty history once invalidated. Redo history goes too, so a clear cannot be reversed
     * with redo.
     */
    private fun clear() {
        allPPaths.clear()
        allPPoints.clear()
        allBackPaths.clear()
        allBackPoints.clear()
        dbvChildTitle?.invalidate()
        dbvPublicProgress?.invalidate()
        dbvPublicContent?.invalidate()
        dbvPublicTab?.invalidate()
        dbvCailiao?.invalidate()
        dbvQ?.invalidate()
        dbvBottom?.invalidate()
        dbvNav?.invalidate()
    }

    /**
     * This mirrors undo: the most recently undone step returns to both live stacks, and nothing
     * happens when the back stack is empty.
     */
    private fun redo() {
        if (allBackPaths.isNotEmpty()) {
            val pathsMap1 = allBackPaths.peek()
            val pointsMap1 = allBackPoints.peek()

            allPPaths.push(pathsMap1)
            allPPoints.push(pointsMap1)
            allBackPaths.pop()
            allBackPoints.pop()
            dbvChildTitle?.clear()
            dbvPublicProgress?.clear()
            dbvPublicContent?.clear()
            dbvPublicTab?.clear()
            dbvCailiao?.clear()
            dbvQ?.clear()
            dbvBottom?.clear()
            dbvNav?.clear()
        }
    }

    /**
     * Only the point stack is serialised. The key prefix is chosen by isHospitalExam first, then
     * by tabKey group. For example, tabKey "year" with appType "x" and questionId "42" gives
     * "q_x_42". These keys must match getPaths exactly.
     */
    private fun savePaths() {
        if (isHospitalExam) {
            SpMMKVDrawUtil.getInstance().encode("hospital_${sheetId}_$questionId", GsonUtils.toJson(allPPoints))
        } else if (tabKey == "sheet" || tabKey == "sheet_test_center" || tabKey == "sheet_muster") {
            SpMMKVDrawUtil.getInstance().encode("sheet_${appType}_${sheetId}_$questionId", GsonUtils.toJson(allPPoints))
        } else if (tabKey == "chapter" || tabKey == "disorder_chapter" || tabKey == "year") {
            SpMMKVDrawUtil.getInstance().encode("q_${appType}_$questionId", GsonUtils.toJson(allPPoints))
        } else {
            SpMMKVDrawUtil.getInstance().encode("hb_${appType}_$questionId", GsonUtils.toJson(allPPoints))
        }
    }

    /**
     * This uses the same key selection as savePaths. A null or empty value leaves the current
     * point stack as it is. Either way, each point step is rebuilt into a Path step and pushed in
     * order, so allPPaths index i matches allPPoints index i.
     */
    private fun getPaths() {
        val rawJson = if (isHospitalExam) {
            SpMMKVDrawUtil.getInstance().decodeString("hospital_${sheetId}_$questionId")
        } else if (tabKey == "sheet" || tabKey == "sheet_test_center" || tabKey == "sheet_muster") {
            SpMMKVDrawUtil.getInstance().decodeString("sheet_${appType}_${sheetId}_$questionId")
        } else if (tabKey == "chapter" || tabKey == "disorder_chapter" || tabKey == "year") {
            SpMMKVDrawUtil.getInstance().decodeString("q_${appType}_$questionId")
        } else {
            SpMMKVDrawUtil.getInstance().decodeString("hb_${appType}_$questionId")
        }
        if (!rawJson.isNullOrEmpty()) {
            // The TypeToken carries the full generic type, so Gson builds a Stack of HashMaps
            // holding CustomPath lists rather than untyped maps.
            val type = object : TypeToken<Stack<HashMap<String, MutableList<CustomPath>>>>() {}.type
            allPPoints = GsonUtils.fromJson(rawJson, type)
        }
        allPPoints.forEachIndexed { index, customPathHashMap ->
            customPathHashMap?.run {
                val pathsMap = HashMap<String, MutableList<Path>>()
                keys.reversed().forEach { key ->
                    val pPaths = mutableListOf<Path>()
                    get(key)?.forEach { points ->
                        val newPath = Path()
                        // Actions are walked from last to first. The path moves to the last action
                        // and then draws a line to every action, including that last one again.
                        // For actions A, B, C this gives moveTo C, lineTo C, lineTo B, lineTo A.
                        for (i in points.actions.size - 1 downTo 0) {
                            if (i == points.actions.size - 1) {
                                newPath.moveTo(points.actions[i].x, points.actions[i].y)
                            }
                            newPath.lineTo(points.actions[i].x, points.actions[i].y)
                        }
                        pPaths.add(newPath)
                    }
                    pathsMap[key] = pPaths
                }
                allPPaths.push(pathsMap)
            }
        }
    }

}
