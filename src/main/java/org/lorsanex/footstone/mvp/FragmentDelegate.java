/*
 * Names the Fragment lifecycle steps a delegate receives, from attach to detach, each called from
 * the matching FragmentLifecycle callback. Because it extends Parcelable, implementations must
 * also be parcelable.
 */
package org.lorsanex.footstone.mvp;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;

/**
 * Fragment 代理接口, 框架在 Fragment 的各个生命周期中调用
 */
public interface FragmentDelegate extends Parcelable {

    void onAttach(Context context);

    void onCreate(Bundle savedInstanceState);

    void onViewCreate(View view, Bundle savedInstanceState);

    void onActivityCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    void onViewDestroy();

    void onDestroy();

    void onDetach();

    /**
     * Fragment 是否仍添加在 Activity 上
     */
    boolean isAdded();
}
