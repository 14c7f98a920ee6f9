package com.lorlezo.module_tiku_online.widget.detail

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ClickableSpan
import android.text.style.DynamicDrawableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.lorlezo.aliyunplayer.controller.VideoPlayerController
import com.lorlezo.aliyunplayer.util.AliyunScreenMode
import com.lorlezo.aliyunplayer.util.NetWatchdog
import com.lorlezo.aliyunplayer.widget.VideoPlayer
import com.lorlezo.lib_model.base.BaseApplication
import com.lorlezo.lib_model.bean.tiku.QuestionBean
import com.lorlezo.lib_model.bean.tiku.QuestionImgBean
import com.lorlezo.lib_model.bean.tiku.TiKuQuestionTagBean
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.uiThread
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.ConvertImgUtils
import com.lorlezo.lib_model.model.AllModelSingleton
import com.lorlezo.lib_model.util.LatexUtil
import com.lorlezo.lib_model.util.QuestionImgUtil
import com.lorlezo.lib_model.widget.ExplainImageSpan
import com.wind.me.xskinloader.SkinManager
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.util.regex.Pattern

/**
 * Explanation area of a question: builds the clickable image spans for answer,
 * source, recovery and restore text, loads and previews explanation images,
 * adjusts font sizes, and handles lifecycle and configuration changes.
 */
class ExplainLayout : RelativeLayout, LifecycleObserver {

    lateinit var tiku_player: VideoPlayer

