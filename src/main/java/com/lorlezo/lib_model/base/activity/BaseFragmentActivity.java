/*
 * Hosts one screen fragment under a shared title bar. It registers itself with BaseApplication
 * from onCreate to onDestroy. Every androidx lifecycle event goes into a BehaviorSubject that
 * backs the RxLifecycle bindings. In onCreate, the lifecycle observer and the registration run
 * before initContentView, which subclasses such as BasePresenterActivity override to use their own
 * layout. The title, right-text, colour and back-button helpers find views by id in
 * activity_base_fragment, so they need that layout to be the content view.
 */
package com.lorlezo.lib_model.base.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;

import com.blankj.utilcode.util.ToastUtils;
import com.kongzue.dialog.v3.WaitDialog;
import com.lorlezo.lib_model.R;
import com.lorlezo.lib_model.base.BaseApplication;
import com.trello.rxlifecycle2.LifecycleProvider;
import com.trello.rxlifecycle2.LifecycleTransformer;
import com.trello.rxlifecycle2.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.subjects.BehaviorSubject;
import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Base activity: a default title bar over a container that holds the fragment from
 * initFragment(). It is also a LifecycleProvider, so requests can be bound to its lifecycle.
 */
public abstract class BaseFragmentActivity extends AppCompatActivity implements LifecycleProvider<Lifecycle.Event> {
    /**
     * Holds this activity from onCreate on and is null before it.
     */
    protected AppCompatActivity mActivity;
    /**
     * A BehaviorSubject keeps the latest event, so a subscriber that arrives late still gets the
     * current state at once.
     */
    private final BehaviorSubject<Lifecycle.Event> lifecycleSubject = BehaviorSubject.create();

    protected abstract Fragment initFragment();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        // From here on, each lifecycle event is pushed into the subject. This lets bindToLifecycle
        // streams end on ON_STOP, ON_PAUSE or ON_DESTROY.
        getLifecycle().addObserver((LifecycleEventObserver) (source, event) -> lifecycleSubject.onNext(event));
        // getInstance() is null-checked before every use. This registration is paired with
        // removeActivity in onDestroy.
        if (BaseApplication.Companion.getInstance() != null) {
            BaseApplication.Companion.getInstance().addActivity(this);
        }
        initContentView(savedInstanceState);
    }

    /**
     * Sets the default layout and adds the fragment of initFragment() (once per activity), with
     * the intent's extras as its arguments unless it has its own.
     */
    protected void initContentView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_base_fragment);
        findViewById(R.id.base_back).setOnClickListener(v -> onBackPressed());
        // After recreation, such as rotation, the fragment manager restores the fragment it had
        // added. A new fragment is therefore created only when the container is empty; without
        // this check two copies would stack.
        if (getSupportFragmentManager().findFragmentById(R.id.base_fragment_container) == null) {
            Fragment fragment = initFragment();
            // a screen reached by a route reads its extras as the fragment's arguments
            if (fragment.getArguments() == null) {
                fragment.setArguments(getIntent().getExtras());
            }
            // commitNow runs the transaction before returning instead of queuing it, so
            // findFragmentById sees the fragment straight away.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.base_fragment_container, fragment)
                    .commitNow();
        }
    }

    /**
     * Screens started by a route (ARouter's navigation(activity, requestCode)) answer to this
     * activity: the result is handed on to its fragments, which wait for it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every fragment the manager holds gets the result whatever the request code, so each
        // fragment must check requestCode itself.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (BaseApplication.Companion.getInstance() != null) {
            BaseApplication.Companion.getInstance().removeActivity(this);
        }
    }

    public void setHideDefaultayout() {
        findViewById(R.id.base_title_bar).setVisibility(View.GONE);
    }

    public void setDefaultTitle(String title) {
        ((TextView) findViewById(R.id.base_title)).setText(title);
    }

    /**
     * The right text is made visible only here, and nothing in this class hides it again.
     */
    public void setDefaultRightText(String text) {
        TextView right = findViewById(R.id.base_right_text);
        right.setText(text);
        right.setVisibility(View.VISIBLE);
    }

    /**
     * colorRes is a colour resource id, resolved through getResources().getColor. The click runs
     * the Kotlin lambda.
     */
    public void setDefaultRightText(String text, int colorRes, Function0<Unit> click) {
        setDefaultRightText(text);
        TextView right = findViewById(R.id.base_right_text);
        right.setTextColor(getResources().getColor(colorRes));
        right.setOnClickListener(v -> click.invoke());
    }

    /**
     * This overload is for Java callers: the RxJava Consumer receives the button text, and a
     * checked exception it throws is rethrown wrapped in a RuntimeException.
     */
    public void setDefaultRightText(String text, int colorRes, Consumer<Object> click) {
        setDefaultRightText(text, colorRes, () -> {
            try {
                click.accept(text);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
            return Unit.INSTANCE;
        });
    }

    /**
     * Only the bar background and the title colour change; the back button and the right text keep
     * their colours.
     */
    public void changeBarThemeBlue() {
        findViewById(R.id.base_title_bar).setBackgroundResource(R.color.blue_3982f7);
        ((TextView) findViewById(R.id.base_title)).setTextColor(getResources().getColor(R.color.white_ffffff));
    }

    public void changeBgColor(int colorRes) {
        findViewById(R.id.base_root).setBackgroundResource(colorRes);
    }

    public void showWaitDialog(String msg) {
        WaitDialog.show(this, msg);
    }

    /**
     * Uses the static WaitDialog.dismiss(), not a handle kept by this activity.
     */
    public void hideDialog() {
        WaitDialog.dismiss();
    }

    /**
     * Success and error messages look the same: both are a short toast.
     */
    public void showSuccess(String msg) {
        ToastUtils.showShort(msg);
    }

    public void showError(String msg) {
        ToastUtils.showShort(msg);
    }

    public Context getCurrentContext() {
        return this;
    }

    public void finishActivity() {
        finish();
    }

    /**
     * Finishes after 1500 ms, posted on the decor view so it runs on the main thread.
     * BaseFragment.finishActivityLater uses the same delay.
     */
    public void finishActivityLater() {
        getWindow().getDecorView().postDelayed(this::finish, 1500);
    }

    public void showLoadDataNetError(Function0<Unit> listener) {
        ToastUtils.showShort("网络连接失败");
    }

    @NonNull
    @Override
    public Observable<Lifecycle.Event> lifecycle() {
        // hide() hands the subject out as a plain Observable, so callers cannot push events into
        // it.
        return lifecycleSubject.hide();
    }

    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindUntilEvent(@NonNull Lifecycle.Event event) {
        // The stream completes when the given event arrives. For example, ON_PAUSE ends a request
        // started while the screen was resumed.
        return RxLifecycle.bindUntilEvent(lifecycleSubject, event);
    }

    /**
     * Ends with the event that closes the current state: created until destroyed, started until
     * stopped, resumed until paused.
     */
    @NonNull
    @Override
    public <T> LifecycleTransformer<T> bindToLifecycle() {
        // ON_PAUSE maps to ON_STOP, and ON_CREATE and ON_STOP fall to the default. So a stream
        // bound while paused ends at stop, and one bound while stopped runs until destroy.
        return RxLifecycle.bind(lifecycleSubject, event -> {
            switch (event) {
                case ON_START:
                    return Lifecycle.Event.ON_STOP;
                case ON_RESUME:
                    return Lifecycle.Event.ON_PAUSE;
                case ON_PAUSE:
                    return Lifecycle.Event.ON_STOP;
                default:
                    return Lifecycle.Event.ON_DESTROY;
            }
        });
    }
}
