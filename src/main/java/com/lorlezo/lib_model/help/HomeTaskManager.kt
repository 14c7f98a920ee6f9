package com.lorlezo.lib_model.help

import android.content.Context

/**
 * Runs queued [IHomeTask]s in order, each after the previous one called its next(); tasks that
 * need not run are skipped.
 */
class HomeTaskManager(private val context: Context) {

    private val tasks = ArrayDeque<IHomeTask>()
    private var current: IHomeTask? = null

    fun addTask(task: IHomeTask) {
        tasks.addLast(task)
    }

    /** Starts the queue; does nothing while a task is running. */
    fun execute() {
        if (current != null) return
        while (tasks.isNotEmpty()) {
            val task = tasks.removeFirst()
            if (task.isNeedExecute()) {
                current = task
                task.execute {
                    current = null
                    execute()
                }
                return
            }
        }
    }

    fun interrupt() {
        current?.interrupt()
        current = null
        tasks.clear()
    }
}
