/*
 * Base fragment that reports how long a page is visible. visibleStartTime is non-zero while a
 * visible period is open. Opening a period stores the time and sends an enter report. Closing it
 * sends the duration and resets the field to 0. Periods open and close from both the pager
 * visibility hint and onResume/onPause, and the zero checks keep each period to a single report.
 * All reports share sessionId. Subclasses override the getters at the end to fill in the report
 * fields. RxBus registration lasts from initView until onDestroy.
 */
package com.cyrodor.chuangyebao.view.fragment;

import android.os.Bundle;
import android.view.View;

import com.cyrodor.chuangyebao.common.ApiCallback;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.common.UserUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;

import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.view.BaseFragment;

public abstract class BaseStatisticsFragment<T extends BasePresenter> extends BaseFragment<T> {

    /**
     * Zero means no visible period is open.
     */
    protected long visibleStartTime = 0;
    // Made with the fragment, as a pager can mark it visible (the enter report) before initView.
    // The timestamp is shifted two decimal places to make room for a random suffix. For example,
    // 1234 ms and 57 give 123457; the two parts stay separate only while the suffix is below 100.
    protected long sessionId = System.currentTimeMillis() * 100 + UserUtils.randomInt(10, 100);

    /**
     * Uses the same "p" plus index key scheme, so ("x") is stored as p0.
     */
    protected static Bundle buildArgs(Object... args) {
        Bundle bundle = new Bundle();
        if (args != null && args.length > 0) {
            for (int i = 0; i < args.length; i++) {
                bundle.putSerializable("p" + i, (Serializable) args[i]);
            }
        }
        return bundle;
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        if (useRxBus()) {
            // Registration happens only here, so subclasses must call super.initView to receive
            // events.
            RxBus.get().register(this);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Hidden while a period is open: report its duration and close it.
        if (!isVisibleToUser && visibleStartTime > 0) {
            reportVisibleDuration(visibleStartTime);
            visibleStartTime = 0;
        }
        else if (isVisibleToUser && visibleStartTime == 0) {
            // The zero check skips this when onResume has already opened the period, so the enter
            // report is not sent twice.
            visibleStartTime  = System.currentTimeMillis();
            reportPageEnter();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // shouldTrackPage gates only the resume and pause paths. The visibility-hint path above
        // reports regardless.
        if (shouldTrackPage()) {
            MobclickAgent.onPageStart(getPageName());

            // Fragments outside a pager keep the default visible hint of true, so for them each
            // resume opens a period.
            if (getUserVisibleHint() && visibleStartTime == 0) {
                visibleStartTime = System.currentTimeMillis();
                reportPageEnter();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        if (shouldTrackPage()) {
            MobclickAgent.onPageEnd(getPageName());

            // Pausing closes the period, so time spent in the background is not counted. The next
            // resume opens a new one.
            if (visibleStartTime > 0) {
                reportVisibleDuration(visibleStartTime);
                visibleStartTime = 0;
            }
        }
    }

    /**
     * 注销RxBus
     */
    @Override
    public void onDestroy() {
        // Unregistering happens before super.onDestroy, and only when registration was done in
        // initView.
        if (useRxBus()) {
            RxBus.get().unregister(this);
        }
        super.onDestroy();
    }

    public String getPageName() {
        return getClass().getName();
    }

    /**
     * The subtype is sent as text. Results go to an empty handleResult, and only success is
     * handled.
     */
    public void reportPageEnter() {
        ApiClient.reportAdClick(sessionId, getPageSource(), getPageName(), getPageType(),
                String.valueOf(getPageSubtype()), getEntityId(), getSourceId(), new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        handleResult(result);
                    }
                    public void handleResult(String body) { }
                });
    }

    /**
     * The parameter shadows the field. The current time is sent as the period's end.
     */
    public void reportVisibleDuration(long visibleStartTime) {
        ApiClient.reportTime(sessionId, visibleStartTime, System.currentTimeMillis(),
                new ApiCallback<String>() {
                @Override
                public void onSuccess(String result) {
                    handleResult(result);
                }
                public void handleResult(String body) { }
            });
    }

    /**
     * Sends a share or click event for the page's entity with the caller's position and link,
     * under the same session.
     */
    public void reportEvent(String eventType, int position, String entityHref, boolean isClick) {
        ApiClient.reportShare(sessionId, getEntityId(), eventType, position, entityHref, isClick,
                new ApiCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        handleResult(result);
                    }
                    public void handleResult(String body) { }
                });
    }

    /**
     * Defaults used when a subclass supplies no report fields.
     */
    public boolean shouldTrackPage() { return true; }
    public String getPageSource() { return ""; }
    public int getPageType() { return 0; }
    public int getPageSubtype() { return 0; }
    public String getEntityId() { return "0"; }
    public String getSourceId() { return "0"; }

}
