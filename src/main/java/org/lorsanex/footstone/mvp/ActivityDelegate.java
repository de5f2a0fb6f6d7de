/*
 * Names the Activity lifecycle steps a delegate receives, each called from the matching activity
 * callback. Because it extends Parcelable, implementations must also be parcelable.
 */
package org.lorsanex.footstone.mvp;

import android.os.Bundle;
import android.os.Parcelable;

/**
 * Activity 代理接口, 框架在 Activity 的各个生命周期中调用
 */
public interface ActivityDelegate extends Parcelable {

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onSaveInstanceState(Bundle outState);

    void onDestroy();
}
