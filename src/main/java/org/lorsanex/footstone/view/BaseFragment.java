/*
 * Fragment counterpart of BaseActivity. It builds its presenter by reflection in onCreate and
 * keeps the host activity as an IView, passing progress, messages and exit to it. The presenter
 * loads lazily: initPresenter runs once per view lifetime, after both onViewCreated and a true
 * visibility hint have happened, in either order, and onDestroyView resets the flags so a
 * recreated view loads again. Navigation matches the activity version but uses mActivity for the
 * intent context and the transition.
 */
package org.lorsanex.footstone.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.io.Serializable;
import java.lang.reflect.ParameterizedType;
import java.util.List;

import org.lorsanex.footstone.AppComponent;
import org.lorsanex.footstone.R;
import org.lorsanex.footstone.mvp.IFragment;
import org.lorsanex.footstone.mvp.IPresenter;
import org.lorsanex.footstone.mvp.IView;

/***
 * Fragment基类
 */

public abstract class BaseFragment<T extends IPresenter> extends Fragment implements View.OnClickListener, IFragment, IView {

    protected Activity mActivity;
    protected View rootView;
    protected boolean isViewPrepared; // 标识fragment视图已经初始化完毕
    protected boolean hasFetchData; // 标识已经触发过懒加载数据
    protected T mPresenter;

    protected boolean isOnClick = true;         //是否处理点击事件
    protected long oldClickTime;                //重复点击的存储时间
    protected long clickSleepTime = 300L;       //点击重复时间
    protected List<Integer> noLinitClicks;
    /**
     * The host activity, cast in onCreate and onStart; a host that does not implement IView throws
     * ClassCastException there.
     */
    protected IView iView;

    @Override
    public void setupFragmentComponent(@NonNull AppComponent appComponent) {

    }

