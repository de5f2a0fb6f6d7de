/*
 * Drives a two-tab screen of TV programs: a ViewPager holds one list page per tab, with a sliding
 * indicator under the tab labels. The presenter fetches programs through ApiClient and splits them
 * by status. Finished programs (status 1) go to the second tab and all others to the first. A
 * CountDownTimer tracks the first tab's live program (status 2), and when it runs out, that row
 * moves to the finished tab and the next row becomes live. Upcoming rows (status 3) can be
 * reserved. The list fields are indexed by tab, so onStart must create page 0 before page 1 and
 * run before any loading or tab switching.
 */
package com.cyrodor.chuangyebao.contract;

import android.app.Activity;
import android.os.CountDownTimer;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.common.ApiCallback;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.DateFormatUtils;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.bean.BusinessInfo;
import com.cyrodor.chuangyebao.view.BusinessDetailsActivity;
import com.cyrodor.chuangyebao.view.BusinessTVDetailActivity;

import java.util.ArrayList;
import java.util.List;

import org.lorsanex.footstone.adapter.BasePagerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerAdapter;
import org.lorsanex.footstone.adapter.BaseRecyclerDivider;
import org.lorsanex.footstone.adapter.ViewHolderHelper;
import org.lorsanex.footstone.adapter.listener.OnItemChildClickListener;
import org.lorsanex.footstone.adapter.listener.OnItemClickListener;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.mvp.IView;
import org.lorsanex.footstone.presenter.BasePresenter;
import org.lorsanex.footstone.utils.ScreenUtils;

public interface BusinessTVContract {
    /**
     * The screen the presenter drives: it supplies the pager and the indicator view that switchTab
     * slides, and displays the description fetched by loadTvInfo.
     */
    interface BusinessTVView extends IView {
        ViewPager getViewPager();

        void showTvInfo(String desc);

        View getIndicator();

    }

    /**
     * Keeps each tab's views and adapter in parallel lists and rebuilds or shifts their data as
     * the countdown and network callbacks arrive.
     */
    class BusinessTVPresenter extends BasePresenter<BusinessTVView> {

        private ViewPager viewPager;
        private View indicator;
        /**
         * These four lists are parallel: index 0 is the first tab and index 1 the second, because
         * createPage appends to all of them in tab order.
         */
        private List<View> indicatorLines;
        /**
         * Width of one tab in pixels, which is half the screen, and the distance the indicator
         * slides per tab.
         */
        private int indicatorWidth;
        /**
         * Starts at 0 by default, matching the setCurrentItem(0) in onStart.
         */
        private int currentTab;
        private List<RecyclerView> recyclerViews;
        private List<RelativeLayout> emptyViews;
        private List<BaseRecyclerAdapter> adapters;
        /**
         * Holds at most one live timer; startCountdown cancels any previous one before replacing
         * it.
         */
        private CountDownTimer countDownTimer = null;

        /**
         * Builds both pages, sizes the indicator and requests the channel description; program
         * rows are loaded only when loadNextPage is called.
         */
        @Override
        public void onStart() {
            viewPager = mView.getViewPager();
            indicator = mView.getIndicator();

            indicatorLines = new ArrayList<>();
            recyclerViews = new ArrayList<>();
            emptyViews = new ArrayList<>();
            adapters = new ArrayList<>();

            List<View> views = new ArrayList<>();
            views.add(createPage(0));
            views.add(createPage(1));
            viewPager.setAdapter(new BasePagerAdapter(views));
            // A limit equal to the page count keeps both pages alive, so the RecyclerViews held in
            // recyclerViews stay attached while the other tab is shown.
            viewPager.setOffscreenPageLimit(views.size());
            viewPager.setCurrentItem(0);

            initIndicator();
            loadTvInfo();
        }

