/*
 * Reports page visits, dwell time and shares to Umeng's MobclickAgent, to the app server through
 * ApiClient, and to StatReporter. The lifecycle fixes the order: onStart makes a fresh sessionId,
 * onResume marks the page start and records pageEnterTime, and onPause sends the start and end
 * times. Subclasses describe the page by overriding getPageType, getPageId, getPageKey and
 * isStatEnabled. The page type decides whether the page id is sent as the from id or the to id.
 */
package com.cyrodor.chuangyebao.view;

import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.utils.StatReporter;
import com.umeng.analytics.MobclickAgent;

import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.view.BaseActivity;

/**
 * 统计的页面
 */
public abstract class BaseStatisticsActivity<T extends BasePresenter> extends BaseActivity<T> {

    /**
     * 唯一会话标识
     */
    protected long sessionId;

    /**
     * 页面进入时间
     */
    protected long pageEnterTime;

    @Override
    protected void onStart() {
        super.onStart();

        // Multiplying the millisecond clock by 100 leaves the two lowest digits free for the
        // random part, so sessions started in the same millisecond can still differ; at clock 1000
        // with 42 drawn, the id is 100042.
        sessionId = 100 * System.currentTimeMillis() + FeedItemBinder.randomInRange(10, 100);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (isStatEnabled()) {
            MobclickAgent.onPageStart(getPageName());
            reportPageStart();
        }
        // Called whether or not page stats are enabled, so Umeng session tracking continues even
        // for pages that opt out.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        if (isStatEnabled()) {
            MobclickAgent.onPageEnd(getPageName());

            reportPageEnd();
        }

        MobclickAgent.onPause(this);
        // Reporting runs before the base pause handling.
        super.onPause();
    }

    /**
     * 统计页面的名称，默认为类的全名
     *
     * @return 页面名称
     */
    public String getPageName() {
        return getClass().getName();
    }

    /**
     * 获取页面KEY
     *
     * @return String
     */
    public String getPageKey() {
        return "";
    }

    /**
     * 获取页面类型
     */
    public int getPageType() {
        return 0;
    }

    /**
     * 获取ID
     */
    public String getPageId() {
        return "0";
    }

    /**
     * 是否启用页面统计
     *
     * @return boolean
     */
    public boolean isStatEnabled() {
        return true;
    }

    /**
     * 上报页面的启动访问量
     */
    public void reportPageStart() {
        // reportPageEnd reads this timestamp; if stats are disabled it is never set, and no end
        // report is sent either.
        pageEnterTime = System.currentTimeMillis();
        int type = getPageType();
        String id = getPageId();
        String refId;
        String fromId;
        String toId;
        // Types 4 and 5 send the id as toId; type 7 sends it as both fromId and refId; every other
        // type sends it as fromId only. For example, type 7 with id "12" gives ref "12", from
        // "12", to "0".
        switch (type) {
            case 4:
            case 5:
                toId = id;
                fromId = "0";
                refId = "0";
                break;
            case 7:
                fromId = id;
                toId = "0";
                refId = id;
                break;
            default:
                fromId = id;
                toId = "0";
                refId = "0";
                break;
        }
        ApiClient.reportAdClick(sessionId, getPageKey(), getPageName(), type, refId, fromId, toId, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // 结果不做处理
            }
        });
    }

    /**
     * 上传页面停留时间
     */
    public void reportPageEnd() {
        // The end time is read separately for each sink, so StatReporter and the server can get
        // leave times a few milliseconds apart.
        StatReporter.reportPageView(getPageName(), getPageKey(), getPageType(), getPageId(), pageEnterTime, System.currentTimeMillis());

        ApiClient.reportTime(sessionId, pageEnterTime, System.currentTimeMillis(), new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // 结果不做处理
            }
        });
    }

    /**
     * 上传分享统计信息
     */
    public void showShareResult(int type, String platform, boolean success) {
        int pageType = getPageType();
        String fromId = getPageId();
        String toId = "0";
        // Mirrors the type 4/5 mapping in reportPageStart, so share reports put the page id in the
        // same slot as visit reports.
        if (pageType == 4 || pageType == 5) {
            toId = fromId;
            fromId = "0";
        }
        reportShareDetail(fromId, toId, type, platform, success);
    }

    /**
     * 分享统计上报
     */
    public void reportShareDetail(String fromId, String toId, int type, String platform, boolean success) {
        int channel = 0;
        // A string switch throws NullPointerException on a null platform, and any unlisted
        // platform keeps channel 0, the same channel as "weixin".
        switch (platform) {
            case "weixin":
                channel = 0;
                break;
            case "pyq":
                channel = 1;
                break;
            case "qq":
                channel = 2;
                break;
            case "qqkj":
                channel = 3;
                break;
            case "sina":
                channel = 4;
                break;
        }
        // StatReporter gets whichever id is not "0", which is the page id in either mapping.
        StatReporter.reportShare(channel, getPageType(), toId.equals("0") ? fromId : toId);

        ApiClient.reportShare(sessionId, fromId, toId, type, platform, success, new ResultCallback<String>() {
            @Override
            public void onSuccess(String response) {
                // 结果不做处理
            }
        });
    }

}
