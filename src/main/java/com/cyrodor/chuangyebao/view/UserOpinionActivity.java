/*
 * Serves two text-entry modes selected by the page-type string. One mode pre-fills the field with
 * a passed-in text, caps input at 50 characters and saves it as the profile's brief_intro, then
 * updates the cached UserInfo record. The other caps input at 300 characters and sends the text as
 * feedback. Each mode adds its own menu action, while a shared length filter and text watcher keep
 * the counter label in step with the input. The page type and preset text survive recreation under
 * "p0" and "p1".
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.bean.UserInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ResultCallback;

import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.ToastUtils;
import org.lorsanex.footstone.widget.DrawableEditText;

public class UserOpinionActivity extends ActionbarActivity {

    /**
     * Default page type; it is the fallback when a restored bundle lacks "p0", and a fresh launch
     * overwrites it from the intent.
     */
    private String pageType = "意见反馈";
    /**
     * Character cap for the current mode, set to 50 or 300 by the switch in initView; it stays 0
     * for any other page type, and a LengthFilter of 0 then rejects all input.
     */
    private int maxLength;
    /**
     * Text to pre-fill; only the brief-intro mode reads it.
     */
    private String presetText;

    @BindView(R.id.et_input)
            DrawableEditText etInput;
    @BindView(R.id.tv_remain_num)
            TextView tvRemainNum;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_user_opinion;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        if (savedInstanceState == null) {
            pageType = getIntent().getStringExtra("p0");
            presetText = getIntent().getStringExtra("p1");
        } else {
            pageType = savedInstanceState.getString("p0", pageType);
            presetText = savedInstanceState.getString("p1", null);
        }
        setTitleText(pageType);
        // Clears the field before the switch decides whether to pre-fill it.
        etInput.setText("");
        switch (pageType) {
            case "个性签名":
                maxLength = 50;
                if (!TextUtils.isEmpty(presetText)) {
                    etInput.setText(presetText);
                    // Places the cursor after the pre-filled text so typing continues at the end.
                    etInput.setSelection(etInput.length());
                }
                addMenuText(R.string.save, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isCanClick(v)) {
                            return;
                        }
                        submitBriefIntro();
                    }
                });
                break;
            case "意见反馈":
                etInput.setHint("你提出的，我们都认真倾听~~~");
                maxLength = 300;
                addMenuText(R.string.send, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!isCanClick(v)) {
                            return;
                        }
                        String input = etInput.getText().toString();
                        // Only a truly empty field is refused; whitespace-only text is not empty
                        // here and is sent as is.
                        if (TextUtils.isEmpty(input)) {
                            ToastUtils.show(mActivity, "请输入反馈内容后再提交");
                        } else {
                            // Progress stays visible on success because the screen exits, and only
                            // the error path hides it again.
                            showProgress();
                            ApiClient.addFeedback(input, new ResultCallback<Object>() {
                                @Override
                                public void onSuccess(Object result) {
                                    ToastUtils.show(mActivity, "发送成功！");
                                    exit();
                                }

                                @Override
                                public void onError(String message) {
                                    super.onError(message);
                                    hideProgress();
                                    ToastUtils.show(mActivity, message);
                                }
                            });
                        }
                    }
                });
                break;
        }
        // The counter starts at zero of the cap, for example "0/300" in feedback mode.
        tvRemainNum.setText("0/" + maxLength);
        // The length filter stops typing and pasting past maxLength, so the counter never goes
        // above, say, 50/50.
        etInput.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        etInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Shows current length over cap; 12 characters in feedback mode gives "12/300".
                tvRemainNum.setText(s.length() + "/" + maxLength);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putString("p0", pageType);
        outState.putString("p1", presetText);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void initPresenter() {
    }

    @Override
    public String getPageName() {
        return pageType;
    }

    /**
     * Trims the input first, so an intro of only spaces is sent as an empty string; progress is
     * shown in onStart and hidden in onFinish.
     */
    private void submitBriefIntro() {
        // Declared final so the anonymous callback can write the same trimmed value into the
        // cached record.
        final String brief_intro = etInput.getText().toString().trim();
        ApiClient.updateProfile(new String[]{"brief_intro"}, new Object[]{brief_intro}, new ResultCallback<String>() {
            @Override
            public void onStart() {
                super.onStart();
                showProgress();
            }

            @Override
            public void onSuccess(String result) {
                saveBriefIntro(result);
            }

            // Stores the new intro in the locally cached user record
            public void saveBriefIntro(String result) {
                // The cached record is looked up by the open id stored in shared preferences; when
                // no record matches, the cache is left untouched but the screen still exits.
                String openID = SharedUtils.getString("UserOpenId", "");
                UserInfo user = DbManager.getInstance().queryById(openID, UserInfo.class);
                if (user != null) {
                    user.brief_intro = brief_intro;
                    DbManager.getInstance().update(user);
                }
                exit();
            }

            @Override
            public void onError(String message) {
                super.onError(message);
                ToastUtils.show(mContext, message);
            }

            @Override
            public void onFinish() {
                super.onFinish();
                hideProgress();
            }
        });
    }
}
