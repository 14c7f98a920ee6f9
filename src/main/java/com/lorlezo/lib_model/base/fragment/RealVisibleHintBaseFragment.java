package com.lorlezo.lib_model.base.fragment;

import com.lorlezo.lib_model.base.interfaces.IPresenter;

/**
 * A page that knows when it is really on screen: resumed, not hidden, and (in a ViewPager that
 * resumes every page) its user-visible hint set. onFragmentFirstVisible() runs the first time it
 * is shown, then onFragmentResume() on every showing.
 */
public abstract class RealVisibleHintBaseFragment<T, V, P extends IPresenter<V>> extends BasePresenterFragment<T, V, P> {
    private boolean firstVisible = true;
    private boolean shown;

    @Override
    public void onResume() {
        super.onResume();
        checkVisible();
    }

    @Override
    public void onPause() {
        super.onPause();
        shown = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            checkVisible();
        } else {
            shown = false;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (hidden) {
            shown = false;
        } else {
            checkVisible();
        }
    }

    private void checkVisible() {
        if (shown || !isUserVisible()) {
            return;
        }
        shown = true;
        if (firstVisible) {
            firstVisible = false;
            onFragmentFirstVisible();
        }
        onFragmentResume();
    }

    public void onFragmentFirstVisible() {
    }

    public void onFragmentResume() {
    }

    public boolean isUserVisible() {
        return isResumed() && !isHidden() && getUserVisibleHint();
    }

    public void resetFirstVisible() {
        firstVisible = true;
    }
}
