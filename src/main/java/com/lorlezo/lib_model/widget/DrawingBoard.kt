package com.lorlezo.lib_model.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.lorlezo.lib_model.bean.linetiku.CustomPath
import java.util.Stack

/**
 * One strip of the draft board. All strips share the stacks of strokes (one map per gesture,
 * keyed by strip tag); a strip draws the strokes under its own tag. The host feeds it the touch
 * points in its own coordinates and gives it the lists of the gesture in progress.
 */
class DrawingBoard @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.parseColor("#E85F5A")
        style = Paint.Style.STROKE
        strokeWidth = 4f
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }
    private var drawTag = ""
    private var allPaths: Stack<HashMap<String, MutableList<Path>>>? = null
    private var allPoints: Stack<HashMap<String, MutableList<CustomPath>>>? = null
    private var currentPaths: MutableList<Path>? = null
    private var currentPoints: MutableList<CustomPath>? = null
    private var path: Path? = null
    private var points: CustomPath? = null

    fun setDrawTag(tag: String) {
        drawTag = tag
    }

    fun setAllPaths(paths: Stack<HashMap<String, MutableList<Path>>>) {
        allPaths = paths
    }

    fun setAllPoints(points: Stack<HashMap<String, MutableList<CustomPath>>>) {
        allPoints = points
    }

    /**
     * The lists this strip adds the strokes of the current gesture to.
     */
    fun setCurrentPaths(paths: MutableList<Path>) {
        currentPaths = paths
        path = null
    }

    fun setCurrentPoints(points: MutableList<CustomPath>) {
        currentPoints = points
        this.points = null
    }

    /**
     * True while a stroke is open on this strip.
     */
    fun isDraw(): Boolean = path != null

    fun pointDown(x: Float, y: Float) {
        val newPath = Path().apply { moveTo(x, y) }
        val newPoints = CustomPath().apply { actions.add(CustomPath.ActionMove(x, y)) }
        path = newPath
        points = newPoints
        currentPaths?.add(newPath)
        currentPoints?.add(newPoints)
        invalidate()
    }

    fun pointMove(x: Float, y: Float) {
        val current = path
        if (current == null) {
            pointDown(x, y)
            return
        }
        current.lineTo(x, y)
        points?.actions?.add(CustomPath.ActionMove(x, y))
        invalidate()
    }

    fun pointUp() {
        path = null
        points = null
    }

    /**
     * Drops the open stroke (a two-finger scroll began).
     */
    fun pointClearCurrent() {
        path?.let { currentPaths?.remove(it) }
        points?.let { currentPoints?.remove(it) }
        pointUp()
        invalidate()
    }

    /**
     * Forgets the open stroke and redraws from the shared stacks (after an undo or redo changed
     * them).
     */
    fun clear() {
        pointUp()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        allPaths?.forEach { map ->
            map[drawTag]?.forEach { canvas.drawPath(it, paint) }
        }
    }
}
