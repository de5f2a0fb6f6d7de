/*
 * Provides a dialog fragment base that ties an optional presenter, view binding, analytics page
 * tracking and activity navigation into the fragment lifecycle. onCreate builds the presenter by
 * reflection from the subclass's generic type argument. onCreateView places and animates the
 * window, then inflates either initRootView's view or getLayoutId's layout and binds it.
 * onViewCreated hands the view to initView and starts the presenter once the view exists and the
 * fragment is visible. The viewReady and presenterReady flags, shared by onViewCreated,
 * setUserVisibleHint and onDestroyView, keep the presenter from being initialised more than once
 * per created view. Arguments and intent extras both use the keys p0, p1, … in argument order.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyrodor.chuangyebao.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.lorsanex.footstone.AppComponent;
import org.lorsanex.footstone.mvp.IFragment;
import org.lorsanex.footstone.mvp.IPresenter;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.utils.ToastUtils;

public abstract class BaseDialog<T extends IPresenter> extends DialogFragment implements View.OnClickListener, IFragment, IView {

    /**
     * Set in onViewCreated; findView dereferences it, so findView must not run before that point.
     */
    protected View rootView;
    /**
     * Click throttling state read by isValidClick: when enabled, a click closer than clickInterval
     * milliseconds to the last accepted one is rejected, except for view ids listed in clickIds.
     */
    protected boolean enableClickFilter = true;
    protected long lastClickTime;
    protected long clickInterval = 300;
    protected List<Integer> clickIds;
    /**
     * Both flags are reset in onDestroyView, so a view built again after destruction triggers
     * initPresenter again.
     */
    protected boolean viewReady;
    protected boolean presenterReady;
    /**
     * Null when createPresenter fails, e.g. for a subclass that extends BaseDialog without a type
     * argument; each use here checks for null.
     */
    protected T presenter;
    protected Activity activity;
    protected OnItemListener onItemListener;
    private Unbinder unbinder;

    /**
     * Stores each argument as a Serializable under p0, p1, … by position; an element that is not
     * Serializable fails the cast with ClassCastException, and null or empty args give an empty
     * Bundle.
     */
    protected static Bundle buildArguments(Object... args) {
        Bundle bundle = new Bundle();
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                bundle.putSerializable("p" + i, (Serializable) args[i]);
            }
        }
        return bundle;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.common_dialog_activity);
        activity = getActivity();
        // Type argument 0 of the subclass's generic superclass picks the presenter class.
        presenter = (T) createPresenter(this, 0);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // Subclasses override isBottomGravity to center the window instead; the slide-up
            // window animation applies either way.
            if (isBottomGravity()) {
                dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            } else {
                dialog.getWindow().setGravity(Gravity.CENTER);
            }
            dialog.getWindow().setWindowAnimations(R.style.anim_bottom_up_style);
        }
        // initRootView returns null by default, so the layout from getLayoutId is inflated unless
        // a subclass supplies its own view.
        View view = initRootView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(getLayoutId(savedInstanceState), container, false);
        }
        // The Unbinder is kept so onDestroyView can release the bound views.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initView(view, savedInstanceState);
        viewReady = true;
        // If the fragment is already visible the presenter starts now; otherwise a later
        // setUserVisibleHint(true) starts it.
        if (getUserVisibleHint() && !presenterReady && viewReady) {
            presenterReady = true;
            initPresenter();
        }
        // The dialog stays cancelable unless a subclass overrides isDialogCancelable to return
        // false.
        if (!isDialogCancelable()) {
            getDialog().setCancelable(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Covers a visibility hint that arrives after the view exists; before onViewCreated
        // viewReady is false and nothing happens.
        if (isVisibleToUser && !presenterReady && viewReady) {
            presenterReady = true;
            initPresenter();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Captures the activity again when it was null at onCreate.
        if (activity == null) activity = getActivity();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking uses the concrete subclass name and is paired with onPageEnd in onPause.
        MobclickAgent.onPageStart(getClass().getName());
        if (shouldAdjustWindow()) adjustWindowSize();
    }

    @Override
    public void onPause() {
        MobclickAgent.onPageEnd(getClass().getName());
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        presenterReady = false;
        viewReady = false;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter is told to clean up before the references are dropped.
        if (presenter != null) presenter.onDestroy();
        this.presenter = null;
        this.activity = null;
    }

    /**
     * Full width with content height; the base class calls this only when shouldAdjustWindow
     * returns true.
     */
    private void adjustWindowSize() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * With the default 300 ms interval, a click accepted at 1000 ms rejects one at 1200 ms (200 <
     * 300) and accepts one at 1350 ms, which becomes the new lastClickTime. Ids in clickIds return
     * true before the time check and leave lastClickTime unchanged.
     */
    public boolean isValidClick(View view) {
        if (enableClickFilter) {
            int vid = view.getId();
            if (clickIds != null && clickIds.size() > 0) {
                for (Integer id : clickIds) {
                    if (vid == id) return true;
                }
            }
            long currentMillis = System.currentTimeMillis();
            if (currentMillis - lastClickTime < clickInterval) return false;
            lastClickTime = currentMillis;
            return true;
        }
        return true;
    }

    @Override
    public View initRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public boolean shouldAdjustWindow() {
        return false;
    }

    /*============================================= interface methods  =========================================*/
    @Override
    public void initPresenter() {
        if (presenter != null) presenter.initPresenter(this);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Adds the fragment with commitAllowingStateLoss, so showing after the host saved its
        // state does not throw, though the transaction can be lost on restore.
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        // exit() delegates to exit(true); exit ends here.
        dismissAllowingStateLoss();
    }

    @Override
    public Context getContext() {
        // Falls back to the activity if the superclass lookup throws.
        try {
            return super.getContext();
        } catch (Exception e) {
            return getActivity();
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setData(Object data) {

    }

    @Override
    public void setupFragmentComponent(AppComponent appComponent) {

    }

    @Override
    public FragmentManager getMyFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public boolean useRxBus() {
        return false;
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(getContext(), message);
    }

    @Override
    public void advance(Class<?> clazz, Object... args) {
        advance(buildIntent(clazz, args));
    }

    @Override
    public void advance(String className, Object... args) {
        advance(buildIntent(className, args));
    }

    @Override
    public void advance(Intent intent) {
        // Both advance and advanceForResult apply the slide transition right after starting the
        // activity.
        startActivity(intent);
        applyTransitionAnim();
    }

    @Override
    public void advanceForResult(Class<?> clazz, int requestCode, Object... args) {
        advanceForResult(buildIntent(clazz, args), requestCode);
    }

    @Override
    public void advanceForResult(String className, int requestCode, Object... args) {
        advanceForResult(buildIntent(className, args), requestCode);
    }

    @Override
    public void advanceForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        applyTransitionAnim();
    }

    public void applyTransitionAnim() {
        // Skipped when no activity is held or it is finishing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR && activity != null && !activity.isFinishing()) {
            activity.overridePendingTransition(R.anim.view_in_from_right, R.anim.view_out_to_left);
        }
    }

    public Intent buildIntent(Class<?> clazz, Object... args) {
        Intent intent = new Intent();
        intent.setClass(getContext(), clazz);
        return attachExtras(intent, args);
    }

    public Intent buildIntent(String className, Object... args) {
        Intent intent = new Intent();
        intent.setClassName(getContext(), className);
        return attachExtras(intent, args);
    }

    /**
     * Uses the same p0, p1, … keys as buildArguments, so the started activity reads extras by
     * position; a null intent or no args returns the intent untouched.
     */
    public Intent attachExtras(Intent intent, Object... args) {
        if (intent != null && args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                intent.putExtra("p" + i, (Serializable) args[i]);
            }
        }
        return intent;
    }

    @Override
    public void exit() {
        exit(true);
    }

    @Override
    public void exit(boolean result) {
        dismiss();
    }

    /**
     * Its own type parameter T hides the class's T. Any failure, such as a superclass that is not
     * parameterized, a pos out of range, or a class without an accessible no-argument constructor,
     * returns null.
     */
    protected <T> T createPresenter(Object self, final int pos) {
        try {
            ParameterizedType type = (ParameterizedType) self.getClass().getGenericSuperclass();
            Class<T> clazz = (Class<T>) type.getActualTypeArguments()[pos];
            return clazz.newInstance();
        } catch (Exception e) {
            return null;
        }
    }

    protected <V extends View> V findView(int viewId) {
        return rootView.findViewById(viewId);
    }

    public interface OnItemListener {
        void onItem(BaseDialog dialog, Object... args);
    }


    public void setOnItemListener(OnItemListener listener) {
        this.onItemListener = listener;
    }

    public boolean isBottomGravity() {
        return true;
    }

    public boolean isDialogCancelable() {
        return true;
    }
}
