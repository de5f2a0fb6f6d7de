/*
 * Shows the "me" tab: a header with the logged-in user's avatar and account name, above a fixed
 * list of eight entries. The user is read again from the local database on every resume and kept
 * in userInfo, which both click handlers consult. With no user, the header and every list item
 * open the login screen instead of their own target.
 */
package com.cyrodor.chuangyebao.ui.me;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.net.ImageLoader;
import com.cyrodor.chuangyebao.net.ImageOptions;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

/**
 * 个人中心（首页的“我”）：登录的用户的头像和名字，未登录时点头部去登录；下面是我的消息、提问、回答、帖子、收藏、人脉、足迹和设置
 */
public class UserCenterActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    /** 入口的名字和它们打开的页面，一一对应 */
    private static final int[] ENTRY_NAMES = {R.string.my_msg, R.string.my_questions, R.string.my_answer,
            R.string.my_card, R.string.my_collect, R.string.my_collections, R.string.my_footmark, R.string.my_setting};
    /**
     * onItemClick indexes this by list position, so its order must match ENTRY_NAMES entry for
     * entry; both hold eight items.
     */
    private static final Class<?>[] ENTRY_SCREENS = {MessageActivity.class, QuestionsActivity.class,
            AnswerActivity.class, MyCardActivity.class, MyCollectionActivity.class, MyConnectionsActivity.class,
            FootprintActivity.class, MySettingActivity.class};

    @ViewInject(R.id.top_title)
    TextView titleView;
    @ViewInject(R.id.user_center_avatar)
    ImageView avatarView;
    @ViewInject(R.id.user_center_name)
    TextView nameView;
    @ViewInject(R.id.user_center_list)
    ListView listView;

    /**
     * Null means not logged in or a failed database lookup; only showUser sets it.
     */
    private UserInfo userInfo;

    @Override
    public void setBaseContentView() {
        setContentView(R.layout.activity_user_center);
    }

    @Override
    public void initializationLayout() {
        super.initializationLayout();
        titleView.setText("我的");
        // String ids are resolved to text here because ArrayAdapter displays its items as strings.
        String[] names = new String[ENTRY_NAMES.length];
        for (int i = 0; i < names.length; i++) {
            names[i] = getString(ENTRY_NAMES[i]);
        }
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从登录页、设置页回来时用户可能变了
        showUser();
    }

    /** 头部：登录的用户的头像和名字，未登录时提示登录 */
    void showUser() {
        try {
            // The first stored UserInfo row is taken as the logged-in user; a DbException is
            // treated the same as being logged out.
            userInfo = getDbUtils(this).findFirst(UserInfo.class);
        } catch (DbException e) {
            userInfo = null;
        }
        if (userInfo == null) {
            nameView.setText("点击登录");
            avatarView.setImageResource(R.drawable.default_icon);
        } else {
            nameView.setText(userInfo.getAccount());
            ImageLoader.getInstance(this).display(avatarView, userInfo.getAvatar(), ImageOptions.getAvatarOptions(this));
        }
    }

    @OnClick(R.id.user_center_head)
    public void clickHead(View view) {
        // Does nothing when a user is logged in.
        if (userInfo == null) {
            startActivity(new Intent(this, LoginActivity.class));
        }
    }

    /** 未登录时先去登录 */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position comes from the adapter built from ENTRY_NAMES, so it is always in range for
        // ENTRY_SCREENS. For example, position 7 opens MySettingActivity when logged in and
        // LoginActivity when not.
        startActivity(new Intent(this, userInfo == null ? LoginActivity.class : ENTRY_SCREENS[position]));
    }
}
