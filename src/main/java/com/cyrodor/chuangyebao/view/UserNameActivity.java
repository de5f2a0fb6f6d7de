/*
 * Lets the user edit their nickname in one text field, reusing the opinion layout with its
 * remaining-count label hidden. The save menu item sends the name. submitName trims and checks the
 * text and sends it to ApiClient.updateProfile. On success it writes the name into the cached
 * UserInfo row keyed by openId, posts on the bus and closes the page. openId and the preset name
 * survive recreation through onSaveInstanceState.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.UserInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;

import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.utils.ToastUtils;

/**
 * 修改昵称。"p0" 是用户 openId，"p1" 是当前显示的昵称。保存成功后更新本地用户并通知 "UserInfo"。
 */
public class UserNameActivity extends ActionbarActivity {
    /**
     * Applied by the input filter, so typing or pasting past 16 characters is cut off.
     */
    private static final int MAX_LENGTH = 16;

    private EditText nameEdit;
    private String openId;
    private String presetName;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_user_opinion;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // After recreation the saved state is read instead of the launching intent. If neither
        // bundle exists, openId and presetName stay null.
        Bundle bundle = savedInstanceState == null ? getIntent().getExtras() : savedInstanceState;
        if (bundle != null) {
            openId = bundle.getString("p0");
            presetName = bundle.getString("p1");
        }
        setTitleText("修改昵称");
        nameEdit = (EditText) getView(R.id.et_input);
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_LENGTH)});
        if (!TextUtils.isEmpty(presetName)) {
            nameEdit.setText(presetName);
            // Places the cursor after the preset text, for example after the 4th character of a
            // 4-character name.
            nameEdit.setSelection(nameEdit.length());
        }
        TextView remainText = (TextView) getView(R.id.tv_remain_num);
        if (remainText != null) remainText.setVisibility(View.GONE);
        addMenuText(R.string.save, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap passes through isCanClick first, and submitName runs only when it
                // returns true.
                if (isCanClick(v)) submitName();
            }
        });
    }

    @Override
    public void initPresenter() {
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Uses the same keys as the intent, so initView reads either bundle in the same way.
        outState.putString("p0", openId);
        outState.putString("p1", presetName);
        super.onSaveInstanceState(outState);
    }

    private void submitName() {
        final String name = nameEdit.getText().toString().trim();
        // Whitespace-only input trims to empty, so it gets a toast and no request is sent. The
        // trimmed text is what gets saved.
        if (TextUtils.isEmpty(name)) {
            ToastUtils.show(mActivity, "请输入昵称");
            return;
        }
        // Field names and values are parallel arrays: index 0 pairs "nickname" with the new name.
        ApiClient.updateProfile(new String[]{"nickname"}, new Object[]{name}, new ResultCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                // The progress shown here is hidden in onFinish, which follows both success and
                // error.
                showProgress();
            }

            @Override
            public void onSuccess(String result) {
                // The cached user keeps the new name, and the user screens redraw from it.
                UserInfo user = DbManager.getInstance().queryById(openId, UserInfo.class);
                // If no cached row is found, the database step is skipped, but the bus post and
                // exit still happen.
                if (user != null) {
                    user.nickname = name;
                    DbManager.getInstance().update(user);
                }
                RxBus.get().post("UserInfo", "nickname");
                exit();
            }

            @Override
            public void onError(String message) {
                // The server's message is shown as is, and the page stays open so the user can
                // retry.
                super.onError(message);
                ToastUtils.show(mActivity, message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        });
    }
}
