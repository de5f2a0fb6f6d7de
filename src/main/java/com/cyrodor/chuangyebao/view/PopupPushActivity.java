/*
 * Serves as the splash-style view for SplashContract2's presenter and receives opened push
 * notifications through the push SDK's popup activity base. onCreate creates the presenter, looks
 * up the logo and skip views and then binds the presenter to this view. onSysNoticeOpened reports
 * and stores notifications that carry a topic_type. onResume and onPause bracket page tracking in
 * the Umeng agent and in two server reports keyed by requestId and pageStartTime. It also
 * implements the IActivity navigation contract, passing positional parameters as intent extras p0,
 * p1 and so on.
 */
package com.cyrodor.chuangyebao.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.sdk.android.push.AndroidPopupActivity;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.SplashContract2;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.utils.StatReporter;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.Map;

import org.lorsanex.footstone.App;
import org.lorsanex.footstone.AppComponent;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.mvp.IActivity;
import org.lorsanex.footstone.utils.ApkUtils;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.StatusBarUtils;
import org.lorsanex.footstone.utils.ToastUtils;

public class PopupPushActivity extends AndroidPopupActivity implements View.OnClickListener, SplashContract2.SplashView,IActivity {
    protected Activity activity;
    protected Context context;
    ImageView splashImage;
    TextView skipView;

    protected SplashContract2.SplashPresenter presenter;
    protected boolean enabled = true;
    protected long lastBackPressTime;

    protected long pageStartTime;
    protected long animDuration = 300;
    protected long requestId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        activity = this;
        presenter = new SplashContract2.SplashPresenter();
        // initView runs before initPresenter, so getLogoView and getTitleView already return the
        // looked-up views when the presenter receives this view.
        initView(savedInstanceState);
        initPresenter();
        // requestId is the current millisecond time times 100 plus a value from randomInRange(10,
        // 100). For example, 1000 ms and 42 give 100042. It is set here, before onResume, so both
        // page reports carry it.
        requestId = System.currentTimeMillis() * 100 + FeedItemBinder.randomInRange(10, 100);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        splashImage = findViewByIdCompat(R.id.splash);
        skipView = findViewByIdCompat(R.id.tv_jump);
        skipView.setOnClickListener(this);

