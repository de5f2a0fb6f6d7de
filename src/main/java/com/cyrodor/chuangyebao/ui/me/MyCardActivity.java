/*
 * Hosts a sliding tab view with three fragments (posts, comments, collections), built in initTab,
 * plus an edit/done button that appears only on the collections tab. Edit state reaches the
 * fragments as plain string events posted on the default EventBus ("editConnection",
 * "cancelEditConnection", "initData"), so subscribers must match those exact strings. The
 * collection fragment receives this activity through setParent. deleteCollectionCard sends the
 * removal request and, on success, asks listeners to reload.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.graphics.Color;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.core.BaseApplication;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.ui.RequestCallback;
import com.cyrodor.chuangyebao.ui.fragment.MyCollectFragmnet;
import com.cyrodor.chuangyebao.ui.fragment.MyCommentFragmnet;
import com.cyrodor.chuangyebao.ui.fragment.MyPostFragment;
import com.cyrodor.chuangyebao.utils.ToastUtils;
import com.cyrodor.chuangyebao.view.slidingtabview.AbSlidingTabView;

import de.greenrobot.event.EventBus;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCardActivity extends BaseActivity {

    @ViewInject(R.id.top_title)
    TextView tvTitle;
    @ViewInject(R.id.mAbSlidingTabView)
    AbSlidingTabView slidingTabView;
    @ViewInject(R.id.btn_commint)
    Button btnSubmit;//编辑或完成

    private MyPostFragment myPostFragment;
    private MyCommentFragmnet myCommentFragmnet;
    private MyCollectFragmnet myConnectFragmnet;

    @OnClick(R.id.btn_commint)
    public void clickBtnEdit(View view){
        //编辑、完成
        if("编辑".equals(btnSubmit.getText().toString().trim())) {
            // The button's current label holds the edit state. "编辑" switches it to done and posts
            // "editConnection"; "完成" switches it back and posts "cancelEditConnection"; any other
            // label does nothing.
            btnSubmit.setText("完成");
            EventBus.getDefault().post("editConnection");
        }
        else if("完成".equals(btnSubmit.getText().toString().trim())){
            btnSubmit.setText("编辑");
            EventBus.getDefault().post("cancelEditConnection");
        }
    }

    @Override
    public void setBaseContentView() {
        setContentView(R.layout.activity_my_card);
    }

    @Override
    public void initializationData() {
        super.initializationData();
        // Clears the application-wide refresh-question flag each time this screen loads its data,
        // before the tabs are built.
        BaseApplication.setRefreshQuestion(false);
        initTab();
    }

    @Override
    public void initializationLayout() {
        super.initializationLayout();

        tvTitle.setText(R.string.my_card);
        //Tab标签
        slidingTabView.setTabTextColor(getResources().getColor(R.color.brown_text));
        slidingTabView.setTabSelectColor(Color.RED);
        slidingTabView.getViewPager().setEnabled(true);
        slidingTabView.setTabBackgroundResource(R.drawable.tab_bg);
        slidingTabView.setTabRightBackgroundResource(getResources().getDrawable(R.drawable.my_line_v));
        slidingTabView.setTabLayoutBackgroundResource(R.drawable.slide_top);
        /* 为ViewPager添加监听 */
        slidingTabView.setOnPageChangeListener(new PageChangeListener(this));
    }

    /**
     * 监听器
     */
    public static class PageChangeListener implements ViewPager.OnPageChangeListener {

        /**
         * Kept so onPageSelected can reach the activity's button. Registering this listener in
         * initializationLayout is what hides and shows that button as the user changes tabs.
         */
        private final MyCardActivity owner;

        public PageChangeListener(MyCardActivity owner){
            this.owner = owner;
        }
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageSelected(int position) {
            // Position 2 is the third tab added in initTab, the collections tab. Selecting it
            // shows the button in its edit state and posts "cancelEditConnection" so a
            // half-finished edit is dropped. Every other tab hides the button.
            if(position==2){
                owner.btnSubmit.setVisibility(View.VISIBLE);
                owner.btnSubmit.setText(R.string.edit);
                EventBus.getDefault().post("cancelEditConnection");
            }else{
                owner.btnSubmit.setVisibility(View.GONE);

            }
        }
    }

    /*
     * 初始化Tab和FragentPager
     */
    private void initTab() {
        // Fragments are created by matching each name in the my_card_tab array against the
        // my_post, my_comment and my_collection strings. A fragment whose name matches no entry
        // stays null.
        List<String> myCardName = Arrays.asList(getResources().getStringArray(R.array.my_card_tab));
        int size = myCardName.size();
        for (int i = 0; i < size; i++) {
            if (myCardName.get(i).equals(getString(R.string.my_post))) {
                myPostFragment = MyPostFragment.newInstance("my_post");
            } else if (myCardName.get(i).equals(getString(R.string.my_comment))) {
                myCommentFragmnet = MyCommentFragmnet.newInstance("my_comment");
            } else if (myCardName.get(i).equals(getString(R.string.my_collection))) {
                myConnectFragmnet = MyCollectFragmnet.newInstance("my_collection");
                myConnectFragmnet.setParent(this);
            }
        }
        /* 注意加入Fragment顺序 */
        slidingTabView.addItemView(myCardName.get(0), myPostFragment);
        // Tab names are taken by index 0 to 2 and paired with fixed fragments, so the array needs
        // at least three entries in the order posts, comments, collections. onPageSelected relies
        // on that order when it treats index 2 as collections.
        slidingTabView.addItemView(myCardName.get(1), myCommentFragmnet);
        slidingTabView.addItemView(myCardName.get(2), myConnectFragmnet);
    }

    //删除收藏
    public void deleteCollectionCard(String articleId){
        // Posts to "mobile.article.collect.post" with the article id and type "1". The no-network
        // and failure callbacks are empty, so in those cases the screen stays as it was.
        ApiRequest commentRequest = new ApiRequest("mobile.article.collect.post");
        commentRequest.addParam("method", commentRequest.getMethod());
        commentRequest.addParam("article_id", articleId);
        commentRequest.addParam("type", "1");
        callRequest(commentRequest, new RequestCallback() {
            @Override
            public void onNoNetwork() {

            }

            @Override
            public void onFailure() {

            }

            @Override
            public void onSuccess(String result) {
                if (checkData(result)){
                    try {
                        JSONObject json = new JSONObject(result);
                        // Toasts the server's errmsg, falling back to a fixed success text when
                        // the key is absent. A parse error is only logged, and the reset below
                        // still runs.
                        String errmsg = json.optString("errmsg","取消收藏成功！");
                        ToastUtils.show(mActivity,errmsg);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Puts the button back to edit and posts "initData" so subscribers reload
                    // their list after the removal.
                    btnSubmit.setText("编辑");
                    EventBus.getDefault().post("initData");
                }
            }
        });
    }
}
