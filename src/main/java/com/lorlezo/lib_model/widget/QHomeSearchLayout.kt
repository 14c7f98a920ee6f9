package com.lorlezo.lib_model.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.bean.linetiku.ItemHomeSearchMsgBean
import com.lorlezo.lib_model.extensions.clickWithTrigger

/**
 * The home search bar: scan, the search box (which shows the home messages in turn, every
 * [ROLL_MILLIS] ms) and customer service. A tap on a shown message opens it, elsewhere in the box
 * the search.
 */
class QHomeSearchLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    interface QHomeClickListener {
        fun service()
        fun toHotMsg(msgId: String)
        fun toExam(examId: String)
        fun search()
        fun scan()
    }

    private val searchLayout: View
    private val messageView: TextView
    private var listener: QHomeClickListener? = null
    private var messages: List<ItemHomeSearchMsgBean> = emptyList()
    private var index = 0
    private val roll = object : Runnable {
        override fun run() {
            if (messages.size > 1) {
                index = (index + 1) % messages.size
                showMessage()
                postDelayed(this, ROLL_MILLIS)
            }
        }
    }

    init {
        LayoutInflater.from(context).inflate(R.layout.view_q_home_search, this, true)
        searchLayout = findViewById(R.id.ll_q_search)
        messageView = findViewById(R.id.tv_q_search_msg)
        findViewById<View>(R.id.iv_q_scan).clickWithTrigger { listener?.scan() }
        findViewById<View>(R.id.iv_q_service).clickWithTrigger { listener?.service() }
        searchLayout.clickWithTrigger { listener?.search() }
        messageView.clickWithTrigger {
            val bean = messages.getOrNull(index)
            when {
                bean == null -> listener?.search()
                bean.type == "2" -> listener?.toExam(bean.id ?: "")
                else -> listener?.toHotMsg(bean.id ?: "")
            }
        }
    }

    fun setQHomeClickListener(listener: QHomeClickListener) {
        this.listener = listener
    }

    /**
     * The messages to show in the box (type "2": an exam's news, else a hot message).
     */
    fun setData(list: List<ItemHomeSearchMsgBean>) {
        removeCallbacks(roll)
        messages = list
        index = 0
        showMessage()
        if (list.size > 1) {
            postDelayed(roll, ROLL_MILLIS)
        }
    }

    fun showSearch() {
        searchLayout.visibility = VISIBLE
    }

    fun hideSearch() {
        searchLayout.visibility = GONE
    }

    /**
     * Stops the rolling (the page went away).
     */
    fun onStop() {
        removeCallbacks(roll)
    }

    private fun showMessage() {
        messageView.text = messages.getOrNull(index)?.title ?: "搜索题目、考点"
    }

    companion object {
        private const val ROLL_MILLIS = 3000L
    }
}
