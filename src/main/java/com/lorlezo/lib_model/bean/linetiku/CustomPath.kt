package com.lorlezo.lib_model.bean.linetiku

/**
 * One stroke drawn on the draft board, kept as its points so it can be saved as JSON and drawn
 * again.
 */
class CustomPath {
    var actions: MutableList<ActionMove> = mutableListOf()

    /**
     * A point of the stroke.
     */
    class ActionMove(var x: Float = 0f, var y: Float = 0f)
}
