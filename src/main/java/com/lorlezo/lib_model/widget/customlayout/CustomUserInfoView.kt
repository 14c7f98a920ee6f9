/*
 * Draws a user header made of an avatar, a name, a verification or official badge, an author tag
 * and one line of identity text, built from a layout inflated into this LinearLayout. Callers feed
 * everything through setHeaderLayout, which picks the content and colours from the login state,
 * whereFrom and officialStr. It then calls setHeaderStyle to size the avatar, badge and text for
 * the same whereFrom. setHeaderContent assembles the identity line, and isIdentity toggles the
 * verification badge. The orientation of ll_parent must be set before setHeaderLayout, because
 * that call reads it to show or hide the divider.
 */
package com.lorlezo.lib_model.widget.customlayout

import android.content.Context
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.annotation.ColorRes
import androidx.constraintlayout.widget.ConstraintLayout

import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import com.lorlezo.lib_common.utils.GlideApp
import com.lorlezo.lib_model.R
import com.lorlezo.lib_model.extensions.checkNotEmpty
import com.lorlezo.lib_model.extensions.clickWithTrigger
import com.lorlezo.lib_model.extensions.gone
import com.lorlezo.lib_model.extensions.setVisibleOrGone
import com.lorlezo.lib_model.extensions.visible
import com.lorlezo.lib_model.help.GlideHelp
import com.lorlezo.lib_model.widget.CircleImageView
import com.wind.me.xskinloader.SkinManager
import kotlinx.android.synthetic.main.view_custom_user_info.view.*

/**
 *  用户信息头部：头像、用户名、认证标识和身份信息。
 *  setHeaderLayout 按 whereFrom 设置头像大小、字体大小和间距，有点击事件时回调出去（包括编辑资料的点击）
 */
class CustomUserInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    // The layout is attached to this view at construction, so the synthetic view references used
    // by every method resolve from then on.
    init {
        LayoutInflater.from(context)
            .inflate(R.layout.view_custom_user_info, this, true)
    }

    // Sentinel default for clickListener. setHeaderLayout compares by identity against this exact
    // instance to tell an omitted callback from one the caller passed.
    private val emptyClickListener: () -> Any? = {}

    /**
     * 设置方向
     */
    fun setLayoutOrientation(orientation: Int) {
        // setHeaderLayout reads this orientation: vertical shows view_line and horizontal hides
        // it. Set it first.
        ll_parent.orientation = orientation
    }

    /**
     * 设置认证图标
     */
    fun isIdentity(is_examine: String?) {
        // Only the exact string "1" shows the verification badge; null or any other value hides
        // it.
        if (is_examine == "1") {
            iv_identity_state.setImageDrawable(SkinManager.get().getDrawable(R.drawable.personal_authenticated))
            iv_identity_state.visible()
        } else {
            iv_identity_state.gone()
        }
    }

    /**
     * 设置显示头部
     * @param isLogin 是否登陆
     * @param nickName 用户名字
     * @param avatar 用户头像
     * @param hospital 用户医院
     * @param colleges 用户学院
     * @param officialStr 标识信息
     * @param is_examine 用户是否认证
     * @param identityType 终端类型
     * @param time 发布/登陆时间
     * @param whereFrom 来源
     * @param isAuthor 是否是作者
     * @param nickNameColor 用户名颜色
     * @param clickListener 点击回调
     * @param imageClickListener 点击头像处理
     */
    fun setHeaderLayout(
        isLogin: Boolean,
        nickName: String?,
        avatar: String?,
        hospital: String?,
        colleges: String?,
        officialStr: String?,
        is_examine: String?,
        identityType: String?,
        time: String? = "",
        whereFrom: String? = "0",
        isAuthor: String? = "",
        @ColorRes nickNameColor: Int,
        clickListener: () -> Any? = emptyClickListener,
        imageClickListener: (view: ImageView) -> Any = {}
    ) {
        // Logged-out users get a fixed placeholder avatar, name and colour, and all identity parts
        // are hidden.
        if (isLogin) {
            GlideApp.with(context).load(avatar)
                .apply(GlideHelp.defaultOptions()).into(my_home_user_icon)
            // The avatar click goes to imageClickListener only when whereFrom is "2"; for every
            // other source it goes to clickListener.
            my_home_user_icon.clickWithTrigger {
                when (whereFrom) {
                    "2" -> imageClickListener(my_home_user_icon)
                    else -> clickListener()
                }
            }

            my_home_user_name.text = nickName

            tv_author.setVisibleOrGone(isAuthor == "1")
            // Source "2" never shows the identity line. Source "0" adds an edit-profile case, and
            // every other source goes straight to setHeaderContent.
            when (whereFrom) {
                "2" -> tv_identity.gone()
                "0" -> {
                    when (officialStr) {
                        "0" -> {
                            // Checks run in order: non-empty colleges first, then an empty
                            // hospital, then the rest. So colleges win even when hospital is also
                            // set.
                            when {
                                !colleges.isNullOrEmpty() -> setHeaderContent(
                                    officialStr,
                                    identityType,
                                    colleges,
                                    hospital,
                                    time,
                                    is_examine,
                                    tv_identity
                                )
                                hospital.isNullOrEmpty() -> {
                                    // Only an empty colleges, hospital and time together (with
                                    // officialStr "0" and whereFrom "0") turn the identity line
                                    // into a clickable edit-profile link. If time is present, the
                                    // normal line is built instead.
                                    if (time.isNullOrEmpty()) {
                                        tv_identity.visible()
                                        tv_identity.text = "编辑资料"
                                        tv_identity.clickWithTrigger {
                                            clickListener()
                                        }
                                    } else {
                                        setHeaderContent(
                                            officialStr,
                                            identityType,
                                            colleges,
                                            hospital,
                                            time,
                                            is_examine,
                                            tv_identity
                                        )
                                    }
                                }
                                else -> setHeaderContent(
                                    officialStr,
                                    identityType,
                                    colleges,
                                    hospital,
                                    time,
                                    is_examine,
                                    tv_identity
                                )
                            }
                        }
                        else -> {
                            setHeaderContent(
                                officialStr,
                                identityType,
                                colleges,
                                hospital,
                                time,
                                is_examine,
                                tv_identity
                            )
                        }
                    }
                }
                else -> {
                    setHeaderContent(
                        officialStr,
                        identityType,
                        colleges,
                        hospital,
                        time,
                        is_examine,
                        tv_identity
                    )
                }
            }
            // An official account ("1") shows the official icon instead of the verification badge,
            // whatever is_examine says.
            if (officialStr == "1") {
                iv_identity_state.visible()
                iv_identity_state.setImageDrawable(SkinManager.get().getDrawable(R.drawable.icon_official))
            } else {
                isIdentity(is_examine)
            }
            // The caller's nickNameColor is used only for officialStr "0" without verification. A
            // null officialStr fails the "0" test, so it gets the fixed highlight colour like
            // official or verified users.
            if (officialStr == "0" && is_examine != "1") {
                my_home_user_name.setTextColor(SkinManager.get().getColor(nickNameColor))
            } else {
                my_home_user_name.setTextColor(SkinManager.get().getColor(R.color.color_FF7859))
            }
            // The divider depends on the orientation set earlier through setLayoutOrientation.
            when (ll_parent.orientation) {
                VERTICAL -> view_line.visible()
                HORIZONTAL -> view_line.gone()
            }
        } else {
            GlideApp.with(context).load(R.drawable.unlogin_user_icon)
                .apply(GlideHelp.defaultOptions()).into(my_home_user_icon)
            my_home_user_name.text = "未登录"
            tv_identity.gone()
            iv_identity_state.gone()
            tv_author.gone()
            my_home_user_name.setTextColor(SkinManager.get().getColor(R.color.color_000000_66))
        }
        // The whole header becomes clickable only when the caller passed its own clickListener;
        // the default sentinel leaves ll_parent without a click handler.
        if (clickListener !== emptyClickListener) {
            ll_parent.clickWithTrigger { clickListener() }
        }
        // Runs for logged-in and logged-out users alike, so sizes always follow whereFrom.
        setHeaderStyle(whereFrom, officialStr)
    }

    /**
     * 设置显示头部样式
     */
    fun setHeaderStyle(
        whereFrom: String?,
        officialStr: String?
    ) {
        val iconParams = my_home_user_icon.layoutParams
        val identityParams = iv_identity_state.layoutParams
        val nameParams = my_home_user_name.layoutParams
        // Precondition: my_home_user_name must sit in a ConstraintLayout, or this cast throws.
        // matchConstraintMaxWidth only takes effect for a match-constraint width.
        val clpName = nameParams as ConstraintLayout.LayoutParams
        // The official badge uses a wide shape and the verification badge a square one, sized per
        // source. Source "3" is the largest, "0" is medium, and "1" and "2" are compact.
        when (whereFrom) {
            "0" -> {
                iconParams.width = SizeUtils.dp2px(57f)
                iconParams.height = SizeUtils.dp2px(57f)
                if (officialStr == "1") {
                    identityParams.width = SizeUtils.dp2px(33f)
                    identityParams.height = SizeUtils.dp2px(18f)
                } else {
                    identityParams.width = SizeUtils.dp2px(25f)
                    identityParams.height = SizeUtils.dp2px(25f)
                }
                my_home_user_name.textSize = 18f
                // The name's maximum width is the screen width minus a reserved margin. On a 1080
                // px screen at density 3, dp2px(150f) is 450, so the name is capped at 630 px.
                clpName.matchConstraintMaxWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(150f)
                tv_identity.textSize = 14f
                tv_identity.setTextColor(SkinManager.get().getColor(R.color.color_000000_66))
                // Assigning the params back asks the view to lay out again with the new sizes.
                my_home_user_icon.layoutParams = iconParams
                iv_identity_state.layoutParams = identityParams
                my_home_user_name.layoutParams = nameParams
            }
            "1", "2" -> {
                iconParams.width = SizeUtils.dp2px(23f)
                iconParams.height = SizeUtils.dp2px(23f)
                // The avatar's end margin is set only when its params are LinearLayout params;
                // other parent types keep their margin.
                if (iconParams is LinearLayout.LayoutParams) {
                    iconParams.marginEnd = SizeUtils.dp2px(7f)
                }
                if (officialStr == "1") {
                    identityParams.width = SizeUtils.dp2px(29f)
                    identityParams.height = SizeUtils.dp2px(15f)
                } else {
                    identityParams.width = SizeUtils.dp2px(20f)
                    identityParams.height = SizeUtils.dp2px(20f)
                }
                my_home_user_name.textSize = 13f
                tv_identity.setTextColor(SkinManager.get().getColor(R.color.color_666666))
                tv_identity.textSize = 12f
                // The compact sources reserve 190 dp, more than the other sources, so the cap on
                // the name is tighter.
                clpName.matchConstraintMaxWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(190f)
                my_home_user_icon.layoutParams = iconParams
                iv_identity_state.layoutParams = identityParams
                my_home_user_name.layoutParams = nameParams
            }
            "3" -> {
                iconParams.width = SizeUtils.dp2px(90f)
                iconParams.height = SizeUtils.dp2px(90f)
                if (officialStr == "1") {
                    identityParams.width = SizeUtils.dp2px(33f)
                    identityParams.height = SizeUtils.dp2px(18f)
                } else {
                    identityParams.width = SizeUtils.dp2px(25f)
                    identityParams.height = SizeUtils.dp2px(25f)
                }
                my_home_user_name.textSize = 19f
                // Source "3" reserves only 100 dp, so its larger name gets the widest cap.
                clpName.matchConstraintMaxWidth = ScreenUtils.getScreenWidth() - SizeUtils.dp2px(100f)
                tv_identity.textSize = 14f
                tv_identity.setTextColor(SkinManager.get().getColor(R.color.color_000000_66))
                my_home_user_icon.layoutParams = iconParams
                iv_identity_state.layoutParams = identityParams
                my_home_user_name.layoutParams = nameParams
            }
            else -> {
                // Unknown or null sources keep their current sizes and only assign the same params
                // back.
                my_home_user_icon.layoutParams = iconParams
                iv_identity_state.layoutParams = identityParams
                my_home_user_name.layoutParams = nameParams
            }
        }
    }

    /**
     * 设置头部内容组装
     */
    fun setHeaderContent(
        officialStr: String?,
        identityType: String?,
        colleges: String?,
        hospital: String?,
        time: String?,
        isExamine: String?,
        textView: TextView
    ) {
        val spannableStringBuilder = SpannableStringBuilder()
        // Only officialStr "1", "2" or "3" gets a role label; any other value adds nothing here.
        val spannableStr = when (officialStr) {
            "1" -> {
                SpannableString("官方账号")
            }
            "2" -> SpannableString("答疑学长")
            "3" -> SpannableString("答疑学姐")
            else -> SpannableString("")
        }
        if (spannableStr.toString().checkNotEmpty()) {
            spannableStringBuilder.append(spannableStr).append(" ")
        }
        val isOfficial = officialStr == "1"
        // Official accounts skip the school or hospital part. For others, identityType "1" picks
        // colleges and any other value, null included, picks hospital.
        if (!isOfficial) {
            if (identityType == "1") {
                if (!colleges.isNullOrEmpty()) {
                    spannableStringBuilder.append(colleges).append(" ")
                }
            } else {
                if (!hospital.isNullOrEmpty()) {
                    spannableStringBuilder.append(hospital).append(" ")
                }
            }
        }
        // Time always comes last. Each part is followed by a space, so officialStr "2",
        // identityType "1", colleges "A" and time "T" give "答疑学长 A T ".
        if (time.checkNotEmpty()) {
            spannableStringBuilder.append(time.toString()).append(" ")
        }

        // When nothing was appended, for example officialStr "0", identityType "1", and empty
        // colleges and time, the text view is hidden instead of showing blank.
        if (spannableStringBuilder.isNotEmpty()) {
            textView.text = spannableStringBuilder
            textView.visible()
        } else {
            textView.gone()
        }
    }
}