        /**
         * Inflates one tab's list page, registers its views and adapter at index tab, and wires
         * the tab-specific click handling; the caller must pass tabs in order 0 then 1.
         */
        private View createPage(int tab) {
            View baseView = mActivity.getLayoutInflater().inflate(R.layout.layout_businesstv_list, null);
            RecyclerView rv_businesstv_program = (RecyclerView) baseView.findViewById(R.id.rv_businesstv_program);
            View v_businesstv_line = baseView.findViewById(R.id.v_businesstv_line);
            RelativeLayout common_nodata = (RelativeLayout) baseView.findViewById(R.id.common_nodata);

            recyclerViews.add(rv_businesstv_program);
            indicatorLines.add(v_businesstv_line);
            emptyViews.add(common_nodata);
            rv_businesstv_program.setLayoutManager(new LinearLayoutManager(mActivity));
            // A transparent divider of the dp_12 dimension acts only as spacing between cards.
            BaseRecyclerDivider decor = new BaseRecyclerDivider();
            decor.setColor(ContextCompat.getColor(mContext, android.R.color.transparent));
            decor.setTopOffsets(true);
            decor.setDivider((int) mContext.getResources().getDimension(R.dimen.dp_12));
            rv_businesstv_program.addItemDecoration(decor);
            BusinessTVAdapter adapter = new BusinessTVAdapter(mActivity);
            adapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {

                }
            });

