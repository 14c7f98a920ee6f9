/*
 * Inflates one layout and shows one of two bottom panels by state code: a buy panel with text and
 * an icon, or a price-difference panel that slides up into place over two seconds. init must come
 * before setData, which throws otherwise. init stores the listener and applies the normal state,
 * where both panels stay hidden. Every state change first hides all panels, then shows the chosen
 * one and binds click handlers that forward to the listener. onDestroy cancels the running slide
 * animation.
 */
package com.lorlezo.lib_model.widget.group_buy

import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.widget.layout.XUIRelativeLayout

class CommonBuyStatusLayout @JvmOverloads constructor(context: Context,
                                                      attrs: AttributeSet? = null,
                                                      defStyleAttr: Int = 0)
    : RelativeLayout(context,attrs,defStyleAttr){

    companion object{
        /**
         * This code has no branch in setState, so after reset it leaves both panels hidden, the
         * same as any unknown code.
         */
        val TYPE_NOMAL = 1
        val TYPE_BUY = 2
        val TYPE_PRICE_DIFFERENCES = 3
    }

    private var listener: OnBottomClickListener? = null
    lateinit var contentView : View
    // type 视图；差价，价格，
    lateinit var xrl_price_differences: XUIRelativeLayout
    lateinit var tv_price_differences: TextView

    lateinit var xrl_buy_yes: XUIRelativeLayout
    lateinit var tv_buy_yes_ic: TextView
    lateinit var tv_buy_yes_content: TextView

    var mContext: Context? = null
    /**
     * Set only by init; setData checks it so that a listener and a first state exist before any
     * later state change.
     */
    private var isInit = false

    /**
     * Holds the last slide animation so that onDestroy can cancel it; each price-difference state
     * replaces it with a new one.
     */
    private var animatorSecond:ObjectAnimator? = null
    init {
        mContext = context
        initView()
    }

    private fun initView(){
        contentView = inflate(mContext,R.layout.layout_buy_status_common,
                this)
        //差价
        xrl_price_differences = contentView.findViewById(R.id.xrl_price_differences)
        tv_price_differences = contentView.findViewById(R.id.tv_price_differences)

        //去购买功能
        xrl_buy_yes = contentView.findViewById(R.id.xrl_buy_yes)
        tv_buy_yes_ic = contentView.findViewById(R.id.tv_buy_yes_ic)
        tv_buy_yes_content = contentView.findViewById(R.id.tv_buy_yes_content)


    }

    interface OnBottomClickListener{
        fun onShopBuyListClick()
        fun onLevelBuyClick()
    }

    fun init(listener:OnBottomClickListener){
        this.listener = listener
        isInit = true
        setState(TYPE_NOMAL)
    }

    /**
     * content defaults to an empty string, so a call without it shows blank text in the chosen
     * panel.
     */
    fun setData(type:Int, content:String = ""){
        if(!isInit){
            throw RuntimeException("please call init function first!!!")
        }
        setState(type,content)
    }

    private fun setState(state:Int, content:String = ""){
        // Hides everything first, so only the panel for the new state ends up visible.
        reset()
        if (state == TYPE_BUY){
            tv_buy_yes_content.text = content
            xrl_buy_yes.visible()
            tv_buy_yes_ic.visible()
        }else if(state == TYPE_PRICE_DIFFERENCES){
            tv_price_differences.text = content
            // The panel starts 38dp below its place and moves up to 0; at density 3 that is 114px.
            var height = SizeUtils.dp2px(38f)
            //translationY   height -> 0 控件从底部向上移动
            val animator = ObjectAnimator.ofFloat(xrl_price_differences, "translationY",  height.toFloat(), 0f)
            animatorSecond = animator
            //动画的持续时间，执行多久？
            animatorSecond?.setDuration(2000)
            xrl_price_differences.visible()
            //将动画作用到对应的视图上
            animatorSecond?.start()
        }


        // Both handlers are bound again on every state change, whichever panel is shown, and
        // replace the earlier ones.
        xrl_buy_yes.clickWithTrigger {
            listener?.onShopBuyListClick()
        }

        xrl_price_differences.clickWithTrigger {
            listener?.onLevelBuyClick()
        }

    }

    /**
     * Cancels only the most recent price-difference animation.
     */
    fun onDestroy(){
        animatorSecond?.cancel()
    }

    /**
     * Hides both panels and the buy icon so that each state starts with nothing shown.
     */
    private fun reset(){
        xrl_price_differences.gone()
        xrl_buy_yes.gone()
        tv_buy_yes_ic.gone()
    }



}
