/*
 * Holds a view together with its context and activity, from initPresenter until onDestroy clears
 * them. It maps async start, finish and error events onto the view's progress indicator and a
 * toast. The null checks on mView and mContext make these calls do nothing after onDestroy.
 */
package org.lorsanex.footstone.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import java.util.List;

import org.lorsanex.footstone.mvp.IPresenter;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.utils.ToastUtils;

/**
 * 所有Presenter的基类
 */

public abstract class BasePresenter<V extends IView> implements IPresenter<V> {

    protected V mView;
    protected Context mContext;
    protected Activity mActivity;

    @Override
    public void initPresenter(V view) {
        this.mView = view;
        this.mContext = mView.getContext();
        this.mActivity = mView.getActivity();
        // onStart is called only after the fields are set, so subclasses can use mView, mContext
        // and mActivity inside it.
        onStart();
    }

    @Override
    public void onStartAsync() {
        if (mView != null) mView.showProgress();
    }

    @Override
    public void onFinishAsync() {
        if (mView != null) mView.hideProgress();
    }

    @Override
    public void onErrorAsync(String error) {
        if (mView != null) {
            mView.hideProgress();
            // A null or empty error only hides the progress indicator, with no toast.
            if (!TextUtils.isEmpty(error)) {
                ToastUtils.show(mContext, error);
            }
        }
    }

    @Override
    public void onDestroy() {
        mView = null;
        mActivity = null;
        mContext = null;
    }

    public void showMessage(int stringId) {
        // After onDestroy, mContext is null and the string id is not resolved.
        if (mContext != null) {
            showMessage(mContext.getString(stringId));
        }
    }

    public void showMessage(String message) {
        if (mView != null) {
            mView.showMessage(message);
        }
    }

    public void setVisibility(int visibility, View... views) {
        // The views are not null-checked, so a null element throws a NullPointerException.
        for (View view : views) {
            view.setVisibility(visibility);
        }
    }

    public boolean isNotEmpty(String text) {
        return text != null && text.length() > 0;
    }

    public <T> boolean isNotNull(List<T> list) {
        // Returns true only for a non-null list with at least one element.
        return !(list == null || list.size() <= 0);
    }
}
