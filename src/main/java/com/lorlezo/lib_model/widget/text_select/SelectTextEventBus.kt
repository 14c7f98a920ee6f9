package com.lorlezo.lib_model.widget.text_select

/**
 * Delivers SelectTextEvents to the registered SelectTextViews of the page.
 */
class SelectTextEventBus private constructor() {
    private val listeners = mutableListOf<(SelectTextEvent) -> Unit>()

    fun register(listener: (SelectTextEvent) -> Unit) {
        listeners.add(listener)
    }

    fun dispatch(event: SelectTextEvent) {
        listeners.toList().forEach { it(event) }
    }

    /**
     * Forgets every listener (the page went away).
     */
    fun unregister() {
        listeners.clear()
    }

    companion object {
        private val instance = SelectTextEventBus()

        fun getDefault(): SelectTextEventBus = instance
    }
}
