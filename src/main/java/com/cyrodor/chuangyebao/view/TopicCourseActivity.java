/*
 * Shows one subject's course page. It reads the topic id, hands the pager and tab strip to the
 * presenter, and fills the header, the price, the limited-time banner, the study button and the
 * favorite icon when the presenter calls showSubject. showSubject stores the subject, and onClick
 * and rxCountDown read that stored copy later. Clicks go to the presenter, or switch between the
 * comment bar and the write-comment row. For a subject with is_pay 1 and paid 0, a tap on the
 * content opens the order screen instead. RxBus events hide the banner when the countdown ends and
 * reload the courses after a successful payment.
 */
package com.cyrodor.chuangyebao.view;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.SubjectContract;
import com.cyrodor.chuangyebao.bean.Subject;
import com.cyrodor.chuangyebao.library.view.RatioImageView;
import com.cyrodor.chuangyebao.utils.FeedItemBinder;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.KeyboardVisibilityListener;
import com.cyrodor.chuangyebao.widget.CountDownTextView;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.SoftKeyboardUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.widget.PullToRefreshView;
import org.lorsanex.footstone.widget.SuperTabLayout;

public class TopicCourseActivity extends ActionbarActivity<SubjectContract.SubjectPresenter> implements SubjectContract.SubjectView {

