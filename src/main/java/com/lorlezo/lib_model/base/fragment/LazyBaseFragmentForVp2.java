package com.lorlezo.lib_model.base.fragment;

import com.lorlezo.lib_model.base.interfaces.IPresenter;

/**
 * A ViewPager2 page: ViewPager2 resumes only the page on screen, so a resume is "shown".
 * onFragmentFirstVisible() runs the first time the page is shown (again after
 * resetFirstVisible()), onFragmentResume() on every later showing.
 */
public abstract class LazyBaseFragmentForVp2<T, V, P extends IPresenter<V>> extends BasePresenterFragment<T, V, P> {
    private boolean firstVisible = true;

    @Override
    public void onResume() {
        super.onResume();
        if (firstVisible) {
            firstVisible = false;
            onFragmentFirstVisible();
        } else {
            onFragmentResume();
        }
    }

    public void onFragmentFirstVisible() {
    }

    public void onFragmentResume() {
    }

    public boolean isUserVisible() {
        return isResumed() && !isHidden();
    }

    public void resetFirstVisible() {
        firstVisible = true;
    }

    /**
     * Only pages not on screen are reset; the shown one keeps its state.
     */
    public void resetPauseFirstVisible() {
        if (!isUserVisible()) {
            firstVisible = true;
        }
    }
}
