/*
 * Base fragment that inflates the subclass layout. When isUseEmptyView() is true, it wraps that
 * layout in a FrameLayout with a hidden full-size error layer on top. Call order: onAttach stores
 * the host, onCreate registers on EventBus, onCreateView builds the views, and onViewCreated runs
 * initView and then initData. onDestroy unregisters from EventBus and disposes what addDispose
 * collected. Work that needs a visible page can wait for onResume through postEventResume. The
 * no-data helpers build detached image-and-text views for callers to place.
 */
package com.lorlezo.lib_model.base.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialog.v3.WaitDialog;
import com.lorlezo.lib_model.R;
import com.lorlezo.lib_model.base.activity.BaseFragmentActivity;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.lorlezo.lib_model.dialog.waitdialog.PromptDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Base of every screen fragment: inflates initLayoutId(), then runs initView() and initData();
 * receives the app's String events (receiveEvent); offers the wait dialog, the empty/no-data views
 * and the network-error layer (when isUseEmptyView()).
 */
public abstract class BaseFragment extends Fragment {
    /**
     * The same 1500 ms delay as BaseFragmentActivity.finishActivityLater.
     */
    private static final long FINISH_DELAY_MILLIS = 1500;
    /**
     * Set in onAttach by casting the context, so the host must be an AppCompatActivity or
     * attaching throws ClassCastException.
     */
    protected AppCompatActivity mActivity;
    /**
     * The fragment's root view, set before initView().
     */
    protected View mView;
    /**
     * Created only when isUseEmptyView() is true. Otherwise it stays null, and the error-layer
     * methods check for that.
     */
    private FrameLayout errorLayer;
    /**
     * A loading dialog a screen may set for itself; hideDialog() closes it too.
     */
    private PromptDialog dialog;
    /**
     * Set when postEventResume is called while the page is not resumed. It is cleared just before
     * onEventResume runs, so each pending post fires once.
     */
    private boolean eventResumePending;
    /**
     * clear() in onDestroy disposes every added Disposable but leaves the container usable.
     */
    private final CompositeDisposable compositeDisposable = new CompositeDisposable();

    public abstract int initLayoutId();

    protected void initView() {
    }

    protected void initData() {
    }

