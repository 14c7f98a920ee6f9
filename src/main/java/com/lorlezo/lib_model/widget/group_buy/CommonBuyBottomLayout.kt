/*
 * Shows a bottom purchase bar whose buttons, labels and click callbacks change with a numeric
 * state. The constructor inflates the layout and binds its views. Callers must then call init with
 * a listener, which shows the idle state with a "￥0" price, before any setData call. Each state
 * change goes through setState, which first clears old handlers through reset and then sets
 * visibility, text and the callbacks routed to the listener.
 */
package com.lorlezo.lib_model.widget.group_buy

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible

/**
 * The JvmOverloads constructor lets the view be built from code or inflated from XML with
 * attributes.
 */
class CommonBuyBottomLayout @JvmOverloads constructor(
    var mContext: Context,
    attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : RelativeLayout(mContext, attributeSet, defStyleAttr) {
    lateinit var contentView: View
    lateinit var ll_service: LinearLayout
    lateinit var ll_buy_now: LinearLayout
    lateinit var tv_buy_now_price: TextView
    lateinit var tv_button_2: TextView
    lateinit var tv_buy_now: TextView
    /**
     * Stays null until init, so each callback is invoked with a safe call and a tap before init
     * does nothing.
     */
    private var listener: OnBottomButtonClickListener? = null
    /**
     * Set only by init; setData checks it and refuses to run until it is true.
     */
    private var isInit = false

    init {
        initView()
    }

    /**
     * Runs from the init block, so every lateinit view field is bound before any other method can
     * touch it; inflating with this as the root attaches the layout inside this RelativeLayout.
     */
    private fun initView() {
        contentView = View.inflate(mContext, com.lorlezo.lib_model.R.layout.layout_buy_bottom_common, this)
        ll_service = contentView.findViewById(com.lorlezo.lib_model.R.id.ll_service)
        ll_buy_now = contentView.findViewById(com.lorlezo.lib_model.R.id.ll_buy_now)
        tv_buy_now_price = contentView.findViewById(com.lorlezo.lib_model.R.id.tv_buy_now_price)
        tv_button_2 = contentView.findViewById(com.lorlezo.lib_model.R.id.tv_button_2)
        tv_buy_now = contentView.findViewById(com.lorlezo.lib_model.R.id.tv_buy_now)
    }


    /**
     * Stores the listener, marks the view ready and shows TYPE_IDLE, which matches no branch in
     * setState and so ends in the else case with an empty button.
     */
    fun init(listener: OnBottomButtonClickListener) {
        this.listener = listener
        isInit = true
        setState(TYPE_IDLE,"￥0")
    }

    /**
     * groupPrice defaults to "0" and only TYPE_BUY_OR_GROUP shows it; calling this before init
     * throws a RuntimeException.
     */
    fun setData(type: Int, price: String, groupPrice: String = "0") {
        if (!isInit) {
            throw RuntimeException("please call init function first!!!")
        }
        setState(type, price, groupPrice)
    }

    /**
     * For example, state TYPE_BUY_OR_GROUP with price "￥99" and groupPrice "￥59" shows "￥99" in
     * the left block, which calls onBuyClick, and puts "￥59" on the second line of the right
     * button, which calls onGroupBuyClick.
     */
    private fun setState(state: Int, price: String, groupPrice: String = "0") {
        // Runs first so handlers and hidden views from the previous state do not carry into this
        // one.
        reset()
        when (state) {
            //加入学习
            TYPE_ONLY_FREE -> {
                ll_buy_now.gone()
                tv_button_2.visible()
                tv_button_2.text = "免费加入学习"
                tv_button_2.clickWithTrigger {
                    listener?.onFreeClick()
                }
            }
            //原价购买或者限时0元
            TYPE_BUY_OR_FREE -> {
                ll_buy_now.visible()
                tv_button_2.visible()
                tv_buy_now_price.text = price
                tv_button_2.text = "限时0元"
                ll_buy_now.clickWithTrigger {
                    listener?.onBuyClick()
                }
                tv_button_2.clickWithTrigger {
                    listener?.onFreeClick()
                }
            }
            //立即抢购
            TYPE_ONLY_BUY -> {
                ll_buy_now.gone()
                tv_button_2.visible()
                tv_button_2.text = price + " 立即抢购"
                tv_button_2.clickWithTrigger {
                    listener?.onBuyClick()
                }

            }
            //直接购买或者拼团
            TYPE_BUY_OR_GROUP -> {
                ll_buy_now.visible()
                tv_button_2.visible()
                tv_buy_now_price.text = price
                tv_button_2.text = "立即开团\n$groupPrice"
                ll_buy_now.clickWithTrigger {
                    listener?.onBuyClick()

                }

                tv_button_2.clickWithTrigger {
                    listener?.onGroupBuyClick()

                }
            }
            //查看我的团
            TYPE_SEE_GROUP -> {
                ll_buy_now.gone()
                tv_button_2.visible()
                tv_button_2.text = "我已发起过拼团|查看我的团"
                tv_button_2.clickWithTrigger {
                    listener?.onSeeGroupClick()

                }
            }
            //差价购买
            TYPE_MAKE_UP_DIFFERENCE -> {
                ll_buy_now.gone()
                tv_button_2.visible()
                tv_button_2.text = "${price} 立即抢购"
                tv_button_2.clickWithTrigger {
                    listener?.onBuyClick()
                }
            }
            else -> {
                ll_buy_now.gone()
                tv_button_2.visible()
                tv_button_2.text = ""
            }
        }
        // Set after the when block, so the service entry gets its callback in every state.
        ll_service.clickWithTrigger {
            listener?.onServiceClick()

        }
    }

    private fun reset() {
        // Empty handlers replace earlier ones, so views a branch leaves alone do nothing when
        // tapped.
        ll_service.setOnClickListener {  }
        tv_button_2.setOnClickListener {  }
        ll_buy_now.setOnClickListener {  }
        // Both views are made visible again so each branch only has to hide what it does not use.
        ll_buy_now.visible()
        tv_button_2.visible()
    }


    interface OnBottomButtonClickListener {
        /**
         * 直接购买(不带拼团)
         */
        fun onBuyClick()

        /**
         * 拼团购买
         */
        fun onGroupBuyClick()

        /**
         * 免费
         */
        fun onFreeClick()

        /**
         * 私聊
         */
        fun onQktClick()

        /**
         * 客服
         */
        fun onServiceClick()

        /**
         * 我的拼团(我已发起过拼团|查看我的团)
         */
        fun onSeeGroupClick()
    }

    /**
     * setData matches its type argument against these values; any value without a branch in
     * setState is shown as the blank else case.
     */
    companion object {
        const val TYPE_ONLY_FREE = 0              //免费加入
        const val TYPE_BUY_OR_FREE = 1            //原价购买或者活动价0元购买
        const val TYPE_ONLY_BUY = 2               //只单买，不可拼团
        const val TYPE_BUY_OR_QKT = 3             //原价购买或者私聊
        const val TYPE_BUY_OR_GROUP = 4           //原价购买或者拼团
        const val TYPE_BUY_OR_QTT = 5             //原价购买或者抢中团
        const val TYPE_SEE_GROUP = 6              //查看拼团
        const val TYPE_MAKE_UP_DIFFERENCE = 7     //差价购买
        const val TYPE_IDLE = -1                  //没数据的时候默认
    }
}
