package com.cyrodor.chuangyebao.ui.me;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.core.AppSetting;
import com.cyrodor.chuangyebao.info.MessageItemInfo;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.fragment.AnswerMeaasgeFragmnet;
import com.cyrodor.chuangyebao.ui.fragment.MyQuestionMessageFragmnet;
import com.cyrodor.chuangyebao.ui.fragment.QuestionMessageFragmnet;
import com.cyrodor.chuangyebao.ui.fragment.RemindMessageFragment;
import com.cyrodor.chuangyebao.utils.ToastUtils;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MessageActivity extends BaseActivity {
    private static final int pageSize = 2;
    //标题
    @ViewInject(R.id.top_title)
    TextView tvTitle;

    @ViewInject(R.id.img_reback)
    ImageView btnBack;
    // 提交按钮 变成编辑
    @ViewInject(R.id.btn_commint)
    Button btnSubmit;

    @ViewInject(R.id.top_cancle)
    TextView btnCancle;
    @ViewInject(R.id.btn_select_all)
    Button btnSelectAll;
    @ViewInject(R.id.delete_message)
    LinearLayout btnDelete;

    @ViewInject(R.id.system)
    LinearLayout system;
    @ViewInject(R.id.remind)
    LinearLayout remind;
    @ViewInject(R.id.my_question)
    LinearLayout myQuestion;
    @ViewInject(R.id.question_to_me)
    LinearLayout questionToMe;
    @ViewInject(R.id.answer_closely)
    LinearLayout answerClosely;

    @ViewInject(R.id.tv_system)
    TextView tvSystem;
    @ViewInject(R.id.tv_remind)
    TextView tvRemind;
    @ViewInject(R.id.tv_my_question)
    TextView tvMyQuestion;
    @ViewInject(R.id.tv_question_to_me)
    TextView tvQuestionToMe;
    @ViewInject(R.id.tv_answer_closely)
    TextView tvAnswerClosely;

    ViewPager viewPager;
    int selectedColor;
    int unSelectedColor;
    ImageView imageView;// 动画图片
    int bmpW;// 动画图片宽度
    int offset = 0;// 动画图片偏移量
    int currIndex = 0;// 当前页卡编号
    //滑动页面集合
    List<Fragment> fragments;
    private boolean showSystem = false;
    /**
     * Context for toasts, including those shown from the request callbacks.
     */
    public Activity mActivity;
    private AppSetting setting;
    private void InitView() {
        btnSubmit.setText("操作");
        btnSubmit.setVisibility(View.VISIBLE);
        imageView = (ImageView) findViewById(R.id.cursor);
        // Decodes the bitmap only to read its width, which sets the cursor spacing.
        bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.tab_selected_holo).getWidth();// 获取图片宽度
        DisplayMetrics dm = new DisplayMetrics(); // 获取分辨率
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenW = dm.widthPixels;// 获取分辨率宽度
        // Left margin that centres the cursor image, using integer division. For a 1080 px screen
        // and a 100 px image: (540 - 100) / 4 = 110.
        offset = (screenW / 2 - bmpW) / (pageSize*2);// 计算偏移量
        Matrix matrix = new Matrix();
        matrix.postTranslate(offset, 0);
        imageView.setImageMatrix(matrix);// 设置动画初始位置
        // Matches the pager's start page 0.
        tvRemind.setTextColor(selectedColor);
        remind.setOnClickListener(new MyOnClickListener(this,0));
        myQuestion.setOnClickListener(new MyOnClickListener(this,1));
        questionToMe.setOnClickListener(new MyOnClickListener(this,2));
        answerClosely.setOnClickListener(new MyOnClickListener(this,3));
    }

    private void InitViewPager() {
        viewPager = (ViewPager) findViewById(R.id.vPager);
        // The order here fixes each tab's index. Every cast on fragments.get(i) in this class
        // assumes 0 is RemindMessageFragment, 1 MyQuestionMessageFragmnet, 2
        // QuestionMessageFragmnet and 3 AnswerMeaasgeFragmnet.
        fragments = new ArrayList<>();
        fragments.add(new RemindMessageFragment(this));
        fragments.add(new MyQuestionMessageFragmnet(this));
        fragments.add(new QuestionMessageFragmnet(this));
        fragments.add(new AnswerMeaasgeFragmnet(this));
        MessagePagerAdapter myPagerAdapter = new MessagePagerAdapter(this,getSupportFragmentManager(),fragments);
        viewPager.setAdapter(myPagerAdapter);
        viewPager.setCurrentItem(0);
        viewPager.setOnPageChangeListener(new MyOnPageChangeListener(this));
    }
    /**
     * Lazily creates the settings.
     */
    private AppSetting getSetting(){
        if(setting == null){
            setting = new AppSetting();
        }
        return setting;
    }
    @Override
    public void setBaseContentView() {
        setContentView(R.layout.activity_message);
    }

    @Override
    public void initializationLayout() {
        super.initializationLayout();
        mActivity=this;
        initPageView();
    }

    private void initPageView() {
        tvTitle.setText(R.string.my_msg);
        selectedColor = getResources().getColor(R.color.red);
        unSelectedColor = getResources().getColor(R.color.brown_text);
        // InitView must run before InitViewPager because it sets offset and bmpW, which the
        // page-change listener reads in its constructor.
        InitView();
        InitViewPager();
    }

    @OnClick({R.id.img_reback})
    public void clickBtnBack(View view) {
        try {
            boolean hasUnreadMessage = false;
            List<MessageItemInfo> list = new ArrayList<>();
            list.addAll(((RemindMessageFragment) fragments.get(0)).getList());
            list.addAll(((MyQuestionMessageFragmnet) fragments.get(1)).getList());
            list.addAll(((QuestionMessageFragmnet) fragments.get(2)).getList());
            list.addAll(((AnswerMeaasgeFragmnet) fragments.get(3)).getList());
            // Read message ids are kept as one comma-separated string, and each item's pushmsg_id
            // is compared to them as text.
            List<String> readLists = Arrays.asList(getSetting().getReadMessageIds(mActivity).split(","));
            //查看是否存在未读的数据
            if (readLists != null && list.size() > 0) {
                for (MessageItemInfo item : list) {
                    if (!readLists.contains(String.valueOf(item.getPushmsg_id()))) {
                        hasUnreadMessage = true;
                        break;
                    }
                }
            }
            // RESULT_OK tells the calling screen that at least one loaded message across the four
            // tabs is still unread. Otherwise RESULT_CANCELED is set.
            if (hasUnreadMessage) {
                setResult(Activity.RESULT_OK);
            } else {
                setResult(Activity.RESULT_CANCELED);
            }
        } catch (Exception e) {
        }
        // Runs even when collecting or comparing the lists throws, so the screen always closes.
        finish();
    }

    @OnClick({R.id.top_cancle})
    public void clickBtnCancle(View view) {
        // Restores the toolbar and the select-all toggle before the tab is told to leave edit
        // mode.
        resetBtnSubmit();
        if (currIndex == 0) {
            ((RemindMessageFragment) fragments.get(currIndex)).doRefreshList(0);
            // Posted as a plain String event, so any receiver has to match this exact text.
            EventBus.getDefault().post("isRemindNotEditstate");
        } else if (currIndex == 1) {
            ((MyQuestionMessageFragmnet) fragments.get(currIndex)).doRefreshList(0);
            EventBus.getDefault().post("isMyQuestionNotEditstate");
        } else if (currIndex == 2) {
            ((QuestionMessageFragmnet) fragments.get(currIndex)).doRefreshList(0);
            EventBus.getDefault().post("isQuestionNotEditstate");
        } else if (currIndex == 3) {
            ((AnswerMeaasgeFragmnet) fragments.get(currIndex)).doRefreshList(0);
            EventBus.getDefault().post("isAnswerNotEditstate");
        }

        if (messageList.size() > 0) {
            // Drops ids gathered by a previous delete attempt.
            messageList.clear();
        }
    }


    @OnClick(R.id.btn_commint)
    public void clickBtnCommint(View view) {
        // Enters edit mode. The operate button and back arrow stay hidden until cancel, a
        // successful delete or a tab change restores them.
        view.setVisibility(View.GONE);
        btnBack.setVisibility(View.GONE);
        btnCancle.setVisibility(View.VISIBLE);
        btnSelectAll.setVisibility(View.VISIBLE);
        btnDelete.setVisibility(View.VISIBLE);
        if (currIndex == 0) {
            ((RemindMessageFragment) fragments.get(currIndex)).doRefreshList(1);
            EventBus.getDefault().post("isRemindEditstate");
        } else if (currIndex == 1) {
            ((MyQuestionMessageFragmnet) fragments.get(currIndex)).doRefreshList(1);
            EventBus.getDefault().post("isMyQuestionEditstate");
        } else if (currIndex == 2) {
            ((QuestionMessageFragmnet) fragments.get(currIndex)).doRefreshList(1);
            EventBus.getDefault().post("isQuestionEditstate");
        } else if (currIndex == 3) {
            ((AnswerMeaasgeFragmnet) fragments.get(currIndex)).doRefreshList(1);
            EventBus.getDefault().post("isAnswerEditstate");
        }
    }

    //重置提交按钮的可见性
    public void resetBtnSubmit() {
        btnCancle.setVisibility(View.GONE);
        btnSelectAll.setVisibility(View.GONE);
        btnDelete.setVisibility(View.GONE);
        btnBack.setVisibility(View.VISIBLE);
        btnSubmit.setVisibility(View.VISIBLE);
        // The next select-all tap after leaving edit mode starts from the first branch again.
        isSelectAll = true;
        if (currIndex == 0) {
            ((RemindMessageFragment) fragments.get(currIndex)).doRefreshList(0);
        } else if (currIndex == 1) {
            ((MyQuestionMessageFragmnet) fragments.get(currIndex)).doRefreshList(0);
        } else if (currIndex == 2) {
            ((QuestionMessageFragmnet) fragments.get(currIndex)).doRefreshList(0);
        } else if (currIndex == 3) {
            ((AnswerMeaasgeFragmnet) fragments.get(currIndex)).doRefreshList(0);
        }
    }

    public void showBtnSubmit(boolean isShow) {
        if (isShow) {
            btnSubmit.setVisibility(View.VISIBLE);
        } else {
            btnSubmit.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.btn_select_all)
    public void clickBtnSelectAll(View view) {
        // Flips on each tap and is set back to true by resetBtnSubmit, so the first tap in an edit
        // session always sends doRefreshList(2, 1).
        if (isSelectAll) {
            isSelectAll = false;
            if (currIndex == 0) {
                ((RemindMessageFragment) fragments.get(currIndex)).doRefreshList(2, 1);
            } else if (currIndex == 1) {
                ((MyQuestionMessageFragmnet) fragments.get(currIndex)).doRefreshList(2, 1);
            } else if (currIndex == 2) {
                ((QuestionMessageFragmnet) fragments.get(currIndex)).doRefreshList(2, 1);
            } else if (currIndex == 3) {
                ((AnswerMeaasgeFragmnet) fragments.get(currIndex)).doRefreshList(2, 1);
            }
        } else {
            isSelectAll = true;
            if (currIndex == 0) {
                ((RemindMessageFragment) fragments.get(currIndex)).doRefreshList(1, 0);
            } else if (currIndex == 1) {
                ((MyQuestionMessageFragmnet) fragments.get(currIndex)).doRefreshList(1, 0);
            } else if (currIndex == 2) {
                ((QuestionMessageFragmnet) fragments.get(currIndex)).doRefreshList(1, 0);
            } else if (currIndex == 3) {
                ((AnswerMeaasgeFragmnet) fragments.get(currIndex)).doRefreshList(1, 0);
            }
        }
    }

    /**
     * 删除已选消息
     *
     * @param view
     */

    @OnClick(R.id.delete_message)
    public void doDeleteMessage(View view) {
        // Rebuilt on every delete, so ids picked in an earlier attempt or on another tab are not
        // sent.
        messageList.clear();
        List<MessageItemInfo> list = new ArrayList<>();
        if (currIndex == 0) {
            list = ((RemindMessageFragment) fragments.get(currIndex)).getList();
        } else if (currIndex == 1) {
            list = ((MyQuestionMessageFragmnet) fragments.get(currIndex)).getList();
        } else if (currIndex == 2) {
            list = ((QuestionMessageFragmnet) fragments.get(currIndex)).getList();
        } else if (currIndex == 3) {
            list = ((AnswerMeaasgeFragmnet) fragments.get(currIndex)).getList();
        }
        if (list.size() > 0) {
            for (MessageItemInfo item : list) {
                if (item.getIsSelect() == 1) {
                    // Ids are sent as text. getSelected joins them, so 12, 34 and 56 become
                    // "12,34,56".
                    String id = item.getPushmsg_id() + "";
                    messageList.add(id);
                }
            }
            getSelected();
            // Nothing is checked, so no request is sent and edit mode stays on.
            if ("".equals(getSelected())) {
                ToastUtils.show(mActivity, "请选择要删除的消息");
                return;
            }

            ApiRequest requst = new ApiRequest("mobile.user.mymessage.del");
            requst.addParam("method", requst.getMethod());
            requst.addParam("msg_ids", getSelected());
            requst.addParam("type", "1");
            super.callRequest(requst, new RequestCallback() {
                @Override
                public void onSuccess(String response) {
                    setUIPopProgessBarVisible(View.GONE);
                    // Same toolbar state that resetBtnSubmit sets, leaving edit mode after a
                    // delete.
                    btnCancle.setVisibility(View.GONE);
                    btnSelectAll.setVisibility(View.GONE);
                    btnDelete.setVisibility(View.GONE);
                    btnBack.setVisibility(View.VISIBLE);
                    btnSubmit.setVisibility(View.VISIBLE);
                    try {
                        JSONObject jo = new JSONObject(response);
                        // Shows the server's errmsg when present, otherwise the default success
                        // text.
                        String errmsg = jo.optString("errmsg", "删除成功！");
                        ToastUtils.show(mActivity, errmsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // currIndex is read when the response arrives, so the tab shown at that moment
                    // is the one reloaded and taken out of edit mode.
                    if (currIndex == 0) {
                        RemindMessageFragment remindfragment = ((RemindMessageFragment) fragments.get(currIndex));
                        remindfragment.initData(true,1);
                        remindfragment.doRefreshList(0);
                    } else if (currIndex == 1) {
                        MyQuestionMessageFragmnet myquestionfragment = ((MyQuestionMessageFragmnet) fragments.get(currIndex));
                        myquestionfragment.initData(true,1);
                        myquestionfragment.doRefreshList(0);
                    } else if (currIndex == 2) {
                        QuestionMessageFragmnet questionfragment = ((QuestionMessageFragmnet) fragments.get(currIndex));
                        questionfragment.initData(true,1);
                        questionfragment.doRefreshList(0);
                    } else if (currIndex == 3) {
                        AnswerMeaasgeFragmnet answerfragment = ((AnswerMeaasgeFragmnet) fragments.get(currIndex));
                        answerfragment.initData(true,1);
                        answerfragment.doRefreshList(0);
                    }
                }

                @Override
                public void onNoNetwork() {
                    setUIPopProgessBarVisible(View.GONE);
                }

                @Override
                public void onFailure() {
                    setUIPopProgessBarVisible(View.GONE);
                }
            });
        } else {
            // The current tab has no loaded items.
            ToastUtils.show(mActivity, "没有可操作的内容");
        }
    }

    /**
     * Pushmsg ids of the checked items on the current tab, filled by doDeleteMessage.
     */
    private List<String> messageList = new ArrayList<>();

    @Override
    public String getSelected() {
        // No separator follows the last id, and an empty messageList gives "".
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < messageList.size(); i++) {
            if (i == messageList.size() - 1) {
                sb.append(messageList.get(i));
            } else {
                sb.append(messageList.get(i)).append(",");
            }
        }
        return sb.toString();
    }

    private boolean isSelectAll = true;

    /**
     * Switches to the page at index 0–3 when its header is tapped and recolours the four headers.
     */
    static class MyOnClickListener implements View.OnClickListener {
        final MessageActivity activity;
        private int index = 0;

        public MyOnClickListener(MessageActivity activity,int i) {
            this.activity = activity;
            index = i;
        }

        @Override
        public void onClick(View v) {
            switch (index) {
                case 0:
                    activity.tvRemind.setTextColor(activity.selectedColor);
                    activity.tvMyQuestion.setTextColor(activity.unSelectedColor);
                    activity.tvQuestionToMe.setTextColor(activity.unSelectedColor);
                    activity.tvAnswerClosely.setTextColor(activity.unSelectedColor);
                    break;
                case 1:
                    activity.tvMyQuestion.setTextColor(activity.selectedColor);
                    activity.tvRemind.setTextColor(activity.unSelectedColor);
                    activity.tvQuestionToMe.setTextColor(activity.unSelectedColor);
                    activity.tvAnswerClosely.setTextColor(activity.unSelectedColor);
                    break;
                case 2:
                    activity.tvQuestionToMe.setTextColor(activity.selectedColor);
                    activity.tvRemind.setTextColor(activity.unSelectedColor);
                    activity.tvMyQuestion.setTextColor(activity.unSelectedColor);
                    activity.tvAnswerClosely.setTextColor(activity.unSelectedColor);
                    break;
                case 3:
                    activity.tvAnswerClosely.setTextColor(activity.selectedColor);
                    activity.tvRemind.setTextColor(activity.unSelectedColor);
                    activity.tvQuestionToMe.setTextColor(activity.unSelectedColor);
                    activity.tvMyQuestion.setTextColor(activity.unSelectedColor);
                    break;
                default:
                    break;
            }
            // When the page changes, ViewPager calls onPageSelected, which updates currIndex and
            // the cursor. The resetBtnSubmit below also covers tapping the tab already shown,
            // where no page change fires.
            activity.viewPager.setCurrentItem(index);
            activity.resetBtnSubmit();
        }

    }

    /**
     * Moves the cursor image, leaves edit mode and recolours the headers whenever the pager
     * selects a new page, by swipe or by tap.
     */
    public static class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
        int one;
        int two ;
        final MessageActivity activity;
        public MyOnPageChangeListener(MessageActivity activity1){
            this.activity = activity1;
            // Distance between neighbouring tab positions. With offset 110 and width 100, one is
            // 320, so tab 3 sits 960 px right of tab 0. It is computed once here, so offset and
            // bmpW must already be set when this listener is built.
            one = activity.offset * 2 + activity.bmpW; // 页卡1 ->页卡2 偏移量
            two = one *2; // 页卡1 ->页卡3 偏移量
        }
        @Override
        public void onPageSelected(int position) {
            // Moves the cursor from the old tab's X to the new one's. With one = 320, going from
            // tab 1 to tab 3 runs from 320 to 960.
            Animation animation = new TranslateAnimation(one * activity.currIndex, one * position, 0, 0);
            // currIndex is updated only after the animation is built, because the start X must
            // come from the previous tab. It must also be set before resetBtnSubmit, which acts on
            // the fragment at currIndex.
            activity.currIndex = position;
            animation.setFillAfter(true);// True:图片停在动画结束位置
            animation.setDuration(300);
            activity.imageView.startAnimation(animation);
            activity.resetBtnSubmit();
            switch (position) {
                case 0:
                    activity.tvRemind.setTextColor(activity.selectedColor);
                    activity.tvMyQuestion.setTextColor(activity.unSelectedColor);
                    activity.tvQuestionToMe.setTextColor(activity.unSelectedColor);
                    activity.tvAnswerClosely.setTextColor(activity.unSelectedColor);
                    break;
                case 1:
                    activity.tvMyQuestion.setTextColor(activity.selectedColor);
                    activity.tvRemind.setTextColor(activity.unSelectedColor);
                    activity.tvQuestionToMe.setTextColor(activity.unSelectedColor);
                    activity.tvAnswerClosely.setTextColor(activity.unSelectedColor);
                    break;
                case 2:
                    activity.tvQuestionToMe.setTextColor(activity.selectedColor);
                    activity.tvRemind.setTextColor(activity.unSelectedColor);
                    activity.tvMyQuestion.setTextColor(activity.unSelectedColor);
                    activity.tvAnswerClosely.setTextColor(activity.unSelectedColor);
                    break;
                case 3:
                    activity.tvAnswerClosely.setTextColor(activity.selectedColor);
                    activity.tvRemind.setTextColor(activity.unSelectedColor);
                    activity.tvQuestionToMe.setTextColor(activity.unSelectedColor);
                    activity.tvMyQuestion.setTextColor(activity.unSelectedColor);
                    break;
                default:
                    break;
            }
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    static class MessagePagerAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragmentList;
        final MessageActivity activity;
        public MessagePagerAdapter(MessageActivity a,FragmentManager fm, List fragmentList) {
            super(fm);
            activity =a;
            this.fragmentList = fragmentList;
        }

        /**
         * 返回页卡个数
         * @return
         */
        @Override
        public int getCount() {
            return fragmentList == null ? 0 : fragmentList.size();
        }

        /**
         * 获取页卡
         * @param position
         * @return
         */
        @Override
        public Fragment getItem(int position) {
            // Returns null when there are no fragments. Otherwise position must lie within the
            // list.
            return (fragmentList == null || fragmentList.size() == 0) ? null : fragmentList.get(position);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // The tabs are the clickable layouts wired in InitView, so the pager supplies no
            // titles.
            return null;
        }
    }
}