    public AppCompatActivity getMActivity() {
        return mActivity;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        mActivity = (AppCompatActivity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The isRegistered check keeps a second register call from throwing. EventBus also
        // requires at least one @Subscribe method, which receiveEvent provides.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(initLayoutId(), container, false);
        // Without the empty view, the inflated layout is the fragment's whole view and errorLayer
        // stays null.
        if (!isUseEmptyView()) {
            return mView;
        }
        // The order of addView sets the stacking: mView at the bottom and errorLayer above it, so
        // the visible layer covers the content.
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.addView(mView);
        errorLayer = new FrameLayout(inflater.getContext());
        // A clickable layer takes the taps, so touches don't reach the content underneath, even
        // before a retry listener is set.
        errorLayer.setClickable(true);
        errorLayer.setBackgroundResource(R.color.white_ffffff);
        errorLayer.addView(noDataView(R.drawable.net_error_icon, "网络连接失败，点击重试"),
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        errorLayer.setVisibility(View.GONE);
        root.addView(errorLayer);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initData, and both run after mView exists, so initData can use
        // views found in initView.
        initView();
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Several posts made while paused collapse into one onEventResume call on the next resume.
        if (eventResumePending) {
            eventResumePending = false;
            onEventResume();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered in onDestroy rather than onDestroyView, so String events keep arriving
        // while the fragment has no view.
        EventBus.getDefault().unregister(this);
        compositeDisposable.clear();
    }

    /**
     * The app posts plain String events (night mode changes, refresh requests...) on EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveEvent(String event) {
    }

    /**
     * Runs onEventResume() now when the page is resumed, else on its next resume.
     */
    public void postEventResume() {
        // For example, an event that comes while another screen covers this one sets the flag, and
        // onEventResume runs when this page is resumed again.
        if (isResumed()) {
            onEventResume();
        } else {
            eventResumePending = true;
        }
    }

    public void onEventResume() {
    }

    public boolean isUseEmptyView() {
        return false;
    }

    /**
     * True when this fragment fills its host activity (it is not nested in another fragment).
     */
    public boolean isTakeView() {
        // A fragment added straight to a BaseFragmentActivity returns true. The same fragment
        // added through another fragment's child fragment manager has a parent and returns false.
        return getParentFragment() == null && mActivity instanceof BaseFragmentActivity;
    }

    public void addDispose(Disposable disposable) {
        compositeDisposable.add(disposable);
    }

    public void showWaitDialog(String msg) {
        WaitDialog.show(mActivity, msg);
    }

    public void hideDialog() {
        // Closes both kinds of dialog: the static WaitDialog from showWaitDialog and the
        // PromptDialog set through setDialog. The PromptDialog reference is kept after it is
        // dismissed.
        WaitDialog.dismiss();
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public PromptDialog getDialog() {
        return dialog;
    }

    public void setDialog(PromptDialog dialog) {
        this.dialog = dialog;
    }

    /**
     * Lets the user pick one image; the result comes back to onActivityResult with requestCode.
     */
    public void selectImageOne(int requestCode) {
        Matisse.from(this).choose(MimeType.ofImage()).maxSelectable(1).imageEngine(new GlideEngine()).forResult(requestCode);
    }

    public void showSuccess(String msg) {
        ToastUtils.showShort(msg);
    }

    public void showError(String msg) {
        ToastUtils.showShort(msg);
    }

    /**
     * Returns the host activity, so the result is null before onAttach.
     */
    public Context getCurrentContext() {
        return mActivity;
    }

    public void finishActivity() {
        // The null check covers calls made before onAttach.
        if (mActivity != null) {
            mActivity.finish();
        }
    }

    public void finishActivityLater() {
        // With no view yet, nothing is scheduled and the activity stays open.
        if (mView != null) {
            mView.postDelayed(this::finishActivity, FINISH_DELAY_MILLIS);
        }
    }

    public void showLoadDataNetError(final Function0<Unit> listener) {
        // There is no error layer when isUseEmptyView() is false, so the call does nothing then.
        if (errorLayer == null) {
            return;
        }
        errorLayer.setVisibility(View.VISIBLE);
        // A tap hides the layer first and then runs the retry. A later call replaces the earlier
        // listener.
        errorLayer.setOnClickListener(v -> {
            errorLayer.setVisibility(View.GONE);
            listener.invoke();
        });
    }

    /**
     * Call this after a successful reload to drop the error layer. It does nothing when no layer
     * exists.
     */
    public void showLoadDataNetSuccess() {
        if (errorLayer != null) {
            errorLayer.setVisibility(View.GONE);
        }
    }

    /**
     * The null-data helpers differ only in picture and text. The returned view is not attached
     * anywhere; the caller places it.
     */
    public View showLogoNullDataView(String text) {
        return noDataView(R.drawable.null_data_logo, text);
    }

    public View showSchoolNullDataView() {
        return noDataView(R.drawable.null_data_logo, "暂无院校数据");
    }

    public View showWriteNullDataView(String text) {
        return noDataView(R.drawable.null_data_logo, text);
    }

    public View showNullDataView() {
        return noDataView(R.drawable.null_data_logo, "暂无数据");
    }

    public View showNotLoginView() {
        return noDataView(R.drawable.null_data_logo, "登录后查看");
    }

    /**
     * The whole empty view is tappable and runs listener.
     */
    public View showClickNullDataView(int drawableRes, String text, final Function0<Unit> listener) {
        View view = noDataView(drawableRes, text);
        view.setOnClickListener(v -> listener.invoke());
        return view;
    }

    /**
     * The view is built in code from mActivity, so it needs the fragment to be attached. The text
     * view carries the id tv_content, by which it can be found to change the message.
     */
    private View noDataView(int drawableRes, String text) {
        LinearLayout layout = new LinearLayout(mActivity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView image = new ImageView(mActivity);
        image.setImageResource(drawableRes);
        layout.addView(image);
        TextView textView = new TextView(mActivity);
        textView.setId(R.id.tv_content);
        textView.setText(text);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(getResources().getColor(R.color.gray_999999));
        layout.addView(textView);
        return layout;
    }
}
