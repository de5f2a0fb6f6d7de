/*
 * Adds page analytics on top of BaseFragment by timing how long the fragment is visible and
 * reporting it. On becoming visible it records a start time and sends a report through ApiClient;
 * on hiding it sends the stay time both to StatReporter and to ApiClient. Visibility arrives from
 * two sources, setUserVisibleHint for pager tabs and onResume/onPause, and both act only once the
 * inherited hasFetchData and isViewPrepared flags allow it. Subclasses shape the reports by
 * overriding isStatEnabled, getPageId, getPageType, getDefaultId, getPageName and useRxBus. One
 * requestId links every report from a single instance.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.utils.StatReporter;

import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.view.BaseFragment;

public abstract class BaseStatFragment<T extends BasePresenter> extends BaseFragment<T> {

    /**
     * Epoch millis of the latest visible start; 0 until setDataVisible(true) or loadData first
     * runs.
     */
    protected long visibleStartTime = 0;
    /**
     * Set once in initView and sent with every ApiClient report from this instance.
     */
    protected long requestId;

    /**
     * Packs positional arguments under keys "p0", "p1", ... in order, so newInstance(bean, 5)
     * stores p0=bean and p1=5, and subclasses read them back by the same keys. Each value must be
     * Serializable, or the cast throws ClassCastException. A null or empty array gives an empty
     * Bundle.
     */
    protected static Bundle buildArguments(Object... params) {
        Bundle bundle = new Bundle();
        if (params != null && params.length > 0) {
            for (int i = 0; i < params.length; i++) {
                bundle.putSerializable("p" + i, (Serializable) params[i]);
            }
        }
        return bundle;
    }

    @Override
    public void initView(View view, Bundle savedInstanceState) {
        // Pairs with the unregister in onDestroy; subclasses opt in by returning true from
        // useRxBus.
        if (useRxBus()) {
            RxBus.get().register(this);
        }
        // Current millis times 100 plus a value from randomInRange(10, 100). For example,
        // 1700000000000 ms and 42 give 170000000000042, so two instances created in the same
        // millisecond usually get different ids.
        requestId = System.currentTimeMillis() * 100 + FeedItemBinder.randomInRange(10, 100);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards the hint only after data has been fetched and while the view sits between
        // onResume and onPause; otherwise onResume applies it later.
        if (hasFetchData && isViewPrepared) {
            setDataVisible(isVisibleToUser);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Set before the check, so a visible hint that arrived while paused takes effect now.
        isViewPrepared = true;
        if (hasFetchData && getUserVisibleHint()) {
            setDataVisible(true);
        }
        if (isStatEnabled()) {
            MobclickAgent.onPageStart(getPageName());
        }
    }

    @Override
    public void onPause() {
        // Cleared first, so a hint change after the pause no longer reaches setDataVisible.
        isViewPrepared = false;
        if (hasFetchData && getUserVisibleHint()) {
            setDataVisible(false);
        }
        if (isStatEnabled()) {
            MobclickAgent.onPageEnd(getPageName());
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if(useRxBus()) {
            RxBus.get().unregister(this);
        }
        super.onDestroy();
    }

    /**
     * 可见性变化时开始计时或上报停留时长
     *
     * @param visible 该fragment是否可见
     */
    public void setDataVisible(boolean visible) {
        // When visible, it marks the start time and fires loadData's report; when hidden, it
        // reports the stay time measured from visibleStartTime. It does nothing when isStatEnabled
        // returns false.
        if (isStatEnabled()) {
            if (visible) {
                visibleStartTime = System.currentTimeMillis();
                loadData();
            } else {
                reportStayTime(visibleStartTime);
            }
        }
    }

    /**
     * Hook that gates the Umeng page start/end calls and the setDataVisible reporting.
     */
    public boolean isStatEnabled() {
        return true;
    }

    public String getPageId() {
        return "";
    }

    public int getPageType() {
        return 0;
    }

    /**
     * This single value is passed three times to reportAdClick and once to StatReporter.
     */
    public String getDefaultId() {
        return "0";
    }

    /**
     * Defaults to the fully qualified class name, which serves as the key for MobclickAgent and
     * the reports.
     */
    public String getPageName() {
        return getClass().getName();
    }

    /**
     * Resets visibleStartTime, then reports requestId and the page hooks. The response goes to an
     * empty handler, so nothing is done with the result.
     */
    public void loadData() {
        visibleStartTime = System.currentTimeMillis();
        ApiClient.reportAdClick(requestId, getPageId(), getPageName(), getPageType(), getDefaultId(), getDefaultId(), getDefaultId(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                handleResult(response);
            }

            public void handleResult(String s) {
            }
        });
    }

    /**
     * StatReporter receives the interval starting at visibleStartTime, and ApiClient receives the
     * interval starting at startTime. setDataVisible passes visibleStartTime, so on that path both
     * reports share the same start.
     */
    public void reportStayTime(long startTime) {
        long endTime = System.currentTimeMillis();
        StatReporter.reportPageView(getPageName(), getPageId(), getPageType(), getDefaultId(), visibleStartTime, endTime);
        ApiClient.reportTime(requestId, startTime, System.currentTimeMillis(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                handleResult(response);
            }

            public void handleResult(String s) {
            }
        });
    }

    public void shareToPlatform(String projectId, String activityId, int activityType, String name, boolean result) {
        // 分享平台名转为统计用的类型
        int shareType = 0;
        // A name that matches no case keeps type 0, the same value as "weixin".
        switch (name) {
            case "weixin":
                shareType = 0;
                break;
            case "pyq":
                shareType = 1;
                break;
            case "qq":
                shareType = 2;
                break;
            case "qqkj":
                shareType = 3;
                break;
            case "sina":
                shareType = 4;
                break;
            default:
                break;
        }
        // When activityId is "0" the project id is reported instead, so ("12", "0") reports "12".
        StatReporter.reportShare(shareType, activityType, activityId.equals("0") ? projectId : activityId);
        ApiClient.reportShare(requestId, projectId, activityId, activityType, name, result, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                handleResult(response);
            }

            public void handleResult(String s) {
            }
        });
    }
}
