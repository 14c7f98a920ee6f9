package com.lorlezo.lib_model.help

/**
 * A step of a screen's start-up sequence (guides, permission requests). HomeTaskManager runs the
 * steps one after another.
 */
interface IHomeTask {
    /** Whether the step still has to run. */
    fun isNeedExecute(): Boolean

    /** Runs the step; [next] must be called when it is done. */
    fun execute(next: () -> Unit)

    /** Stops the step when the sequence is abandoned. */
    fun interrupt()
}
