/*
 * Forwards an activity's lifecycle callbacks to shared setup code. onCreate sets the content view
 * from the layout id the activity returns, switches the status bar to light mode if asked, and
 * then passes the application's component to the activity for injection. onResume hides the system
 * bars when the activity asks for it. onDestroy drops both references. The other callbacks only
 * log.
 */
package org.lorsanex.footstone.mvp.impl;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.mvp.ActivityDelegate;
import org.lorsanex.footstone.mvp.IActivity;
import org.lorsanex.footstone.mvp.IApp;
import org.lorsanex.footstone.utils.StatusBarUtils;

/**
 * Activity代理类实现
 */

public class ActivityDelegateImpl implements ActivityDelegate {

    private Activity mActivity;
    private IActivity iActivity;

    /**
     * The activity must implement IActivity, because the cast here throws a ClassCastException
     * otherwise. In onCreate its application must also implement IApp.
     */
    public ActivityDelegateImpl(Activity activity) {
        this.mActivity = activity;
        this.iActivity = (IActivity)activity;
    }

    protected ActivityDelegateImpl(Parcel in) {
        mActivity = in.readParcelable(Activity.class.getClassLoader());
        iActivity = in.readParcelable(IActivity.class.getClassLoader());
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.i(this + " onCreate");
        try{
            // 获得布局文件的id
            int layoutResID = iActivity.getLayoutId(savedInstanceState);
            // A layout id of 0 skips setContentView. Any exception from getLayoutId or inflation
            // is rethrown, so onCreate does not continue.
            if (layoutResID != 0){
                // Passing a null root means the layout's own root layout attributes are not
                // resolved against a parent before it becomes the content view.
                View layoutView = this.mActivity.getLayoutInflater().inflate(layoutResID, null);
                if (layoutView != null) this.mActivity.setContentView(layoutView);
            }
        }catch (Exception e){ throw new RuntimeException(e); }

        if (iActivity.useLightMode()){
            StatusBarUtils.setStatusBarMode(mActivity, true);
        }

        // Runs last in onCreate, so injection happens after the content view and status bar mode
        // are set up.
        iActivity.setupActivityComponent(((IApp)mActivity.getApplication()).getAppComponent());
    }

    @Override
    public void onStart() {
        Logger.i(this + " onStart");
    }

    @Override
    public void onResume() {
        Logger.i(this + "onResume");
        if (iActivity.hasHideUIMenu()){
            // Only API levels 12 to 18 take this branch. Level 11 and below leave the system UI
            // unchanged.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                View v = mActivity.getWindow().getDecorView();
                v.setSystemUiVisibility(View.GONE);
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                //for new api versions.
                View decorView = mActivity.getWindow().getDecorView();
                // Hides the navigation and status bars. The sticky immersive flag lets them
                // reappear briefly on a swipe and then hide again. Because this runs in onResume,
                // it is applied again each time the activity returns to the foreground.
                int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                decorView.setSystemUiVisibility(uiOptions);
            }
        }
    }

    @Override
    public void onPause() {
        Logger.i(this + " onPause");
    }

    @Override
    public void onStop() {
        Logger.i(this + " onStop");
    }

    @Override
    public void onDestroy() {
        Logger.i(this + " onDestroy");
        // After this, onCreate or onResume would throw a NullPointerException, so the delegate
        // must not be reused once the activity is destroyed.
        this.iActivity = null;
        this.mActivity = null;
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        Logger.i(this + " onSaveInstanceState");
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }

    /**
     * Parcelable requires a public static CREATOR to rebuild instances from a Parcel.
     */
    public static final Parcelable.Creator<ActivityDelegateImpl> CREATOR = new Parcelable.Creator<ActivityDelegateImpl>() {
        @Override
        public ActivityDelegateImpl createFromParcel(Parcel in) {
            return new ActivityDelegateImpl(in);
        }

        @Override
        public ActivityDelegateImpl[] newArray(int size) {
            return new ActivityDelegateImpl[size];
        }
    };
}
