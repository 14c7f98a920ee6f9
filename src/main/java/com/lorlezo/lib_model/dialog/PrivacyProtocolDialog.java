/*
 * Shows a fixed-width, centred consent dialog whose body text carries two tappable blue ranges;
 * tapping either one opens a web view page through ARouter, one with the user agreement URL and
 * one with the privacy policy URL. The constructor only stores the context, inflater and listener.
 * Views are looked up in onCreate, which then calls setOnClick, so the buttons are wired only
 * after their fields are set. Agreeing or declining first reports the choice to the listener, then
 * passes the same consent flag to the map, location, search and JCollectionAuth SDK calls, and
 * finally dismisses the dialog.
 */
package com.lorlezo.lib_model.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import cn.jiguang.api.utils.JCollectionAuth;

import com.alibaba.android.arouter.launcher.ARouter;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.services.core.ServiceSettings;
import com.blankj.utilcode.util.SizeUtils;
import com.lorlezo.lib_model.Constants;
import com.lorlezo.lib_model.R;
import com.lorlezo.lib_model.util.Util;

public class PrivacyProtocolDialog extends Dialog {

    private LayoutInflater mLayoutinflater;
    private OnPrivacyProtocolClickListener mListener;
    private TextView tv_content, tv_agree, tv_un_agree;
    /**
     * Kept so that setOnClick and the span click handlers can use it after the constructor
     * returns.
     */
    private Context context;
    private TextView titleTextView;

    public PrivacyProtocolDialog(Context context, OnPrivacyProtocolClickListener listener) {
        super(context, R.style.JPushDialogStyle);
        this.context = context;
        mLayoutinflater = LayoutInflater.from(context);
        mListener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = mLayoutinflater.inflate(R.layout.dialog_privacy_protocol, null);
        setContentView(view);
        tv_content = view.findViewById(R.id.tv_content);
        tv_agree = view.findViewById(R.id.tv_agree);
        tv_un_agree = view.findViewById(R.id.tv_un_agree);
        titleTextView = view.findViewById(R.id.title_textView);
        // The app name comes from Util.getAppKey with APP_NAME and is wrapped in fixed Chinese
        // text.
        titleTextView.setText("欢迎使用" + Util.INSTANCE.getAppKey(context, Util.APPKEYTYPE.APP_NAME)+"App");
        // Copies the text set in the layout so spans can be attached. The offsets below are fixed
        // character positions in that text, with the end excluded. If the string resource is
        // edited, they must be moved to match, or the wrong characters become links; an offset
        // past the text's end makes setSpan throw IndexOutOfBoundsException.
        SpannableString ss = new SpannableString(tv_content.getText());
        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ARouter.getInstance()
                        .build("/module_model/LocalWebViewActivity")
                        .withString("web_view_title", "用户协议")
                        .withString("web_view_url", Constants.INSTANCE.getUserAgreementUrl())
                        .navigation(context);
            }
        }, 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//用户协议
        // Colours exactly the range made clickable above, 25 to 31, so the two spans must be kept
        // in step.
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_0081e3)), 25, 31, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        ss.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                ARouter.getInstance()
                        .build("/module_model/LocalWebViewActivity")
                        .withString("web_view_title", "隐私政策")
                        .withString("web_view_url", Constants.INSTANCE.getPrivacyUrl())
                        .navigation(context);
            }
        }, 32, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//隐私政策
        // Same colouring for the second clickable range, 32 to 38.
        ss.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.blue_0081e3)), 32, 38, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_content.setText(ss);

        // Without LinkMovementMethod the TextView does not pass taps to the ClickableSpans, and
        // neither link would open.
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());

        setCanceledOnTouchOutside(false);// 外部点击不取消
        // 设置窗口大小、位置
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 280 dp is converted to pixels for the current screen density before it is applied as the
        // window width.
        lp.width = SizeUtils.dp2px(280);
        lp.gravity = Gravity.CENTER;
        getWindow().setAttributes(lp);

        setOnClick();
    }

    private void setOnClick() {
        tv_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called before any SDK is updated, so it must be non-null.
                mListener.agree(true);
                MapsInitializer.updatePrivacyAgree(context, true);//第二个参数设置是否同意
                JCollectionAuth.setAuth(context, true);
                // Only the agree path calls the location client's privacy-show update and the
                // location and search agree updates.
                AMapLocationClient.updatePrivacyShow(context, true, true);
                AMapLocationClient.updatePrivacyAgree(context, true);
                ServiceSettings.updatePrivacyAgree(context, true);
                PrivacyProtocolDialog.this.dismiss();
            }
        });
        tv_un_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The decline path resets just the map initializer and JCollectionAuth flags
                // before closing.
                mListener.agree(false);
                MapsInitializer.updatePrivacyAgree(context, false);//第二个参数设置是否同意
                JCollectionAuth.setAuth(context, false);
                PrivacyProtocolDialog.this.dismiss();
            }
        });
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    public interface OnPrivacyProtocolClickListener {
        void agree(Boolean isAgree);
    }
}
