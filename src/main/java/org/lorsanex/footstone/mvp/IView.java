/*
 * Declares what a presenter can ask of its view: its context and activity, starting other screens
 * by intent, class or path (with optional extras and a request code), closing, and showing
 * messages or a progress indicator.
 */
package org.lorsanex.footstone.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.FragmentManager;

/**
 * 所有View接口必须实现的基类
 */
public interface IView {

    Context getContext();

    Activity getActivity();

    void advance(Intent intent);

    void advance(Class<?> activityClass, Object... objects);

    void advance(String path, Object... objects);

    void advanceForResult(Intent intent, int requestCode);

    void advanceForResult(Class<?> activityClass, int requestCode, Object... objects);

    void advanceForResult(String path, int requestCode, Object... objects);

    void exit();

    void exit(boolean killProgress);

    void showMessage(String message);

    void showProgress();

    void hideProgress();

    FragmentManager getMyFragmentManager();
}