    @Override
    public boolean useRxBus() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = getActivity();
        iView = (IView) getActivity();
        // Same reflective lookup as the activity: the first type argument of the direct
        // superclass, or null on failure.
        mPresenter = getT(this, 0);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = initRootView(inflater, container, savedInstanceState);
        // initRootView is a hook; when it returns null the layout from getLayoutId is inflated
        // without attaching it to container.
        return v == null ? inflater.inflate(getLayoutId(savedInstanceState), container, false) : v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // rootView is set before initView so getView works inside it.
        rootView = view;
        initView(rootView, savedInstanceState);
        isViewPrepared = true;
        // The visibility hint defaults to true, so a fragment outside a pager loads as soon as its
        // view exists.
        if (getUserVisibleHint() && !hasFetchData && isViewPrepared) {
            hasFetchData = true;
            initPresenter();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // In a pager the hint can arrive before the view exists; isViewPrepared is false then, and
        // onViewCreated does the load later.
        if (isVisibleToUser && !hasFetchData && isViewPrepared) {
            hasFetchData = true;
            initPresenter();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // 重新显示到最前端中掉哟过你的方法
        if (mActivity == null) {
            mActivity = getActivity();
        }
        if (iView == null) {
            iView = (IView) getActivity();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The next onViewCreated runs initPresenter again after the view is rebuilt.
        hasFetchData = false; // view视图已经销毁，还原整卷标志
        isViewPrepared = false; // view视图已经销毁，还原整卷标志
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The presenter's onDestroy runs before the presenter and host references are cleared.
        if (mPresenter != null)
            mPresenter.onDestroy();
        mPresenter = null;
        iView = null;
        mActivity = null;
    }

    /**
     * 是否允许按钮重复点击
     *
     * @param v View
     * @return 是否允许重复点击
     */
    public boolean isCanClick(View v) {
        if (!isOnClick) return false;

        int id = v.getId();

        // Exempt ids skip the throttle; otherwise the same 300 ms window as the activity applies.
        if (noLinitClicks != null && noLinitClicks.size() > 0)
            for (Integer i : noLinitClicks)
                if (id == i) return true;


        long time = System.currentTimeMillis();
        long timeD = time - oldClickTime;
        if (timeD < clickSleepTime)
            return false;
        oldClickTime = time;
        return true;
    }
    /**
     * 初始化 mPresenter
     */
    @Override
    public void initPresenter() {
        if (mPresenter != null)
            mPresenter.initPresenter(this);
    }

    @Override
    public FragmentManager getMyFragmentManager() {
        // Uses the child manager, so fragments added through this IView nest inside this fragment.
        return getChildFragmentManager();
    }

    @Override
    public void showMessage(String message) {
        // Passed to the host activity's IView implementation.
        iView.showMessage(message);
    }

    @Override
    public void showProgress() {
        iView.showProgress();
    }

    @Override
    public void hideProgress() {
        iView.hideProgress();
    }

    @Override
    public void advance(Class<?> cls, Object... params) {
        advance(getAdvanceIntent(cls, params));
    }

    @Override
    public void advance(String str, Object... params) {
        advance(getAdvanceIntent(str, params));
    }

    @Override
    public void advance(Intent intent) {
        // Starts from the fragment, then sets the transition on the host activity.
        startActivity(intent);
        setStartActivityAnim();
    }

    @Override
    public void advanceForResult(Class<?> cls, int requestCode, Object... params) {
        advanceForResult(getAdvanceIntent(cls, params), requestCode);
    }

    @Override
    public void advanceForResult(String str, int requestCode, Object... params) {
        advanceForResult(getAdvanceIntent(str, params), requestCode);
    }

    @Override
    public void advanceForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        setStartActivityAnim();
    }

    private void setStartActivityAnim() {
        // Relies on mActivity, which onCreate and onStart fill in.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
            mActivity.overridePendingTransition(R.anim.view_in_from_right, R.anim.view_out_to_left);
    }

    /**
     * 页面跳转
     *
     * @param cls     cls
     * @param params  params
     * @return 页面跳转
     */
    private Intent getAdvanceIntent(Class<?> cls, Object... params) {
        Intent intent = new Intent();
        // The host activity supplies the package context for the target class.
        intent.setClass(mActivity, cls);
        return putParams(intent, params);
    }

    /**
     * 页面跳转
     *
     * @param str     str
     * @param params  参数
     * @return 页面跳转 intent
     */
    private Intent getAdvanceIntent(String str, Object... params) {
        Intent intent = new Intent();
        intent.setClassName(mActivity, str);
        return putParams(intent, params);
    }

    /**
     * 添加跳转参数
     *
     * @param intent intent
     * @param params params
     * @return intent
     */
    private Intent putParams(Intent intent, Object... params) {
        if (intent == null || params == null || params.length <= 0) return intent;

        // Same "p" + index keys as the activity, so targets read extras the same way whoever
        // started them.
        for (int i = 0; i < params.length; i++)
            intent.putExtra("p" + i, (Serializable) params[i]);

        return intent;
    }
    @Override
    public void exit() {
        // Exit is left to the host IView, not handled by the fragment.
        iView.exit();
    }

    @Override
    public void exit(boolean animate) {
        iView.exit(animate);
    }
    /**
     * 获取 Presenter
     *
     * @param o     o
     * @param index index
     * @param <T>   Presenter
     * @return null or Presenter
     */
    protected <T> T getT(Object o, int index) {
        try {
            //noinspection unchecked
            return ((Class<T>) (((ParameterizedType) (o.getClass()
                    .getGenericSuperclass()))
                    .getActualTypeArguments()[index])).newInstance();
        } catch (Exception e) {
            // Failures return null with no logging.
            return null;
        }
    }

    protected <V extends View> V getView(int id) {
        // Searches rootView, so it works only after onViewCreated has set it.
        return (V) rootView.findViewById(id);
    }

    protected void setOnClick(View... views) {
        for (View v : views)
            v.setOnClickListener(this);
    }

    @Override
    public View initRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void setData(Object data) {

    }

}