        StatusBarUtils.setColorByTransparent(this);
        ApkUtils.getMetaData(App.app(), "UMENG_CHANNEL").toString();
    }

    /**
     * 初始化Presenter
     */
    @Override
    public void initPresenter() {
        // presenter is null only after onDestroy, which is why every use of it is guarded.
        if (presenter != null) {
            presenter.initPresenter(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (presenter != null) presenter.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public boolean useRxBus() {
        return false;
    }

    @Override
    public boolean useSwipeFinish() {
        return false;
    }

    @Override
    public boolean hasHideUIMenu() {
        return false;
    }

    @Override
    public boolean useFragment() {
        return false;
    }

    @Override
    public boolean useWindowBackground() {
        return false;
    }

    @Override
    protected void onSysNoticeOpened(String title, String content, Map<String, String> extMap) {
        Logger.e("OnMiPushSysNoticeOpened, title: " + title + ", content: " + content + ", extMap: " + extMap);
        // Only notifications whose extras include topic_type are reported. The whole extra map is
        // then saved as JSON under the key UserMessageReceiver.
        if (extMap.containsKey("topic_type")) {
            StatReporter.reportPush(extMap.get("topic_type"), extMap.get("topic_id"));
            SharedUtils.put("UserMessageReceiver", JSON.toJSONString(extMap));
        }
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_splash;
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The page start here pairs with the page end in onPause, and both use getPageName, which
        // defaults to the class name.
        if (shouldTrackPage()) {
            MobclickAgent.onPageStart(getPageName());
            reportPageStart();
        }
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        if (shouldTrackPage()) {
            MobclickAgent.onPageEnd(getPageName());
            reportPageEnd();
        }
        MobclickAgent.onPause(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        // getContext and getActivity return null from this point on.
        presenter = null;
        activity = null;
        context = null;
    }

    public boolean shouldTrackPage() {
        return true;
    }

    public String getPageName() {
        return getClass().getName();
    }

    public String getPageParams() {
        return "";
    }

    public int getPageType() {
        return 0;
    }

    public String getPageStatus() {
        return "0";
    }

    /**
     * pageStartTime set here becomes the start of the interval that reportPageEnd sends.
     * getPageStatus fills three separate status arguments of the ad-click report.
     */
    public void reportPageStart() {
        pageStartTime = System.currentTimeMillis();
        ApiClient.reportAdClick(requestId, getPageParams(), getPageName(), getPageType(), getPageStatus(), getPageStatus(), getPageStatus(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onReportResult(result);
            }

            public void onReportResult(String result) {

            }
        });
    }

    public void reportPageEnd() {
        // Each report reads currentTimeMillis on its own, so the two end times may differ
        // slightly.
        StatReporter.reportPageView(getPageName(), getPageParams(), getPageType(), "0", pageStartTime, System.currentTimeMillis());
        /*
         * 上报执行的时长
         */
        ApiClient.reportTime(requestId, pageStartTime, System.currentTimeMillis(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onReportResult(result);
            }

            public void onReportResult(String result) {

            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first key-down of a back press is handled, and returning true consumes it.
        // Held-key repeats fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            exit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // skipView is the only view this class gives this listener.
        if (presenter != null) {
            presenter.resetUserInterests();
            presenter.enterNextPage();
        }
    }

    @Override
    public void onBackPressed() {
        exit();
    }

    @Override
    public void exit() {
        // First press: records the time and shows a toast. Second press within 1000 ms: moves the
        // task to the background without finishing. For example, presses at 5000 and 5600 ms
        // differ by 600, so the task moves back. A press at 6700 after 5000 only toasts again and
        // becomes the new reference. lastBackPressTime starts at 0, so the first press always
        // toasts.
        long currentTime = System.currentTimeMillis();
        if (currentTime - lastBackPressTime < 1000) {
            moveTaskToBack(false);
        } else {
            lastBackPressTime = currentTime;
            ToastUtils.show(activity, R.string.app_exit);
        }
    }

    @Override
    public boolean useLightMode() {
        // Light mode is requested on API 21 and above.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP;
    }

    @Override
    public void setupActivityComponent(AppComponent appComponent) {

    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public void advance(Class<?> targetClass, Object... parameters) {
        advance(buildIntent(targetClass, parameters));
    }

    @Override
    public void advance(String targetClassName, Object... parameters) {
        advance(buildIntent(targetClassName, parameters));
    }

    @Override
    public void advance(Intent intent) {
        startActivity(intent);
        applyTransitionAnim();
    }

    @Override
    public void advanceForResult(Class<?> targetClass, int requestCode, Object... parameters) {
        advanceForResult(buildIntent(targetClass, parameters), requestCode);
    }

    @Override
    public void advanceForResult(String targetClassName, int requestCode, Object... parameters) {
        advanceForResult(buildIntent(targetClassName, parameters), requestCode);
    }

    @Override
    public void advanceForResult(Intent intent, int requestCode) {
        startActivityForResult(intent, requestCode);
        applyTransitionAnim();
    }

    /**
     * 应用动画
     */
    private void applyTransitionAnim() {
        if (Build.VERSION.SDK_INT >= 5) {
            overridePendingTransition(R.anim.view_in_from_right, R.anim.view_out_to_left);
        }
    }

    private Intent buildIntent(Class<?> targetClass, Object... parameters) {
        Intent intent = new Intent();
        intent.setClass(this, targetClass);
        return putExtras(intent, parameters);
    }

    private Intent buildIntent(String targetClassName, Object... parameters) {
        Intent intent = new Intent();
        intent.setClassName(this, targetClassName);
        return putExtras(intent, parameters);
    }

    /**
     * Each parameter becomes the extra "p" + index, so advance(Target.class, 3, "A1") yields p0 =
     * 3 and p1 = "A1". Every non-null parameter must be Serializable, or the cast throws
     * ClassCastException. A null or empty parameter array leaves the intent without extras.
     */
    private Intent putExtras(Intent intent, Object... parameters) {
        if (intent != null && parameters != null && parameters.length > 0) {
            for (int x = 0; x < parameters.length; ++x) {
                intent.putExtra("p" + x, (Serializable) parameters[x]);
            }
        }
        return intent;
    }

    /**
     * 退出Activity
     *
     * @param useAnim 是否使用动画
     */
    @Override
    public void exit(boolean useAnim) {
        // finish comes first so that the reverse slide animation applies to this closing
        // transition.
        finish();
        if (useAnim && Build.VERSION.SDK_INT >= 5)
            overridePendingTransition(R.anim.view_in_from_left, R.anim.view_out_to_right);
    }

    protected <V extends View> V findViewByIdCompat(int id) {
        // The cast is unchecked, so a wrong V surfaces as a ClassCastException at the caller's
        // assignment, not here.
        return (V) findViewById(id);
    }

    @Override
    public ImageView getLogoView() {
        return splashImage;
    }

    @Override
    public TextView getTitleView() {
        return skipView;
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public androidx.fragment.app.FragmentManager getMyFragmentManager() {
        return null;
    }
}
