/*
 * Base for the app's dialog fragments. In onCreate it builds a presenter by reflection from the
 * subclass's generic type argument. onCreateView inflates the view from initRootView or from
 * getLayoutId and binds it. onViewCreated runs initView and then initPresenter once, after the
 * view exists and the fragment is visible. The view calls of IView (messages, progress,
 * navigation) go to the host activity, so that activity must implement IView. onDestroy destroys
 * the presenter and drops the host and activity references. isValidClick is a time-based click
 * filter for subclasses' onClick handlers.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.cyrodor.chuangyebao.R;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import org.lorsanex.footstone.AppComponent;
import org.lorsanex.footstone.mvp.IFragment;
import org.lorsanex.footstone.mvp.IPresenter;
import org.lorsanex.footstone.mvp.IView;

/**
 * 类描述：对话框基类
 */
public abstract class BaseDialogFragment<T extends IPresenter> extends DialogFragment
        implements View.OnClickListener, IFragment, IView {

    /**
     * The owning activity, cast to IView in onCreate. The cast throws if the activity does not
     * implement it. onStart refills it when null, and onDestroy clears it. Every delegating method
     * below dereferences it.
     */
    protected IView host;
    protected T presenter;
    protected View rootView;
    protected Activity activity;
    protected OnItemListener onItemListener;

    /**
     * Settings read by isValidClick. lastClickTime changes only when a click is accepted.
     */
    protected boolean debounceEnabled = true;
    protected long clickIntervalMs = 300L;
    protected long lastClickTime = 0;
    /**
     * Views with these ids skip the interval check. A null or empty list means no exemptions.
     */
    protected List<Integer> excludedIds;

    private Unbinder unbinder;

    /**
     * Stores each argument under key "p" plus its index, so ("a", 5) gives p0 = "a" and p1 = 5.
     * Each non-null element must be Serializable or the cast throws.
     */
    protected static Bundle newArgs(Object... args) {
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
        setStyle(DialogFragment.STYLE_NORMAL, R.style.common_dialog_activity);
        activity = getActivity();
        host = (IView) getActivity();
        // Index 0 selects the first type argument, which is the presenter class. The presenter is
        // null when it cannot be created.
        presenter = createPresenter(this, 0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // isBottomAligned defaults to true, so dialogs sit at the bottom unless a subclass
            // overrides it. Either way they use the bottom-up window animation.
            if (isBottomAligned()) {
                dialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            } else {
                dialog.getWindow().setGravity(Gravity.CENTER);
            }
            dialog.getWindow().setWindowAnimations(R.style.anim_bottom_up_style);
        }

        // A subclass can supply a ready-made view through initRootView. Returning null falls back
        // to inflating getLayoutId.
        View view = initRootView(inflater, container, savedInstanceState);
        if (view == null) {
            view = inflater.inflate(getLayoutId(savedInstanceState), container, false);
        }

        // The unbinder is kept so that onDestroyView can release the bindings made here.
        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    /**
     * These two flags make initPresenter run once per created view, from whichever of
     * onViewCreated and setUserVisibleHint(true) comes last.
     */
    protected boolean viewReady, presenterInitialized;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        initView(view, savedInstanceState);

        viewReady = true;
        if (getUserVisibleHint() && !presenterInitialized && viewReady) {
            presenterInitialized = true;
            initPresenter();
        }

        // When canCancel returns false, the dialog cannot be dismissed with back or by touching
        // outside it.
        if (!canCancel()) {
            getDialog().setCancelable(false);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && !presenterInitialized && viewReady) {
            presenterInitialized = true;
            initPresenter();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // This covers the case where these were still null when onCreate ran.
        if (activity == null) {
            activity = getActivity();
        }

        if (host == null) {
            host = (IView) getActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The class name serves as the analytics page name. onPause closes the page with the same
        // name.
        MobclickAgent.onPageStart(getClass().getName());


        // Width and height are reapplied on every resume when the subclass asks for full width.
        if (isFullWidth()) {
            applyWindowSize();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getClass().getName());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The flags are reset so that a newly created view initialises the presenter again.
        presenterInitialized = false;
        viewReady = false;
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        this.presenter = null;
        this.host = null;
        this.activity = null;
    }

    /**
     * Makes the dialog window as wide as the screen and as tall as its content.
     */
    private void applyWindowSize() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * 是否有效点击
     *
     * @param view 点击控件
     * @return true:未开启<code>debounceEnabled</code>,控件在<code>excludedIds</code>中,或距上次有效点击已超过<code>clickIntervalMs</code>毫秒.
     * false:距上次有效点击不足<code>clickIntervalMs</code>毫秒
     */
    public boolean isValidClick(View view) {
        // For example, with the 300 ms interval and a last accepted click at 1000: a click at 1200
        // gives 200 < 300 and returns false. A click at 1350 returns true and moves lastClickTime
        // to 1350. Rejected clicks do not move the mark.
        if (!debounceEnabled) {
            return true;
        }

        int lastId = view.getId();
        // Exempt views return true without touching lastClickTime, so they do not delay the next
        // ordinary click.
        if (excludedIds != null && excludedIds.size() > 0) {
            for (Integer id : excludedIds) {
                if (lastId == id) {
                    return true;
                }
            }
        }

        long now = System.currentTimeMillis();
        if ((now - lastClickTime) < clickIntervalMs) {
            return false;
        }

        lastClickTime = now;
        return true;
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void initPresenter() {
        if (presenter != null) {
            presenter.initPresenter(this);
        }
    }

    /**
     * The commit allows state loss, so showing after the activity saved its state does not throw.
     * The dialog is then not restored with that state.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        FragmentTransaction ft = manager.beginTransaction();
        ft.add(this, tag);
        ft.commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        // Dismissal also allows state loss, so it is safe to call after state is saved.
        dismissAllowingStateLoss();
    }

    /**
     * 获取Context失败时回退到宿主Activity
     */
    @Override
    public Context getContext() {
        // If the base getContext throws, the activity is returned instead.
        try {
            return super.getContext();
        } catch (Exception e) {
            return getActivity();
        }
    }

    /**
     * 返回子Fragment的FragmentManager
     */
    @Override
    public FragmentManager getMyFragmentManager() {
        return getChildFragmentManager();
    }

    @Override
    public void showMessage(String msg) {
        host.showMessage(msg);
    }

    @Override
    public void showProgress() {
        host.showProgress();
    }

    @Override
    public void hideProgress() {
        host.hideProgress();
    }

    @Override
    public void advance(Class<?> clazz, Object... args) {
        host.advance(clazz, args);
    }

    @Override
    public void advance(String location, Object... args) {
        host.advance(location, args);
    }

    @Override
    public void advance(Intent intent) {
        host.advance(intent);
    }

    @Override
    public void advanceForResult(Class<?> clazz, int requestCode, Object... args) {
        host.advanceForResult(clazz, requestCode, args);
    }

    @Override
    public void advanceForResult(String location, int requestCode, Object... args) {
        host.advanceForResult(location, requestCode, args);
    }

    @Override
    public void advanceForResult(Intent intent, int requestCode) {
        host.advanceForResult(intent, requestCode);
    }

    @Override
    public void exit() {
        exit(true);
    }

    /**
     * Both exit variants simply dismiss; withAnim has no effect here.
     */
    @Override
    public void exit(boolean withAnim) {
        dismiss();
    }

    /**
     * For a subclass declared as extends BaseDialogFragment<P>, the generic superclass is
     * BaseDialogFragment<P>, types[0] is P, and P is built through its public no-argument
     * constructor. Every failure is swallowed and yields null: an indirect subclass, a type
     * argument that is not a Class, a bad index, or a missing constructor. initPresenter and
     * onDestroy then skip the presenter.
     */
    @SuppressWarnings("unchecked")
    protected <T> T createPresenter(Object object, int index) {
        try {
            Type type = object.getClass().getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) type;
                Type[] types = parameterizedType.getActualTypeArguments();
                Type presenter = types[index];
                Class<?> clazz = (Class<?>) presenter;
                return (T) clazz.newInstance();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * This uses rootView, so it works only after onViewCreated has set it. The cast to V is
     * unchecked.
     */
    protected <V extends View> V findView(int viewId) {
        return (V) rootView.findViewById(viewId);
    }

    /**
     * Callback through which subclasses pass a chosen item, with any arguments, back to whoever
     * set the listener.
     */
    public interface OnItemListener {
        void onItem(BaseDialogFragment dialogFragment, Object... args);
    }

    public void setOnItemListener(OnItemListener listener) {
        this.onItemListener = listener;
    }

    public boolean isBottomAligned() {
        return true;
    }

    @Override
    public View initRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public boolean isFullWidth() {
        return false;
    }

    /**
     * Together with isBottomAligned and isFullWidth, this is a layout hook that subclasses
     * override.
     */
    public boolean canCancel() {
        return true;
    }

    @Override
    public boolean useRxBus() {
        return false;
    }

    @Override
    public void setData(@Nullable Object data) {
    }

    @Override
    public void setupFragmentComponent(AppComponent appComponent) {
    }
}