    @BindView(R.id.riv_topic)
    RatioImageView rivTopic;
    @BindView(R.id.tab_topic_course)
    SuperTabLayout tabTopicCourse;
    @BindView(R.id.vp_topic_course)
    ViewPager vpTopicCourse;
    @BindView(R.id.tv_kill_countdown_time)
    CountDownTextView tvKillCountDown;
    @BindView(R.id.study_tv)
    TextView studyTv;
    @BindView(R.id.tv_collection)
    TextView tvCollection;
    @BindView(R.id.ll_write_comment)
    LinearLayout llWriteComment;
    @BindView(R.id.et_content)
    EditText etContent;
    @BindView(R.id.comment_layout)
    View commentLayout;
    @BindView(R.id.ll_showinfo)
    LinearLayout llShowinfo;
    @BindView(R.id.layout_limit)
    ConstraintLayout layoutLimit;
    @BindView(R.id.tv_kill_price)
    TextView tvKillPrice;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_topic_course;
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    /**
     * Id read from key "p0". It is -1 when neither the saved state nor the intent carries it, and
     * it is also returned by getPageId and getSubjectId.
     */
    private int topicId;
    /**
     * Current time in epoch seconds, taken in showSubject and compared by updateCountDown against
     * the subject's start_time and end_time.
     */
    private long nowSeconds;
    /**
     * Null until the presenter first calls showSubject. The rl_content click skips its work while
     * this is null.
     */
    private Subject subject;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);

        if (null == savedInstanceState) {
            // With no saved state, the intent extras are used, or an empty Bundle when there are
            // none, so the getInt below always has a bundle to read.
            savedInstanceState = null == getIntent().getExtras() ? new Bundle() : getIntent().getExtras();
        }
        topicId = savedInstanceState.getInt("p0", -1);
        setTitle(R.string.topic_course);

        new KeyboardVisibilityListener(findViewById(R.id.root_view))
                .addListener(new KeyboardVisibilityListener.KeyboardListener() {
                    @Override
                    public void onKeyboardShown(int keyboardHeightInPx) {
                    }

                    @Override
                    public void onKeyboardHidden() {
                        // Keyboard callbacks can arrive while the activity is closing, so nothing
                        // is touched then.
                        if (mActivity.isFinishing()) return;
                        // The binding's unbind sets this field to null, so the check keeps a late
                        // callback from swapping the layouts after the views are released.
                        if (null != llWriteComment) {
                            commentLayout.setVisibility(View.VISIBLE);
                            llWriteComment.setVisibility(View.GONE);
                        }
                    }
                });
        // This info row is hidden on this page for its whole lifetime.
        llShowinfo.setVisibility(View.GONE);
        addMenuIcon(R.drawable.share_b, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.showShareDialog();
            }
        });
    }

    @Override
    public String getPageId() {
        return String.valueOf(topicId);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stored under the same "p0" key that initView reads first, so a recreated activity keeps
        // its topic.
        outState.putInt("p0", topicId);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initPresenter() {
        // The view is attached to the presenter before the pager and tab layout are handed over.
        mPresenter.initPresenter(this);
        mPresenter.setupTabs(vpTopicCourse, tabTopicCourse);
    }

    @Override
    public void showEmpty(boolean isEmpty) {
    }

    @Override
    public void setLiked(boolean isLiked) {
        // Filled icon when favorited, outline icon otherwise. Bounds must be set by hand because
        // setCompoundDrawables draws using the drawable's current bounds.
        if (isLiked) {
            Drawable drawable = getResources().getDrawable(R.drawable.collect_bb_fill);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvCollection.setCompoundDrawables(drawable, null, null, null);
        } else {
            Drawable drawable = getResources().getDrawable(R.drawable.collect_bb);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            tvCollection.setCompoundDrawables(drawable, null, null, null);
        }
    }

    @Override
    public void showBackToTop(boolean lastVisibleViewAdapterPosition) {
    }

    @Override
    @OnClick({R.id.tv_collection, R.id.rl_consulting, R.id.rl_content,
            R.id.tv_send})
    public void onClick(View v) {

        // One handler serves the four views wired up in the binding class; any other id does
        // nothing.
        switch (v.getId()) {
            case R.id.tv_collection:
                mPresenter.onFavoriteClick();
                break;
            case R.id.rl_content:
                if (subject == null) break;
                // The composer opens unless the subject is paid-only and unpaid. For example,
                // is_pay 2 with paid 0 still opens the composer, while is_pay 1 with paid 0 goes
                // to ordering.
                if (!(subject.is_pay == 1 && subject.paid == 0)) {
                    llWriteComment.setVisibility(View.VISIBLE);
                    commentLayout.setVisibility(View.GONE);
                    etContent.setFocusable(true);
                    etContent.setFocusableInTouchMode(true);
                    etContent.requestFocus();
                    etContent.requestFocusFromTouch();
                    SoftKeyboardUtils.openSoftKeybord(etContent);
                } else {
                    // Without a login this returns early and no order screen opens.
                    if (!FeedItemBinder.checkLogin()) return;
                    // The whole subject is passed as a JSON string, together with the number 4.
                    advance(OrderActivity.class, JSON.toJSONString(subject), 4);
                }
                break;
            case R.id.tv_send:
                String content = etContent.getText().toString();
                // Empty text only shows a toast, and the composer stays open.
                if (content.isEmpty()) {
                    ToastUtils.show(mContext, "请输入评论内容");
                } else {
                    mPresenter.reply(content);
                    // After sending, the field is cleared, the keyboard closed and the comment bar
                    // restored. This is the reverse of what the rl_content branch does.
                    etContent.setText("");
                    SoftKeyboardUtils.stopSoftKeybord(etContent);
                    llWriteComment.setVisibility(View.GONE);
                    commentLayout.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.rl_consulting:
                mPresenter.openProject();
                break;
        }
    }

    @Override
    public int getPageType() {
        return 9;
    }

    @Override
    public RecyclerView getRecyclerView() {
        // This page has no list of its own, so no RecyclerView or refresh view is supplied.
        return null;
    }

    @Override
    public PullToRefreshView getPullToRefreshView() {
        return null;
    }

    @Override
    public int getSubjectId() {
        return topicId;
    }

    @Override
    public void showSubject(Subject mSubject) {
        nowSeconds = System.currentTimeMillis() / 1000;
        // The pager makes its pages (the 课程 page subscribes to "subject") at its first layout,
        // which the first answer can come before; posted through the pager, the subject reaches
        // them after that layout.
        vpTopicCourse.post(new Runnable() {
            @Override
            public void run() {
                RxBus.get().post("subject", mSubject);
            }
        });
        this.subject = mSubject;
        // Price shown is discounts_price unless that is 0, in which case original_price is used.
        // For example, discounts 0 and original 99 give "¥" followed by formatDecimal(99).
        ImageLoader.loadImage(mActivity, mSubject.thumb, rivTopic);
        tvKillPrice.setText(String.format("¥%s", FeedItemBinder.formatDecimal(mSubject.discounts_price == 0 ? mSubject.original_price : mSubject.discounts_price)));
        updateCountDown(mSubject);
        // The favorite icon reflects count.is_favorite from the delivered subject.
        updateStudyButton(mSubject);
        setLiked(mSubject.count.is_favorite);
    }

    /**
     * Chooses the study button label from is_pay and paid. is_pay 0, or paid 1, shows the comment
     * label. is_pay 1 or 2 with paid 0 shows the price with the join text. Any other combination
     * leaves the current text unchanged.
     */
    private void updateStudyButton(Subject mSubject) {
        if (mSubject.is_pay == 0) {
            studyTv.setText(R.string.immediately_comment);
        } else if (mSubject.is_pay == 1) {
            if (mSubject.paid == 0) {
                studyTv.setText(String.format("¥%s加入学习", FeedItemBinder.formatDecimal(mSubject.discounts_price == 0 ? mSubject.original_price : mSubject.discounts_price)));
            } else if (mSubject.paid == 1) {
                studyTv.setText(R.string.immediately_comment);
            }
        } else if (mSubject.is_pay == 2) {
            if (mSubject.paid == 0) {
                studyTv.setText(String.format("¥%s加入学习", FeedItemBinder.formatDecimal(mSubject.discounts_price == 0 ? mSubject.original_price : mSubject.discounts_price)));
            } else if (mSubject.paid == 1) {
                studyTv.setText(R.string.immediately_comment);
            }
        }
    }

    private void updateCountDown(Subject mSubject) {
        // Banner is shown only strictly inside the sale window. For example, start 1000, end 1600
        // and now 1300 give a 300-second countdown; now equal to either bound hides it.
        if (mSubject.start_time < nowSeconds && nowSeconds < mSubject.end_time) {
            layoutLimit.setVisibility(View.VISIBLE);
            tvKillCountDown.setTimeLong(mSubject.end_time - nowSeconds);
        } else {
            layoutLimit.setVisibility(View.GONE);
        }
    }

    @Subscribe(tags = @Tag("countDown"), thread = ThreadMode.MAIN_THREAD)
    public void rxCountDown(String tag) {
        // When the countdown ends, the banner is hidden and the button switches to the original
        // price, whatever is_pay and paid are. It reads the subject stored by showSubject.
        layoutLimit.setVisibility(View.GONE);
        studyTv.setText(String.format("¥%s加入学习", FeedItemBinder.formatDecimal(subject.original_price)));
    }

    @Subscribe(tags = @Tag("/pay/order/succes"), thread = ThreadMode.MAIN_THREAD)
    public void orderPaySuccess(String state) {
        Logger.e("orderPaySuccess:" + state);
        // Only state "0" reloads the courses for this topic, passing 4; any other state is just
        // logged.
        if (state.equals("0")) {
            if (mPresenter != null) {
                mPresenter.loadCourses(topicId, 4);
            }
        }
    }
}