            // Each tab gets its own child-click listener, because the consult button means reserve
            // or view project on the first tab and replay on the second.
            switch (tab) {
                case 0:
                    adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(View view, int position) {
                            // Reads the row from the tab's adapter at click time, so it sees any
                            // reordering done by the countdown.
                            BusinessInfo bi = (BusinessInfo) adapters.get(0).getItem(position);
                            switch (view.getId()) {
                                case R.id.iv_businesstv_face:
                                case R.id.tv_businesstv_goodat:
                                case R.id.tv_businesstv_name:
                                case R.id.tv_businesstv_other:
                                    mView.advance(BusinessDetailsActivity.class, bi.projectid, "cybctv-android");
                                    break;
                                case R.id.tv_businesstv_consult:
                                    // status 3: upcoming program, the button books it
                                    if (bi.status == 3) {
                                        // Tapping an already reserved row sends no request; the
                                        // adapter's default branch shows it as reserved.
                                        if (!bi.is_reservation) {
                                            reserveProgram(position, bi.index, bi.tvp_id);
                                        }
                                    } else {
                                        // Any status other than 3 on this tab, including the live
                                        // status 2, opens the project details.
                                        mView.advance(BusinessDetailsActivity.class, bi.projectid, "cybctv-android");
                                    }
                                    break;
                            }
                        }
                    });
                    break;
                case 1:
                    adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(View view, int position) {
                            BusinessInfo bi = (BusinessInfo) adapters.get(1).getItem(position);
                            switch (view.getId()) {
                                case R.id.iv_businesstv_face:
                                case R.id.tv_businesstv_goodat:
                                case R.id.tv_businesstv_name:
                                case R.id.tv_businesstv_other:
                                    mView.advance(BusinessDetailsActivity.class, bi.projectid, "cybctv-android");
                                    break;
                                case R.id.tv_businesstv_consult:
                                    // Rows on this tab are finished programs, so the consult
                                    // button opens the program's own detail page by tvp_id.
                                    mView.advance(BusinessTVDetailActivity.class, bi.tvp_id);
                                    break;
                            }
                        }
                    });
                    break;
            }

            // The adapter must be added to adapters before updateEmptyState, which looks it up by
            // tab; a new adapter has no data, so the page starts with its empty view shown.
            rv_businesstv_program.setAdapter(adapter);
            adapters.add(adapter);
            updateEmptyState(tab);
            return baseView;
        }

        /**
         * Makes the indicator a quarter of the screen wide and centres it under the first tab. For
         * example, a 1080 px screen gives indicatorWidth 540, width 270 and leftMargin 135, so 135
         * + 270 + 135 fills the 540 px tab.
         */
        private void initIndicator() {
            indicatorWidth = ScreenUtils.getScreenWidth() / 2;
            int width = indicatorWidth / 2;
            ViewGroup.MarginLayoutParams linearParams = (ViewGroup.MarginLayoutParams) indicator.getLayoutParams();
            linearParams.width = width;
            linearParams.leftMargin = indicatorWidth / 4;
            indicator.requestLayout();
        }

        /**
         * Slides the indicator, recolours the two labels and pages the pager. Reselecting the
         * current tab does nothing.
         */
        public void switchTab(int tab, TextView label, TextView attention) {
            if (tab == currentTab) return;
            // Positions are in multiples of one tab width. On a 1080 px screen, moving from tab 0
            // to tab 1 animates from 0 to 540.
            int currentX = viewPager.getCurrentItem() * indicatorWidth;
            int nextX = tab * indicatorWidth;
            TranslateAnimation translateAnimation = new TranslateAnimation(currentX, nextX, 0, 0);
            // fillAfter keeps the indicator drawn at the end position; the animation does not
            // change its layout margin.
            translateAnimation.setFillAfter(true);
            translateAnimation.setDuration(500);
            indicator.startAnimation(translateAnimation);

            // The previously selected label goes dark first, then the new one takes the theme
            // colour.
            switch (currentTab) {
                case 0:
                    label.setTextColor(ContextCompat.getColor(mActivity, R.color.colorDark));
                    break;
                case 1:
                    attention.setTextColor(ContextCompat.getColor(mActivity, R.color.colorDark));
                    break;
            }

            switch (tab) {
                case 0:
                    label.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
                    break;
                case 1:
                    attention.setTextColor(ContextCompat.getColor(mActivity, R.color.colorTheme));
                    break;
            }
            viewPager.setCurrentItem(tab);
            // currentTab is updated last, so the colour switches above still see the old tab.
            currentTab = tab;
        }

        /**
         * Requests programs keyed by the index of the first tab's last row, or -1 when the
         * adapters are not both set up or the first tab is empty.
         */
        public void loadNextPage() {
            BusinessInfo businessInfo;
            int index = -1;
            if (adapters != null && adapters.size() == 2 && adapters.get(0).getDataCount() > 0) {
                businessInfo = (BusinessInfo) adapters.get(0).getItem(adapters.get(0).getDataCount() - 1);
                index = businessInfo.index;
            }

            loadPrograms(index);
        }

        /**
         * An empty adapter shows the no-data layout and hides the tab's line view; a non-empty one
         * does the reverse.
         */
        void updateEmptyState(int tab) {
            emptyViews.get(tab).setVisibility(adapters.get(tab).getDataCount() == 0 ? View.VISIBLE : View.GONE);
            indicatorLines.get(tab).setVisibility(adapters.get(tab).getDataCount() == 0 ? View.GONE : View.VISIBLE);
        }

        /**
         * Fetches the channel description under the key "chuangtv" and passes it straight to the
         * view.
         */
        public void loadTvInfo() {
            ApiClient.getTvInfo("chuangtv", new ApiCallback<String>() {
                @Override
                public void onSuccess(String data) {
                    onTvInfo(data);
                }

                public void onTvInfo(String desc) {
                    mView.showTvInfo(desc);
                }
            });
        }

        /**
         * Loads programs from the given index and redistributes them over both tabs.
         */
        private void loadPrograms(int index) {
            ApiClient.getPrograms(index, new ApiCallback<List<BusinessInfo>>() {
                @Override
                public void onSuccess(List<BusinessInfo> data) {
                    onPrograms(data);
                }

                public void onPrograms(List<BusinessInfo> data) {
                    // finished programs (status 1) go to the second tab, the rest to the first
                    List<BusinessInfo> status1 = new ArrayList<>();
                    List<BusinessInfo> status2 = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        BusinessInfo bi = data.get(i);
                        if (bi.status == 1) {
                            status2.add(bi);
                        } else {
                            status1.add(bi);
                        }
                    }

                    // Both adapters are cleared before filling, so each response replaces both
                    // lists.
                    adapters.get(0).clearDatas();
                    adapters.get(1).clearDatas();
                    adapters.get(0).notifyDataChangedAfterLoadMore(status1);
                    adapters.get(1).notifyDataChangedAfterLoadMore(status2);
                    // The countdown starts only when the first non-finished row is live.
                    // remain_time is multiplied by 1000, so it is treated as seconds.
                    if (status1 != null && status1.size() > 0) {
                        if (status1.get(0).status == 2) {
                            startCountdown(status1.get(0).remain_time * 1000);
                        }
                    }
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                }

                // Both empty states are refreshed here, after onPrograms may have refilled the
                // adapters, to keep each page's empty view in step with its data.
                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                    updateEmptyState(0);
                    updateEmptyState(1);
                }
            });
        }

        /**
         * Sends a reservation for one upcoming row. position is handed to the callback so the same
         * row can be marked once the server replies.
         */
        private void reserveProgram(final int position, int index, String tvpId) {
            ApiClient.reserveProgram(index, tvpId, new ApiCallback<Boolean>(position) {
                @Override
                public void onSuccess(Boolean data) {
                    onReserved(data);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    // onStartAsync here is paired with onFinishAsync in onFinish.
                    onStartAsync();
                }

                public void onReserved(Boolean data) {
                    if (data) {
                        // Casts this.data back to int; this callback was constructed with the
                        // clicked position.
                        int pos = (int) this.data;
                        ((BusinessInfo) adapters.get(0).getItem(pos)).is_reservation = true;
                        // Redrawing the row makes the adapter's default branch show the reserved
                        // label.
                        adapters.get(0).notifyDataSetChanged();
                        showMessage("您已成功预约,将在节目开始5分钟前提醒您");
                    } else {
                        showMessage("预约失败");
                    }
                }

                @Override
                public void onError(String message) {
                    super.onError(message);
                    showMessage(message);
                }

                @Override
                public void onFinish() {
                    super.onFinish();
                    onFinishAsync();
                }
            });
        }


        @Override
        public void onDestroy() {
            // Stops the timer so its onFinish cannot reshuffle the adapters after the presenter is
            // destroyed.
            cancelCountdown();
            super.onDestroy();
        }

        /**
         * Cancels any running timer first, so chained calls from a finishing timer never leave two
         * timers alive.
         */
        public void startCountdown(int millisInFuture) {
            cancelCountdown();
            // Ticks once per second; each tick only logs, and all the work happens in onFinish.
            countDownTimer = new CountDownTimer(millisInFuture, 1000L) {
                public void onTick(long millisUntilFinished) {
                    Logger.e("CountDownTimer onTick:" + millisUntilFinished);
                }

                // the live program has ended: move it to the finished tab and start the next one
                public void onFinish() {
                    // With only the live row left there is no next row to promote, so the list is
                    // reloaded from the start with index -1.
                    if (adapters.get(0).getDataCount() == 1) {
                        loadPrograms(-1);
                    } else {
                        // Example: first tab [live A, upcoming B, upcoming C] becomes [B live, C]
                        // and A, now finished with remain_time 0, is appended to the end of the
                        // second tab.
                        BusinessInfo toStatus1 = (BusinessInfo) adapters.get(0).getItem(0);
                        toStatus1.status = 1;
                        toStatus1.remain_time = 0;
                        BusinessInfo toStatus2 = (BusinessInfo) adapters.get(0).getItem(1);
                        toStatus2.status = 2;
                        adapters.get(0).removeItem(0);
                        adapters.get(1).addData(adapters.get(1).getDataCount(), toStatus1);
                        adapters.get(0).notifyDataSetChanged();
                        adapters.get(1).notifyDataSetChanged();
                        updateEmptyState(0);
                        updateEmptyState(1);
                        // The timer chains itself: it restarts with the newly live row's remaining
                        // seconds converted to milliseconds.
                        startCountdown(toStatus2.remain_time * 1000);
                    }
                }
            };
            countDownTimer.start();
        }

        /**
         * Nulling the field lets repeated calls and onDestroy skip an already cancelled timer.
         */
        public void cancelCountdown() {
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
        }
    }

    /**
     * Renders one program card; the look and the consult button text depend on the program's
     * status.
     */
    class BusinessTVAdapter extends BaseRecyclerAdapter<BusinessInfo> {

        private Activity activity;

        public BusinessTVAdapter(Activity activity) {
            super(activity, R.layout.item_businesstv);
            this.activity = activity;
        }

        @Override
        protected void setItemData(ViewHolderHelper helper, int position, BusinessInfo itemData) {
            fillItemView(helper, position, itemData);
        }

        /**
         * Every status branch sets each view it changes, so a recycled row never keeps the
         * previous row's status styling.
         */
        protected void fillItemView(ViewHolderHelper helper, int position, BusinessInfo info) {
            LinearLayout llContent = helper.getView(R.id.ll_businesstv_content);
            ImageView faceView = helper.getView(R.id.iv_businesstv_face);
            TextView nameView = helper.getView(R.id.tv_businesstv_name);
            TextView goodatView = helper.getView(R.id.tv_businesstv_goodat);
            TextView otherView = helper.getView(R.id.tv_businesstv_other);
            TextView consultView = helper.getView(R.id.tv_businesstv_consult);
            TextView timeView = helper.getView(R.id.tv_businesstv_time);
            TextView stateView = helper.getView(R.id.tv_businesstv_state);

            ImageLoader.display(activity, info.thumbnail, faceView, R.drawable.image_def);
            nameView.setText(info.title);
            goodatView.setText(info.custname);
            otherView.setText(info.desc);
            // st is multiplied by a long 1000L, so seconds become milliseconds without int
            // overflow.
            timeView.setText(DateFormatUtils.formatTime(info.st * 1000L));

            // These IDs must match the cases in the presenter's child-click listeners; other views
            // in the card are not clickable.
            helper.setItemChildClickListener(R.id.iv_businesstv_face);
            helper.setItemChildClickListener(R.id.tv_businesstv_name);
            helper.setItemChildClickListener(R.id.tv_businesstv_goodat);
            helper.setItemChildClickListener(R.id.tv_businesstv_other);
            helper.setItemChildClickListener(R.id.tv_businesstv_consult);

            helper.setText(R.id.tv_businesstv_money, "投资金额：" + info.investment);
            helper.setText(R.id.tv_businesstv_address, "所在地区：" + info.area);
            // Status 1 is finished (replay button), 2 is live (view-project button), and anything
            // else is treated as upcoming.
            switch (info.status) {
                case 1:
                    llContent.setBackgroundResource(R.drawable.businesstv_round_line_transparent);
                    timeView.setBackgroundResource(R.drawable.shape_3_white_trans88);
                    stateView.setBackgroundResource(R.drawable.shape_3_white_trans88);
                    stateView.setText("已播完");
                    helper.setVisibility(R.id.tv_businesstv_state, View.VISIBLE);
                    helper.setVisibility(R.id.v_businesstv_line, View.VISIBLE);
                    consultView.setBackgroundResource(R.drawable.shape_10_colorlight_stroke_colortheme);
                    consultView.setText("回看视频");
                    consultView.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                    break;
                case 2:
                    llContent.setBackgroundResource(R.drawable.businesstv_round_line_red_shadow);
                    timeView.setBackgroundResource(R.drawable.businesstv_round_pie_orange_red_gradient);
                    stateView.setBackgroundResource(R.drawable.businesstv_round_pie_red_orange_gradient);
                    stateView.setText("直播中");
                    helper.setVisibility(R.id.tv_businesstv_state, View.VISIBLE);
                    helper.setVisibility(R.id.v_businesstv_line, View.VISIBLE);
                    consultView.setBackgroundResource(R.drawable.shape_10_colortheme);
                    consultView.setText("查看项目");
                    consultView.setTextColor(ContextCompat.getColor(mContext, R.color.colorLight));
                    break;
                // Upcoming rows hide the state badge and line, and the button text reflects
                // is_reservation, which reserveProgram sets after a successful booking.
                default:
                    llContent.setBackgroundResource(R.drawable.businesstv_round_line_transparent);
                    timeView.setBackgroundResource(R.drawable.shape_3_white_trans88);
                    helper.setVisibility(R.id.tv_businesstv_state, View.GONE);
                    helper.setVisibility(R.id.v_businesstv_line, View.GONE);
                    consultView.setBackgroundResource(R.drawable.shape_10_colorlight_stroke_colortheme);
                    consultView.setText(info.is_reservation ? "已预约" : "节目预约");
                    consultView.setTextColor(ContextCompat.getColor(mContext, R.color.colorTheme));
                    break;
            }
        }
    }
}