    private var bean: QuestionBean? = null
    private var isTagInit = false
    private var isInit = false
    //  当前 是否正在播放顶部视频
    private var isPlayTopVideo = false
    private val compositeDisposable = CompositeDisposable()
    private val questionImgBeanHashMap = HashMap<String, QuestionImgBean>()
    private var isHavePictureIcon = false
    private var tabKey: String = ""
    private var tabType: String = ""
    private var sheetID: String = ""
    private var position = 0
    private val QImgMaps: HashMap<Int, Bitmap> = HashMap()
    private var mController: VideoPlayerController? = null
    private var showTopLayout = true

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(
            com.lorlezo.module_tiku_online.R.layout.v_explain_types,
            this
        )
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        LayoutInflater.from(context).inflate(
            com.lorlezo.module_tiku_online.R.layout.v_explain_types,
            this
        )
        mContext = context
    }

    private fun getSpanBuilderAnswer(bean: QuestionBean, position: Int, latexMaxWidth: Int): SpannableStringBuilder {
        val text = bean.explainn
        val spanBuilder = SpannableStringBuilder(text)
        // 将每个 <img> 占位替换为可点击的图片图标
        val pattern = Pattern.compile("<img>")
        val matcher = pattern.matcher(text)
        // spanPosition counts placeholders in text order and becomes the index into the image
        // list. In "a<img>b<img>" the first icon opens image 0 and the second opens image 1.
        var spanPosition = 0
        while (matcher.find()) {
            val start = matcher.start(0)
            val end = matcher.end(0)
            if(start >= 0 && end >= 0) {
                val drawable = SkinManager.get().getDrawable(com.lorlezo.module_tiku_online.R.drawable.icon_daan_default)
                // Bounds must be set before the span is used; a drawable with empty bounds draws
                // nothing.
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                // Both spans cover exactly the five characters of "<img>", so the icon hides the
                // tag and receives the click. EXCLUSIVE_EXCLUSIVE keeps text inserted at either
                // edge out of the spans.
                spanBuilder.setSpan(ExplainImageSpan(drawable!!, DynamicDrawableSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanBuilder.setSpan(MSpan(position, spanPosition++, bean.question_id, false, 3), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        // Passing true skips the blue page-reference colouring; only the bold rule and LaTeX apply
        // to answer text.
        return getFontSet(text, spanBuilder, latexMaxWidth, true)
    }
    private fun getQuestionImg(view: View, position: Int, img_position: Int, image_type: Int, question_id: String) {
        bean?.let {
            // Work runs on the io scheduler and results arrive on the main thread, so showImg
            // touches views on the UI thread. The disposable is kept so onDestroy can cancel a
            // pending request.
            compositeDisposable.add(AllModelSingleton.getIiKuLineModel().getQuestionImg(it.app_id, it.questionTiType, it.tab_key, it.user_id, question_id)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ data ->
                        if (data != null) {
                            // One QuestionImgBean is cached per question position, keyed as a
                            // string. Later clicks on any icon at that position skip the network.
                            questionImgBeanHashMap[""+position] = data
                            showImg(view, position, img_position, image_type)
                        } else {
                            // Null data shows a toast; a request error is only logged and shows
                            // nothing.
                            ToastUtils.showShort("连接失败，请稍后重试")
                        }
                    }, { throwable ->
                        LogUtils.dTag("getQuestionImg fail ", throwable)
                    }))
        }
    }
    private fun showImg(view: View, position: Int, img_position: Int, image_type: Int) {
        // The map entry is always present here: callers reach this only after the containsKey
        // check in MSpan or right after storing the fetched data.
        val bean = questionImgBeanHashMap[""+position]
        // 1 opens recovery_img, 2 opens restore_img, and any other value opens explain_img. Answer
        // text passes 3, restore text passes 2, and source and recovery text both pass 1.
        val imgList = when (image_type) {
            1 -> {
                bean!!.recovery_img
            }
            2 -> {
                bean!!.restore_img
            }
            else -> {
                bean!!.explain_img
            }
        }
        // A null or empty list shows nothing and gives no message.
        if (imgList != null && imgList.isNotEmpty()) {
            try {
                ConvertImgUtils.showPreviewDownImg(mContext, view, imgList, img_position)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private inner class MSpan constructor(private val position: Int, private val spanPosition: Int, private val questionId: String, private val isExpalin: Boolean, private val image_type: Int) : ClickableSpan(), View.OnClickListener {

        override fun onClick(widget: View) {
            // Checks run in order: a cached entry is shown at once; with no network a toast is
            // shown; otherwise the images are fetched and shown when they arrive.
            if (questionImgBeanHashMap.containsKey(""+this.position)) {
                showImg(widget, position, spanPosition, image_type)
            } else if(!NetWatchdog.hasNet(BaseApplication.context())){
                ToastUtils.showShort("当前无网络，请检查网络设置")
            }else {
                getQuestionImg(widget, position, spanPosition, image_type, questionId)
            }
        }
    }

    private fun getFontSet(text: String, spanBuilder: SpannableStringBuilder, latexMaxWidth: Int, isExplain: Boolean = false): SpannableStringBuilder {
        //找到所有以“（P”和“）”结尾的数字
        if (!isExplain) {
            // Colours page references in full-width parentheses, for example "（P12）".
            val pattern = Pattern.compile("([\\（]P)([\\d+]|[\\d+][0-9a-zA-Z\u4E00-\u9FA5\\~\\～\\-\\－]+)([\\）])")
            val matcher = pattern.matcher(text)
            while (matcher.find()) {
                val start = matcher.start(0)
                val end = matcher.end(0)
                // EXCLUSIVE_INCLUSIVE lets text inserted right after a match take the same colour.
                spanBuilder.setSpan(ForegroundColorSpan(SkinManager.get().getColor(com.lorlezo.module_tiku_online.R.color.blue_3982f7)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
            val pattern2 = Pattern.compile("([\\（][u4E00-\u9FA5]+)([0-9\u4E00-\u9FA5,.，。;；]+)(P)([\\d+]|[\\d+][0-9a-zA-Z\u4E00-\u9FA5\\~\\～\\-\\－]+)([\\）])")
            val matcher2 = pattern2.matcher(text)
            while (matcher2.find()) {
                val start = matcher2.start(0)
                val end = matcher2.end(0)
                spanBuilder.setSpan(ForegroundColorSpan(SkinManager.get().getColor(com.lorlezo.module_tiku_online.R.color.blue_3982f7)), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
            }
        }
        // Bolds full-width-parenthesised fragments that start with letters a–o or A–O followed by
        // CJK characters. This runs for every text type.
        val pattern3 = Pattern.compile("([\\（][a-oA-O]+)([\u4E00-\u9FA5]|[\u4E00-\u9FA5]+[a-oA-O0-9\u4E00-\u9FA5,.，。;；[ ]]+)([\\）])")
        val matcher3 = pattern3.matcher(text)
        while (matcher3.find()) {
            val start = matcher3.start(0)
            val end = matcher3.end(0)
            spanBuilder.setSpan(StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_INCLUSIVE)
        }
        // LaTeX formatting runs last, on the builder that already holds the colour and bold spans.
        // It reads latex_data from the bean field, not from the bean passed to the span builders.
        return LatexUtil.formatText(context, text, spanBuilder, bean?.latex_data, latexMaxWidth)
    }

    private fun getSpanBuilderSource(bean: QuestionBean, position: Int, latexMaxWidth: Int): SpannableStringBuilder {
        val text = bean.source
        val spanBuilder = SpannableStringBuilder(text)
        // 将每个 <img> 占位替换为可点击的图片图标
        val pattern = Pattern.compile("<img>")
        val matcher = pattern.matcher(text)
        var spanPosition = 0
        while (matcher.find()) {
            val start = matcher.start(0)
            val end = matcher.end(0)
            if(start >= 0 && end >= 0) {
                val drawable = SkinManager.get().getDrawable(com.lorlezo.module_tiku_online.R.drawable.icon_daan_default)
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                spanBuilder.setSpan(ExplainImageSpan(drawable!!, DynamicDrawableSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanBuilder.setSpan(MSpan(position, spanPosition++, bean.question_id, false, 1), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return getFontSet(text, spanBuilder, latexMaxWidth)
    }

    private fun getSpanBuilder9(bean: QuestionBean, position: Int, latexMaxWidth: Int): SpannableStringBuilder {
        val text = bean.recovery
        val spanBuilder = SpannableStringBuilder(text)
        // 将每个 <img> 占位替换为可点击的图片图标
        val pattern = Pattern.compile("<img>")
        val matcher = pattern.matcher(text)
        var spanPosition = 0
        while (matcher.find()) {
            val start = matcher.start(0)
            val end = matcher.end(0)
            if(start >= 0 && end >= 0) {
                val drawable = SkinManager.get().getDrawable(com.lorlezo.module_tiku_online.R.drawable.icon_daan_default)
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                // Only the recovery and restore builders set this flag, and nothing here clears
                // it.
                isHavePictureIcon = true
                spanBuilder.setSpan(ExplainImageSpan(drawable!!, DynamicDrawableSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanBuilder.setSpan(MSpan(position, spanPosition++, bean.question_id, false, 1), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return getFontSet(text, spanBuilder, latexMaxWidth)
    }

    private fun getSpanBuilder8(bean: QuestionBean, position: Int, latexMaxWidth: Int): SpannableStringBuilder {
        val text = bean.restoren
        val spanBuilder = SpannableStringBuilder(text)
        // 将每个 <img> 占位替换为可点击的图片图标
        val pattern = Pattern.compile("<img>")
        val matcher = pattern.matcher(text)
        var spanPosition = 0
        while (matcher.find()) {
            var start = matcher.start(0)
            var end = matcher.end(0)
            if(start >= 0 && end >= 0) {
                val drawable = SkinManager.get().getDrawable(com.lorlezo.module_tiku_online.R.drawable.icon_daan_default)
                drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
                isHavePictureIcon = true
                spanBuilder.setSpan(ExplainImageSpan(drawable!!, DynamicDrawableSpan.ALIGN_BASELINE), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                spanBuilder.setSpan(MSpan(position, spanPosition++, bean.question_id, false, 2), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return getFontSet(text, spanBuilder, latexMaxWidth)
    }

    fun setFontSize(fontChange: Float) {
        // Base sizes are 11, 12 or 16 sp, scaled by the factor. For example, 1.25 turns 16 into
        // 20.
        tv_answer.textSize = 12F * fontChange
        tv_answer_name.textSize = 12F * fontChange
        tv_j_c.textSize = 11F * fontChange
        tv_dispute.textSize = 12F * fontChange
        tv_start_name.textSize = 12F * fontChange
        tv_count_name.textSize = 12F * fontChange
        tv_count.textSize = 12F * fontChange
        t_ti_qian.textSize = 12F * fontChange
        tv_ti_q.textSize = 11F * fontChange
        tv_syllabus_name.textSize = 12F * fontChange
        tv_question_syllabus.textSize = 12F * fontChange
        tv_source_name.textSize = 12F * fontChange
        tv_source.textSize = 12F * fontChange
        tv_true_name.textSize = 12F * fontChange
        tv_recovery_name.textSize = 16F * fontChange
        tv_restore_name.textSize = 16F * fontChange
        tv_explain_name.textSize = 16F * fontChange
        tv_recovery.textSize = 16F * fontChange
        tv_restore.textSize = 16F * fontChange
        tv_explain.textSize = 16F * fontChange
        tv_count.text = tv_count.text
    }

    fun getQuestionImages(imgs: HashMap<Int, String>, tv: TextView) {
        mContext?.let { context ->
            imgs.forEach { img ->
                if (!QImgMaps.keys.contains(img.key)) {
                    Glide.with(context)
                            .asBitmap()
                            .load(img.value)
                            .into(object : SimpleTarget<Bitmap>() {
                                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                                    // QImgMaps shares its Int keys with imgs and is never cleared
                                    // here, so loaded bitmaps are reused across calls.
                                    QImgMaps[img.key] = resource
                                    showQuestionImages(imgs, tv)
                                }
                            })
                }
            }
        }
    }

    private fun showQuestionImages(imgs: HashMap<Int, String>, tv: TextView){
        mContext?.let{context->
            tv.post {
                tv.text = QuestionImgUtil.formatText(context, tv.text.toString(), SpannableStringBuilder(tv.text), QImgMaps, imgs, tv.width - tv.paddingLeft - tv.paddingRight)
            }
        }
    }

    private var mContext: Context? = null
    private fun getSheetId(): String? {
        // Tab types "100" and "8" use the stored sheetID, and tab key "sheet_muster" uses the
        // bean's sheet_id. Any other case gives an empty string. The result is null when bean is
        // null in the "sheet_muster" branch.
        return if (tabType == "100" || tabType == "8") {
            sheetID
        } else if (tabKey == "sheet_muster") {
            bean?.sheet_id
        } else {
            ""
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume(owner: LifecycleOwner) {
        // Lifecycle events can arrive before tiku_player is assigned, so each handler checks
        // initialisation first.
        if (this::tiku_player.isInitialized) {
            // Only the inline player resumes; a released top video is not restarted here.
            if (!isPlayTopVideo){
                tiku_player.onResume()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause(owner: LifecycleOwner) {
        if (this::tiku_player.isInitialized) {
            // The top video is released on pause rather than paused. The inline player pauses, and
            // its cover and play button reappear if its layout is visible.
            if (isPlayTopVideo){
                tiku_player.release()
            }else{
                if (ll_player_layout.visibility==View.VISIBLE) {
                    iv_video.visible()
                    tv_play.visible()
                }
                tiku_player.pause()
            }
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_ANY)
    fun onAny(owner: LifecycleOwner) {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy(owner: LifecycleOwner) {
        if (this::tiku_player.isInitialized) {
            tiku_player.release()
        }
        // After disposal, any disposable later added to a CompositeDisposable is disposed at once,
        // so requests started after destroy never deliver.
        compositeDisposable.dispose()
    }

    fun getPlayerScreenModeFull():Boolean{
        // Returns false while no controller is set.
        return mController?.mCurrentScreenMode == AliyunScreenMode.Full
    }

    fun setUserVisibleHint(isVisibleToUser: Boolean) {
        // Becoming hidden releases the player; becoming visible does nothing here.
        if (!isVisibleToUser && this::tiku_player.isInitialized) {
            tiku_player.release()
        }
    }

    fun onChangeConfiguration(portrait: Boolean, reverse: Boolean) {
        val view = rl_player
        val vto = view.viewTreeObserver
        if (vto.isAlive) {
            vto.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Layout passes with zero height are ignored. The listener removes itself on
                    // the first pass with a real height, so it adjusts the player once.
                    if(view.height > 0) {
                        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
                        val topScreenWidth = view.width
                        val topScreenHeight = view.height
                        val params = tiku_player.layoutParams
                        if(rl_player.visibility == View.VISIBLE) {
                            // Only full-screen mode passes the new size to the player. The
                            // container height is copied into the player's params whenever the
                            // container is visible.
                            if(mController?.mCurrentScreenMode == AliyunScreenMode.Full) {
                                tiku_player.setChangeConfiguration(topScreenWidth, topScreenHeight)
                            }
                            params.height = topScreenHeight
                            tiku_player.visible()
                        }else {
                            tiku_player.gone()
                        }
                        tiku_player.layoutParams = params
                    }
                }
            })
        } else {
            // With a dead observer, the adjustment runs after the next frame and uses whatever
            // size the container has then.
            view.post(object : Runnable {
                override fun run() {
                    uiThread {
                        val topScreenWidth = view.width
                        val topScreenHeight = view.height
                        val params = tiku_player.layoutParams
                        if(rl_player.visibility == View.VISIBLE) {
                            if(mController?.mCurrentScreenMode == AliyunScreenMode.Full) {
                                tiku_player.setChangeConfiguration(topScreenWidth, topScreenHeight)
                            }
                            params.height = topScreenHeight
                            tiku_player.visible()
                        }else {
                            tiku_player.gone()
                        }
                        tiku_player.layoutParams = params
                    }
                }
            })
        }
    }

    fun reload() {
        // Does nothing while no bean is set.
        bean?.let { bean ->
            initRealAnswer(bean)
            initStarAndDifficulty(bean)
            initRealQuestionNumber()
            initRealTag(bean = bean)
            initRealSyllabus(bean)
            initRealSource(bean)
            initQuestionTime(bean)
            initTopSplitLine()
            initRightAnswer(bean)
            changeUserAnswerLayout()
        }
    }

    fun loadTagList(list : List<TiKuQuestionTagBean>) {
        // Tags are built only after initialisation and only once.
        if (isInit) {
            if(!isTagInit) {
                initTagLayout(list)
            }
        }
    }

    fun onNightModeChanged(night : Boolean) {
        if (isInit) {
            bean?.let {
                initRightAnswer(it)
            }
        }
    }

    fun setShowTopLayout(isShow: Boolean) {
        showTopLayout = isShow
    }
}
