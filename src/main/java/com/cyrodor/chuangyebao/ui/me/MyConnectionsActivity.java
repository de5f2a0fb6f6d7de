/*
 * Shows the stored user's follow and fan counts above a two-page ViewPager with a sliding
 * underline cursor. initializationLayout sets mActivity, then builds the title, colours, cursor,
 * count labels and pager in that order; setting up the count labels starts a POST whose reply
 * fills both numbers. The cursor offset, colours, current index and views are package fields that
 * MyOnClickListener and MyOnPageChangeListener read and change to keep tab colours, cursor and
 * page in step. Requests carry the id and token of the first UserInfo row in the local database,
 * and with no network a retry panel is shown instead.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.app.Activity;
import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.fragment.MyAttentionFragment;
import com.cyrodor.chuangyebao.ui.fragment.MyFansFragmnet;
import com.cyrodor.chuangyebao.utils.PublicUtils;
import com.cyrodor.chuangyebao.utils.ToastUtils;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MyConnectionsActivity extends BaseActivity {
    @ViewInject(R.id.top_title)
    TextView tvTitle;
    @ViewInject(R.id.img_reback)
    ImageView imgReback;

    private static final int pageSize = 2;

    @ViewInject(R.id.attention)
    LinearLayout attention;
    @ViewInject(R.id.fans)
    LinearLayout fans;
    @ViewInject(R.id.tv_attention_num)
    TextView attentionNum;
    @ViewInject(R.id.tv_fans_num)
    TextView fansNum;
    @ViewInject(R.id.tv_attention)
    TextView tvAttention;
    @ViewInject(R.id.tv_fans)
    TextView tvFans;
    /**
     * Assigned in InitImageView and InitViewPager and read directly by both listeners, so those
     * methods must run before any click or page change.
     */
    ImageView imageView;
    ViewPager viewPager;

    int offset = 0;// 动画图片偏移量
    int currIndex = 0;// 当前页卡编号
    int bmpW;// 动画图片宽度
    /**
     * Both colours stay 0 until initPageView reads them from resources; InitTextView and the
     * listeners rely on that having happened first.
     */
    int selectedColor;
    int unSelectedColor;
    /**
     * Set to this in initializationLayout; the request callbacks and setUserParams use it as their
     * context, so it must be assigned before the first request.
     */
    public Activity mActivity;
    private PublicUtils utils;
    private DbUtils dbUtils;
    private UserInfo userInfo;

    @OnClick(R.id.backbtn)
    public void clickBtnBack(View v) {
        finish();
    }

    private List<Fragment> fragments;

    /**
     * 初始化ImageView 下划线
     */
    private void InitImageView() {
        imageView = (ImageView) findViewById(R.id.cursor);
        bmpW = BitmapFactory.decodeResource(getResources(),
                R.drawable.tab_selected_holo).getWidth();
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;
        // Centres the cursor in the first half of the screen: with a 1080 px screen and a 100 px
        // bitmap, offset = (540 - 100) / 2 = 220.
        offset = (screenW / 2 - bmpW) / 2;// 计算偏移量

        Matrix matrix = new Matrix(); // 矩阵,用来更改数据的大小,和移动
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置
    }

    /**
     * Starts with the follow tab highlighted to match page 0, requests the counts, and gives each
     * label the page index it selects (0 follow, 1 fans).
     */
    private void InitTextView() {
        attentionNum.setTextColor(selectedColor);
        tvAttention.setTextColor(selectedColor);
        fansNum.setTextColor(unSelectedColor);
        tvFans.setTextColor(unSelectedColor);
        loadPageData();
        attention.setOnClickListener(new MyOnClickListener(this, 0));
        fans.setOnClickListener(new MyOnClickListener(this, 1));
    }

    /**
     * Must run after InitImageView, because MyOnPageChangeListener copies offset and bmpW in its
     * constructor; the fragment order here makes page 0 the follow list and page 1 the fans list.
     */
    private void InitViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        fragments = new ArrayList<>();
        fragments.add(new MyAttentionFragment());
        fragments.add(new MyFansFragmnet());
        viewPager.setAdapter(new ConnectionsPagerAdapter(this, getSupportFragmentManager(), fragments));
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
    }

    private PublicUtils getPublicUtils() {
        if (utils == null)
            utils = new PublicUtils(this);
        return utils;
    }

    /**
     * Without a network it only shows the retry panel; otherwise it posts mobile.user.follow.list
     * with the method name and the user's credentials and shows data.follow_num and data.fans_num,
     * each defaulting to "0" when its key is absent.
     */
    final void loadPageData() {
        if (!getPublicUtils().isNetworkAvailable()) {
            setUINoNetwork(View.VISIBLE);
        } else {
            ApiRequest apiRequest = new ApiRequest("mobile.user.follow.list");
            apiRequest.addParam("method", apiRequest.getApiMethod());
            setUserParams(apiRequest);
            new HttpUtils().send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, getPublicUtils().getRequestUrl(apiRequest.getApiMethod(),
                    apiRequest.getApiParams()), apiRequest, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.show(mActivity, R.string.network_exception);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // Hides the retry panel on any reply that arrives, before the body is parsed.
                    setUINoNetwork(View.GONE);
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        JSONObject data = json.optJSONObject("data");
                        // A reply with no data object leaves data null, so the
                        // NullPointerException lands in the catch and the counts keep their old
                        // text.
                        attentionNum.setText(data.optString("follow_num", "0"));
                        fansNum.setText(data.optString("fans_num", "0"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    private void initPageView() {
        tvTitle.setText(R.string.my_collections);
        selectedColor = getResources().getColor(R.color.red);
        unSelectedColor = getResources().getColor(R.color.brown_text);
        InitImageView();
        InitTextView();
        InitViewPager();
    }

    @Override
    public void initializationLayout() {
        super.initializationLayout();
        mActivity = this;
        initPageView();
    }

    @Override
    public void setBaseContentView() {
        setContentView(R.layout.activity_my_connections);
    }

    /**
     * Shows or hides the data_failed panel; only when showing it does it attach a retry click that
     * runs loadPageData again.
     */
    @Override
    public void setUINoNetwork(int visibility) {
        LinearLayout sv = (LinearLayout) findViewById(R.id.data_failed);
        sv.setVisibility(visibility);
        if (visibility == View.VISIBLE) {
            ((LinearLayout) sv.findViewById(R.id.data_failed_btn)).setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            loadPageData();
                        }
                    });
        }
    }

    @Override
    public DbUtils getDbUtils(Context context) {
        if (dbUtils == null)
            dbUtils = DbUtils.create(context, "3158cn");
        return dbUtils;
    }

    /**
     * 设置用户信息
     */
    public UserInfo setUserParams(RequestParams params) {
        UserInfo userInfo = null;
        try {
            userInfo = getDbUtils(mActivity).findFirst(UserInfo.class);
            if (null != userInfo) {
                params.addBodyParameter("user_id", String.valueOf(userInfo.getUser_id()));
                params.addBodyParameter("access_token", userInfo.getAccess_token());
                params.addBodyParameter("expires_in", String.valueOf(userInfo.getExpires_in()));
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    /**
     * Refreshes the counts through mobile.user.get.follows for the stored user; unlike
     * loadPageData it returns early when no user is stored, and it reads the keys follow and fnas
     * from data.
     */
    public void updateAttentionNum() {
        try {
            // The result goes into the field, so a database error leaves any earlier user in
            // place, and the request then uses that user.
            userInfo = getDbUtils(mActivity).findFirst(UserInfo.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        if (userInfo == null) {
            return;
        }
        if (!getPublicUtils().isNetworkAvailable()) {
            setUINoNetwork(View.VISIBLE);
        } else {
            ApiRequest apiRequest = new ApiRequest("mobile.user.get.follows");
            apiRequest.addParam("method", apiRequest.getApiMethod());
            apiRequest.addParam("uid", String.valueOf(userInfo.getUser_id()));
            setUserParams(apiRequest);
            new HttpUtils().send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.POST, getPublicUtils().getRequestUrl(apiRequest.getApiMethod(),
                    apiRequest.getApiParams()), apiRequest, new RequestCallBack<String>() {

                @Override
                public void onFailure(HttpException error, String msg) {
                    ToastUtils.show(mActivity, R.string.network_exception);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    setUINoNetwork(View.GONE);
                    try {
                        JSONObject json = new JSONObject(responseInfo.result);
                        JSONObject data = json.optJSONObject("data");
                        attentionNum.setText(data.optString("follow", "0"));
                        fansNum.setText(data.optString("fnas", "0"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
