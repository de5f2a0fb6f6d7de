/*
 * Shows and edits the signed-in user's profile: avatar, homepage background, nickname, phone, sex,
 * age, sign, area, interest industries, investment budget and entrepreneurship stage.
 * refreshUserData reads the open id from SharedUtils, loads UserInfo, UserData, DistrictInfo and
 * InterestIndustryInfo rows through DbManager and fills the labels, with no network call. It runs
 * when the screen starts and again whenever an RxBus event tagged UserInfo, UserData or
 * InterestIndustry arrives. Clicks either hand off to other screens or open a dialog whose choice
 * is sent with ApiClient, and only a successful reply writes the new value into userData or
 * userInfo and the database. The two image rows go through PictureSelector and return in
 * onActivityResult under request codes 10001 and 10002, where the picture is compressed again with
 * Luban, checked against a size limit, uploaded and then saved to the profile.
 */
package com.cyrodor.chuangyebao.view;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.UserDataContract;
import com.cyrodor.chuangyebao.bean.DistrictInfo;
import com.cyrodor.chuangyebao.bean.FileConfigInfo;
import com.cyrodor.chuangyebao.bean.InterestIndustryInfo;
import com.cyrodor.chuangyebao.bean.UploadInfo;
import com.cyrodor.chuangyebao.bean.UserData;
import com.cyrodor.chuangyebao.bean.UserInfo;
import com.cyrodor.chuangyebao.utils.ApiClient;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.utils.ResultCallback;
import com.cyrodor.chuangyebao.view.dialog.SexSelectDialog;
import com.cyrodor.chuangyebao.view.dialog.WheelViewDialog;

import java.io.File;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.luban.Luban;
import org.lorsanex.footstone.rxjava.luban.OnCompressListener;
import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.FileUtils;
import org.lorsanex.footstone.utils.SharedUtils;
import org.lorsanex.footstone.utils.ToastUtils;

public class UserDataActivity extends ActionbarActivity<UserDataContract.Presenter> implements UserDataContract.View {

    @BindView(R.id.rl_avatar)
    RelativeLayout rlAvatar;
    @BindView(R.id.iv_avatar)
    ImageView ivAvatar;
    @BindView(R.id.rl_index)
    RelativeLayout rlIndex;
    @BindView(R.id.iv_index)
    ImageView ivIndex;
    @BindView(R.id.rl_nickname)
    RelativeLayout rlNickname;
    @BindView(R.id.tv_nickname)
    TextView tvNickname;
    @BindView(R.id.rl_sex)
    RelativeLayout rlSex;
    @BindView(R.id.tv_sex)
    TextView tvSex;
    /**
     * Divider paired with rlInvestmentBudget. refreshUserData makes both visible for roles that
     * fall to the default branch of its role switch, and nothing in this class hides them again.
     */
    @BindView(R.id.line_investment_budget)
    View lineInvestmentBudget;
    @BindView(R.id.rl_age)
    RelativeLayout rlAge;
    @BindView(R.id.tv_age)
    TextView tvAge;
    @BindView(R.id.rl_sign)
    RelativeLayout rlSign;
    @BindView(R.id.tv_sign)
    TextView tvSign;
    @BindView(R.id.rl_area)
    RelativeLayout rlArea;
    @BindView(R.id.tv_area)
    TextView tvArea;
    @BindView(R.id.rl_good_area)
    RelativeLayout rlGoodArea;
    @BindView(R.id.tv_good_area)
    TextView tvGoodArea;
    @BindView(R.id.rl_investment_budget)
    RelativeLayout rlInvestmentBudget;
    @BindView(R.id.tv_investment_budget)
    TextView tvInvestmentBudget;
    @BindView(R.id.rl_entre_stage)
    RelativeLayout rlEntreStage;
    @BindView(R.id.tv_entre_stage)
    TextView tvEntreStage;
    /**
     * Shows the bound mobile number in gray, or a yellow prompt to bind one when the number is
     * empty. The row around it, rl_phone_no, has no bound field and is reached only through
     * onClick.
     */
    @BindView(R.id.tv_phone_no)
    TextView tvPhoneNo;

    /**
     * Read from SharedUtils under UserOpenId on each refresh. It is the primary key for the
     * UserInfo and UserData lookups and is also passed to the nickname screen. An empty value
     * makes refreshUserData post a login event and close the screen.
     */
    private String openId;//用户id
    /**
     * UserInfo row cached by the last refresh, or null when the database has no row for the open
     * id. The sign and phone rows test it before reading, and the image callbacks write the new
     * avatar or background path into it.
     */
    private UserInfo userInfo;
    /**
     * UserData row cached by the last refresh. The sex, age, area and budget handlers return early
     * while it is null, and their success callbacks change this same object before writing it back
     * with DbManager.update.
     */
    private UserData userData;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_user_data;
    }

    @Override
    public boolean useRxBus() {
        // Returning true opts this activity into RxBus; rxUserInfoChnage below is its @Subscribe
        // handler.
        return true;
    }

    @Override
    public void initPresenter() {
        // Hands this view to the presenter; mPresenter is inherited from ActionbarActivity.
        mPresenter.initPresenter(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // The base initView runs before the title is set and before refreshUserData fills the
        // labels from the database.
        super.initView(savedInstanceState);
        setTitle(R.string.personal_data);
        refreshUserData();
    }

    /**
     * 刷新用户数据
     */
    public void refreshUserData() {
        // Rebuilds the labels from local state only: the open id selects the UserInfo and UserData
        // rows, interest industries come from all InterestIndustryInfo rows, and the
        // entrepreneurship stage comes from SharedUtils. A missing row leaves its group of labels
        // as they were, while a missing open id ends the screen. The labels it fills are set from
        // scratch on each call, so rxUserInfoChnage can simply call it again.
        openId = SharedUtils.getString("UserOpenId", "");
        if (!TextUtils.isEmpty(openId)) {
            userInfo = DbManager.getInstance().queryById(openId, UserInfo.class);
            if (userInfo != null) {
                ImageLoader.loadHeadImage(mActivity, userInfo.getShowAvatar(), ivAvatar);
                tvNickname.setText(userInfo.getShowName());
                // An empty brief_intro shows the input_sign prompt instead of a blank label.
                if (!TextUtils.isEmpty(userInfo.brief_intro)) {
                    tvSign.setText(userInfo.brief_intro);
                } else {
                    tvSign.setText(R.string.input_sign);
                }
                // levelIcon starts as the ordinary badge, and roles 2, 3, 5, 6 and 7 each swap in
                // their own drawable. Any other role, for example 1 or 4, keeps the ordinary icon
                // and also reveals the investment budget row and its divider; this branch is the
                // only place those two views are made visible.
                int levelIcon = R.drawable.image_level_ordinary;
                switch (userInfo.getUserRole()) {
                    case 2:
                        levelIcon = R.drawable.image_level_man;
                        break;
                    case 7:
                        levelIcon = R.drawable.image_level_service;
                        break;
                    case 5:
                        levelIcon = R.drawable.image_level_star_tutor;
                        break;
                    case 6:
                        levelIcon = R.drawable.image_level_project;
                        break;
                    case 3:
                        levelIcon = R.drawable.image_level_tutor;
                        break;
                    default:
                        rlInvestmentBudget.setVisibility(View.VISIBLE);
                        lineInvestmentBudget.setVisibility(View.VISIBLE);
                        break;
                }
                // With a bg_img the background loads through ImageLoader with levelIcon as
                // placeholder; without one the level icon itself fills ivIndex, so the role badge
                // is the default homepage image.
                if (!TextUtils.isEmpty(userInfo.bg_img)) {
                    ImageLoader.loadImageWithPlaceholder(mActivity, userInfo.bg_img, ivIndex, levelIcon);
                } else {
                    ivIndex.setImageResource(levelIcon);
                }
                // An empty mobile turns the phone label into a yellow bind prompt; onClick uses
                // the same test to choose between the bind and the bind-success screens.
                if (TextUtils.isEmpty(userInfo.mobile)) {
                    tvPhoneNo.setTextColor(ContextCompat.getColor(mContext, R.color.colorYellow));
                    tvPhoneNo.setText(R.string.bind_phone_no);
                } else {
                    tvPhoneNo.setTextColor(ContextCompat.getColor(mContext, R.color.colorGray));
                    tvPhoneNo.setText(userInfo.mobile);
                }
            }
            // UserData is looked up with the same open id whether or not a UserInfo row was found.
            userData = DbManager.getInstance().queryById(openId, UserData.class);
            if (userData != null) {
                Logger.e("UserData:" + JSON.toJSONString(userData));
                String sex = null;
                // Gender values 0, 1 and 2 map to fixed labels. Any other value leaves sex null,
                // and setText(null) shows an empty label.
                switch (userData.gender) {
                    case 0:
                        sex = "未设置";
                        break;
                    case 1:
                        sex = "男";
                        break;
                    case 2:
                        sex = "女";
                        break;
                }
                tvSex.setText(sex);
                new Date().getYear();
                // Age is shown only when all three birth fields are non-zero; otherwise the
                // input_age prompt appears. Calendar.MONTH is zero-based, so one is added before
                // comparing it with the one-based birth_month.
                if (userData.birth_year != 0 && userData.birth_month != 0 && userData.birth_day != 0) {
                    Calendar calendar = Calendar.getInstance();
                    int year = calendar.get(Calendar.YEAR);
                    int month = (calendar.get(Calendar.MONTH) + 1);
                    int day = calendar.get(Calendar.DAY_OF_MONTH);
                    // The year difference drops by one while this year's birthday is still ahead.
                    // Example: birth_year 30 years back, birth_month 8, birth_day 20. On month 8
                    // day 19 the months match and 19 is less than 20, so age is 29; on month 8 day
                    // 20 it stays 30; in month 9 it stays 30 on any day; in month 7 it is 29.
                    int age = year - userData.birth_year;
                    if (month < userData.birth_month) {
                        age--;
                    } else if (month == userData.birth_month) {
                        if (day < userData.birth_day) {
                            age--;
                        }
                    }
                    tvAge.setText(String.valueOf(age));
                } else {
                    tvAge.setText(R.string.input_age);
                }
                // area holds a DistrictInfo id. An empty id and an id with no matching row both
                // fall back to the input_area prompt.
                if (!TextUtils.isEmpty(userData.area)) {
                    DistrictInfo district = DbManager.getInstance().queryById(userData.area, DistrictInfo.class);
                    if (district != null) {
                        StringBuilder stringBuilder = new StringBuilder();
                        if (!district.parentId.equals("0")) {//不是顶级的,前面加上级名称
                            // If the parent row is missing, only the district's own name is shown,
                            // without the leading space. Example: a district named B whose parent
                            // is named A shows as "A B".
                            DistrictInfo root = DbManager.getInstance().queryById(district.parentId, DistrictInfo.class);
                            if (root != null) {
                                stringBuilder.append(root.name).append(" ");
                            }
                        }
                        stringBuilder.append(district.name);
                        tvArea.setText(stringBuilder.toString());
                    } else {
                        tvArea.setText(R.string.input_area);
                    }
                } else {
                    tvArea.setText(R.string.input_area);
                }
                // investment_budget is stored one-based: 0 or less shows the prompt, and a stored
                // 3 shows budgets[2] of the investment_budget string array. The budget click
                // handler undoes this offset when it opens the wheel and adds it back when a
                // choice is saved.
                int investmentBudget = userData.investment_budget;
                if (investmentBudget > 0) {
                    String[] budgets = getResources().getStringArray(R.array.investment_budget);
                    tvInvestmentBudget.setText(budgets[investmentBudget - 1]);
                } else {
                    tvInvestmentBudget.setText(R.string.input_investment_budget);
                }
            }
            // Interest industries are not keyed by the open id: all InterestIndustryInfo rows are
            // read and those with isChecked set are joined. Example: checked names A and B build
            // "A,B,", and deleting the last character gives "A,B". No checked rows, or no rows at
            // all, show the input_good_area prompt.
            List<InterestIndustryInfo> allInterest = DbManager.getInstance().query(InterestIndustryInfo.class);
            if (allInterest != null && allInterest.size() != 0) {
                StringBuffer sbGoodAt = new StringBuffer();
                for (int i = 0; i < allInterest.size(); i++) {
                    InterestIndustryInfo interest = allInterest.get(i);
                    if (interest.isChecked) {
                        sbGoodAt.append(interest.name);
                        sbGoodAt.append(",");
                    }
                }
                int len = sbGoodAt.length();
                if (len > 0) {
                    sbGoodAt.delete(len - 1, len);
                    tvGoodArea.setText(sbGoodAt.toString());
                } else {
                    tvGoodArea.setText(R.string.input_good_area);
                }
            } else {
                tvGoodArea.setText(R.string.input_good_area);
            }
            // The entrepreneurship stage is read from SharedUtils, not from userData, although the
            // stage handler writes both. It is one-based like the budget, so a stored 2 shows
            // period_types[1], and 0 shows the prompt.
            int businessPeriod = SharedUtils.getInt("UserBusinessPeriod", 0);
            if (businessPeriod > 0) {
                String[] periodTypes = getResources().getStringArray(R.array.period_types);
                tvEntreStage.setText(periodTypes[businessPeriod - 1]);
            } else {
                tvEntreStage.setText(R.string.input_entre_stage);
            }
        } else {
            // Without an open id a login event is posted on RxBus, using the same string as tag
            // and payload, and the screen is closed through exit; the labels are left untouched.
            RxBus.get().post("/user/sso/login", "/user/sso/login");
            exit();
        }
    }

    /**
     * Handles events with any of the three tags on the main thread, as it changes views. The
     * payload key is ignored and the whole screen is rebuilt from the database.
     */
    @Subscribe(tags = {@Tag("UserInfo"), @Tag("UserData"), @Tag("InterestIndustry")}, thread = ThreadMode.MAIN_THREAD)
    public void rxUserInfoChnage(String key) {
        refreshUserData();
    }

    @Override
    @OnClick({R.id.rl_avatar, R.id.rl_index, R.id.rl_nickname, R.id.rl_phone_no, R.id.rl_sex, R.id.rl_age
            , R.id.rl_sign, R.id.rl_area, R.id.rl_good_area, R.id.rl_investment_budget, R.id.rl_entre_stage})
    public void onClick(View view) {
        if (!isCanClick(view)) {
            return;
        }
        switch (view.getId()) {
            case R.id.rl_sign:
                // sign stays an empty string when no UserInfo row is loaded; otherwise brief_intro
                // is passed as it is stored.
                String sign = "";
                if (userInfo != null) {
                    sign = userInfo.brief_intro;
                }
                advance(UserOpinionActivity.class, getString(R.string.personal_sign), sign);
                break;
            case R.id.rl_nickname:
                // Passes the open id and the nickname as currently displayed, not a value re-read
                // from the database.
                advance(UserNameActivity.class, openId, tvNickname.getText().toString());
                break;
            case R.id.rl_phone_no:
                // Without a loaded UserInfo the click does nothing. Otherwise an empty mobile
                // leads to the bind screen, and a present one is handed to the bind-success
                // screen.
                if (userInfo == null) {
                    return;
                }
                if (TextUtils.isEmpty(userInfo.mobile)) {
                    advance(BindMobileActivity.class);
                } else {
                    advance(BindMobileSuccessActivity.class, userInfo.mobile);
                }
                break;
            case R.id.rl_avatar:
                // Opens a single-image gallery with camera, a crop locked to a 1:1 ratio and
                // compression, saving under FileUtils.getAppDefPath(3). Request code 10001 is what
                // onActivityResult matches to treat the pick as a new avatar.
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.style_picture_white)
                        .maxSelectNum(1)
                        .minSelectNum(0)
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.SINGLE)
                        .previewImage(true)
                        .previewVideo(false)
                        .enablePreviewAudio(false)
                        .isCamera(true)
                        .imageFormat(".png")
                        .isZoomAnim(true)
                        .sizeMultiplier(0.5f)
                        .setOutputCameraPath(FileUtils.getAppDefPath(3))
                        .enableCrop(true)
                        .compress(true)
                        .withAspectRatio(1, 1)
                        .compressSavePath(FileUtils.getAppDefPath(3))
                        .freeStyleCropEnabled(false)
                        .circleDimmedLayer(false)
                        .showCropFrame(true)
                        .showCropGrid(true)
                        .openClickSound(false)
                        .minimumCompressSize(100)
                        .synOrAsy(true)
                        .rotateEnabled(true)
                        .scaleEnabled(true)
                        .forResult(10001);
                break;
            case R.id.rl_index:
                // Same picker setup as the avatar row except for the 1125 by 600 crop ratio and
                // request code 10002, which onActivityResult routes to the background upload. The
                // two builder chains are separate, so a change to one is not carried into the
                // other.
                PictureSelector.create(mActivity)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.style_picture_white)
                        .maxSelectNum(1)
                        .minSelectNum(0)
                        .imageSpanCount(4)
                        .selectionMode(PictureConfig.SINGLE)
                        .previewImage(true)
                        .previewVideo(false)
                        .enablePreviewAudio(false)
                        .isCamera(true)
                        .imageFormat(".png")
                        .isZoomAnim(true)
                        .sizeMultiplier(0.5f)
                        .setOutputCameraPath(FileUtils.getAppDefPath(3))
                        .enableCrop(true)
                        .compress(true)
                        .withAspectRatio(1125, 600)
                        .compressSavePath(FileUtils.getAppDefPath(3))
                        .freeStyleCropEnabled(false)
                        .circleDimmedLayer(false)
                        .showCropFrame(true)
                        .showCropGrid(true)
                        .openClickSound(false)
                        .minimumCompressSize(100)
                        .synOrAsy(true)
                        .rotateEnabled(true)
                        .scaleEnabled(true)
                        .forResult(10002);
                break;
            case R.id.rl_good_area:
                // Opens CommonListActivity with a title string; the interest label on this screen
                // changes only when refreshUserData next runs.
                advance(CommonListActivity.class, "兴趣行业");
                break;
            case R.id.rl_sex:
                // The sex, age, area and budget rows need a loaded UserData, both for the dialog's
                // starting value and for the success callback that writes into it.
                if (userData == null) {
                    return;
                }
                // The dialog opens with the stored gender selected.
                SexSelectDialog sexSelect = SexSelectDialog.newInstance(getString(R.string.text_sex), userData.gender);
                sexSelect.setOnItemListener(new SexSelectDialog.OnSexSelectListener() {
                    @Override
                    public void onResult(final int gender, boolean isCancel, String sex) {
                        // The new gender goes into the in-memory userData only when the request
                        // succeeds. If the request fails, the object and the database keep the
                        // old value.
                        ApiClient.updateProfile(new String[]{"gender"}, new Object[]{gender}, new ResultCallback<String>() {

                            // showProgress here pairs with hideProgress in onFinish below.
                            @Override
                            public void onStart() {
                                super.onStart();
                                showProgress();
                            }

                            @Override
                            public void onSuccess(String data) {
                                saveUserData(data);
                            }

                            public void saveUserData(String data) {
                                // The response string is not read. The local userData, given the
                                // gender chosen in the dialog, is what gets written.
                                userData.gender = gender;
                                // Nothing here changes tvSex; the label shows the new gender when
                                // refreshUserData next runs.
                                DbManager.getInstance().update(userData);
                            }

                            @Override
                            public void onError(String msg) {
                                super.onError(msg);
                                ToastUtils.show(mContext, msg);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                hideProgress();
                            }
                        });
                    }
                });
                sexSelect.show(getMyFragmentManager(), "Sex");
                break;
            case R.id.rl_age:
                if (userData == null) {
                    return;
                }
                // Type 2 with the three birth fields opens the wheel at the stored date; zeros
                // pass through unchanged when no date is set.
                int type = 2;
                WheelViewDialog dialog = WheelViewDialog.newInstance(type, userData.birth_year, userData.birth_month, userData.birth_day);
                dialog.setOnSelectListener(new WheelViewDialog.OnSelectListener() {
                    @Override
                    public void onSelect(int[] position, String[] result) {
                        // The wheel results arrive as strings in year, month, day order and are
                        // parsed before the request, then copied into the three birth fields
                        // when it succeeds.
                        final int birthYear = Integer.valueOf(result[0]);
                        final int birthMonth = Integer.valueOf(result[1]);
                        final int birthDay = Integer.valueOf(result[2]);
                        // Keys and values are paired by index, so both arrays must list year,
                        // month and day in the same order.
                        ApiClient.updateProfile(new String[]{"birth_year", "birth_month", "birth_day"}, new Object[]{birthYear, birthMonth, birthDay}, new ResultCallback<String>() {

                            @Override
                            public void onStart() {
                                super.onStart();
                                showProgress();
                            }

                            @Override
                            public void onSuccess(String data) {
                                saveUserData(data);
                            }

                            public void saveUserData(String data) {
                                // The three fields are written together so the age computed in
                                // refreshUserData does not mix old and new parts.
                                userData.birth_year = birthYear;
                                userData.birth_month = birthMonth;
                                userData.birth_day = birthDay;
                                DbManager.getInstance().update(userData);
                            }

                            @Override
                            public void onError(String msg) {
                                super.onError(msg);
                                ToastUtils.show(mContext, msg);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                hideProgress();
                            }
                        });
                    }
                });
                dialog.show(getMyFragmentManager(), "Age");
                break;
            case R.id.rl_area:
                if (userData == null) {
                    return;
                }
                // The dialog variable declared in the age case is reused, since all cases of a
                // Java switch share one scope. Type 3 opens the wheel at the stored area id.
                dialog = WheelViewDialog.newInstance(3, userData.area);
                dialog.setOnSelectListener(new WheelViewDialog.OnSelectListener() {
                    @Override
                    public void onSelect(int[] position, String[] result) {
                        // result[0] is sent as the new area and later used by refreshUserData as a
                        // DistrictInfo id, so the wheel must return such an id here.
                        final String area = result[0];
                        ApiClient.updateProfile(new String[]{"area"}, new Object[]{area}, new ResultCallback<String>() {
                            @Override
                            public void onStart() {
                                super.onStart();
                                showProgress();
                            }

                            @Override
                            public void onSuccess(String data) {
                                saveUserData(data);
                            }

                            public void saveUserData(String data) {
                                userData.area = area;
                                DbManager.getInstance().update(userData);
                            }

                            @Override
                            public void onError(String msg) {
                                super.onError(msg);
                                ToastUtils.show(mContext, msg);
                            }

                            @Override
                            public void onFinish() {
                                super.onFinish();
                                hideProgress();
                            }
                        });
                    }
                });
                dialog.show(getMyFragmentManager(), "Area");
                break;
            case R.id.rl_investment_budget:
                if (userData == null) {
                    return;
                }
                int budget = userData.investment_budget;
                // The stored one-based budget becomes a zero-based wheel index; a stored 0 is
                // passed as -1.
                dialog = WheelViewDialog.newInstance(6, budget - 1);
                dialog.setOnSelectListener(new WheelViewDialog.OnSelectListener() {
                    @Override
                    public void onSelect(int[] position, String[] result) {
                        // The label changes as soon as a value is picked, before the request
                        // returns, and is set back if the request fails. userData and the
                        // database change only in onSuccess.
                        final CharSequence previousBudget = tvInvestmentBudget.getText();
                        tvInvestmentBudget.setText(result[0]);
                        // position[0] is the zero-based wheel index, so index 2 becomes budget 3,
                        // the one-based value refreshUserData expects. The budget goes in
                        // updateGoodAt's third argument, while the stage handler puts its value in
                        // the first. Unlike the other rows, this request shows no progress
                        // indicator.
                        int investmentBudget = position[0] + 1;
                        ApiClient.updateGoodAt(0, null, position[0] + 1,
                                new ResultCallback<Object>(investmentBudget) {
                                    @Override
                                    public void onSuccess(Object data) {
                                        // this.data is the value handed to the ResultCallback
                                        // constructor, not the server reply, so the saved budget
                                        // is the one chosen in the wheel.
                                        userData.investment_budget = (Integer) this.data;
                                        DbManager.getInstance().update(userData);
                                    }

                                    @Override
                                    public void onError(String msg) {
                                        super.onError(msg);
                                        // Restores the text captured before the label was changed,
                                        // so it again matches the unchanged userData.
                                        tvInvestmentBudget.setText(previousBudget);
                                        ToastUtils.show(mContext, msg);
                                    }
                                });
                    }
                });
                dialog.show(getMyFragmentManager(), "budget");
                break;
            case R.id.rl_entre_stage:
                // This row needs no UserData to open: the current stage comes from SharedUtils,
                // and a stored 0 opens the wheel at index -1.
                int chuangyeStage = SharedUtils.getInt("UserBusinessPeriod", 0);
                dialog = WheelViewDialog.newInstance(4, chuangyeStage - 1);
                dialog.setOnSelectListener(new WheelViewDialog.OnSelectListener() {
                    @Override
                    public void onSelect(int[] position, String[] result) {
                        // Zero-based wheel index to one-based stage, so index 0 becomes stage 1;
                        // it is sent as updateGoodAt's first argument, with 0 in the budget
                        // position.
                        int stage = position[0] + 1;
                        ApiClient.updateGoodAt(stage, null, 0, new ResultCallback<Object>(stage) {

                            @Override
                            public void onSuccess(Object data) {
                                // With mActivity null the callback stops before it touches
                                // resources or views.
                                if (mActivity == null) {
                                    return;
                                }
                                // The stage is saved in up to three places: SharedUtils, which
                                // refreshUserData reads; the label, set directly here; and
                                // userData.chuangye_stage when a row is loaded.
                                int entreStage = (Integer) this.data;
                                SharedUtils.put("UserBusinessPeriod", entreStage);
                                String[] periodTypes = getResources().getStringArray(R.array.period_types);
                                tvEntreStage.setText(periodTypes[entreStage - 1]);
                                if (userData != null) {
                                    userData.chuangye_stage = entreStage;
                                    DbManager.getInstance().update(userData);
                                }
                            }

                            @Override
                            public void onError(String msg) {
                                super.onError(msg);
                                ToastUtils.show(mContext, msg);
                            }
                        });
                    }
                });
                dialog.show(getMyFragmentManager(), "EntreStage");
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are handled, so a cancelled pick does nothing. Both cases take
        // the first item's compressed path, compress it again with Luban, and run the same size
        // check, upload and profile update, differing only in the profile key and the toast text.
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 10001:
                    List<LocalMedia> resultList = PictureSelector.obtainMultipleResult(data);
                    if (resultList != null && resultList.size() != 0) {
                        String path = resultList.get(0).getCompressPath();
                        Logger.e("Origla :" + path);
                        Luban.with(mContext)
                                .load(path)
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                        showProgress();
                                    }

                                    @Override
                                    public void onSuccess(List<File> files) {
                                        // Only the first compressed file is used, matching the
                                        // single-selection picker.
                                        File file = files.get(0);
                                        Logger.e("Luban :" + file.getAbsolutePath());
                                        // 判断图片大小
                                        String jsonStr = SharedUtils.getString("UserFileConfig", "");
                                        if (!TextUtils.isEmpty(jsonStr)) {
                                            FileConfigInfo info = JSON.parseObject(jsonStr, FileConfigInfo.class);
                                            if (info != null) {
                                                try {
                                                    String fileType = FileUtils.getFileType(file.getAbsolutePath());
                                                    int maxSize = info.mime_types.get(fileType).size;
                                                    // Files within the limit are uploaded; larger ones
                                                    // get the too-large toast and return before the
                                                    // generic failure toast.
                                                    if (FileUtils.getFileSize(file) <= maxSize) {
                                                        // Two requests run in sequence: uploadFile stores
                                                        // the file and returns UploadInfo entries, then
                                                        // onUploaded sends the first entry's filename as
                                                        // profile_photo.
                                                        ApiClient.uploadFile(file, new ResultCallback<List<UploadInfo>>() {
                                                            @Override
                                                            public void onSuccess(List<UploadInfo> data) {
                                                                onUploaded(data);
                                                            }

                                                            @Override
                                                            public void onStart() {
                                                                super.onStart();
                                                                showProgress();
                                                            }

                                                            public void onUploaded(List<UploadInfo> infos) {
                                                                ApiClient.updateProfile(new String[]{"profile_photo"},
                                                                        new Object[]{infos.get(0).filename},
                                                                        new ResultCallback<String>() {
                                                                            @Override
                                                                            public void onStart() {
                                                                                super.onStart();
                                                                                showProgress();
                                                                            }

                                                                            @Override
                                                                            public void onSuccess(String data) {
                                                                                savePhoto(data);
                                                                            }

                                                                            public void savePhoto(String data) {
                                                                                // The saved path is read from the profile_photo
                                                                                // field of the JSON reply, not from the upload
                                                                                // result, and the same path goes into all three
                                                                                // avatar fields. The picker's cache directory is
                                                                                // cleared afterwards, also when userInfo is null.
                                                                                JSONObject jsonObject = JSON.parseObject(data);
                                                                                String imgPath = jsonObject.getString("profile_photo");
                                                                                if (userInfo != null) {
                                                                                    userInfo.avatar_hd = imgPath;
                                                                                    userInfo.avatar_l = imgPath;
                                                                                    userInfo.avatar_s = imgPath;
                                                                                    DbManager.getInstance().update(userInfo);
                                                                                }
                                                                                PictureFileUtils.deleteCacheDirFile(mActivity);
                                                                            }

                                                                            @Override
                                                                            public void onError(String msg) {
                                                                                super.onError(msg);
                                                                                ToastUtils.show(mContext, msg);
                                                                            }

                                                                            @Override
                                                                            public void onFinish() {
                                                                                super.onFinish();
                                                                                hideProgress();
                                                                            }
                                                                        });
                                                            }

                                                            @Override
                                                            public void onError(String msg) {
                                                                super.onError(msg);
                                                                ToastUtils.show(mContext, msg);
                                                                hideProgress();
                                                            }

                                                            @Override
                                                            public void onFinish() {
                                                                super.onFinish();
                                                                hideProgress();
                                                            }
                                                        });
                                                    } else {
                                                        ToastUtils.show(mContext, "您选择的图片太大了");
                                                        hideProgress();
                                                        return;
                                                    }
                                                    // Returning after the upload starts keeps the
                                                    // failure toast below for runs that did not get this
                                                    // far.
                                                    return;
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                        ToastUtils.show(mContext, "更新头像失败，请重试！");
                                        hideProgress();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // A Luban failure ends with the same failure toast as a
                                        // failed config check.
                                        hideProgress();
                                        Logger.e(e.getMessage());
                                        ToastUtils.show(mContext, "更新头像失败，请重试！");
                                    }
                                }).launch();
                    }
                    break;
                case 10002:
                    // resultList reuses the variable declared in case 10001. The flow matches that
                    // case, except that the path is not logged and the profile key is bg_img.
                    resultList = PictureSelector.obtainMultipleResult(data);
                    if (resultList != null && resultList.size() != 0) {
                        String path = resultList.get(0).getCompressPath();
                        Luban.with(mContext)
                                .load(path)
                                .setCompressListener(new OnCompressListener() {
                                    @Override
                                    public void onStart() {
                                        showProgress();
                                    }

                                    @Override
                                    public void onSuccess(List<File> files) {
                                        File file = files.get(0);
                                        // 判断图片大小
                                        String jsonStr = SharedUtils.getString("UserFileConfig", "");
                                        if (!TextUtils.isEmpty(jsonStr)) {
                                            FileConfigInfo info = JSON.parseObject(jsonStr, FileConfigInfo.class);
                                            if (info != null) {
                                                try {
                                                    String fileType = FileUtils.getFileType(file.getAbsolutePath());
                                                    int maxSize = info.mime_types.get(fileType).size;
                                                    if (FileUtils.getFileSize(file) <= maxSize) {
                                                        ApiClient.uploadFile(file, new ResultCallback<List<UploadInfo>>() {
                                                            @Override
                                                            public void onSuccess(List<UploadInfo> data) {
                                                                onUploaded(data);
                                                            }

                                                            public void onUploaded(List<UploadInfo> infos) {
                                                                ApiClient.updateProfile(new String[]{"bg_img"},
                                                                        new Object[]{infos.get(0).filename},
                                                                        new ResultCallback<String>() {
                                                                            @Override
                                                                            public void onStart() {
                                                                                super.onStart();
                                                                                showProgress();
                                                                            }

                                                                            @Override
                                                                            public void onSuccess(String data) {
                                                                                saveBgImage(data);
                                                                            }

                                                                            public void saveBgImage(String data) {
                                                                                // The reply's bg_img value replaces userInfo.bg_img,
                                                                                // which refreshUserData loads into ivIndex with the
                                                                                // level icon as placeholder.
                                                                                JSONObject jsonObject = JSON.parseObject(data);
                                                                                String imgPath = jsonObject.getString("bg_img");
                                                                                userInfo.bg_img = imgPath;
                                                                                DbManager.getInstance().update(userInfo);
                                                                                PictureFileUtils.deleteCacheDirFile(mActivity);
                                                                            }

                                                                            @Override
                                                                            public void onError(String msg) {
                                                                                super.onError(msg);
                                                                                ToastUtils.show(mContext, msg);
                                                                            }

                                                                            @Override
                                                                            public void onFinish() {
                                                                                super.onFinish();
                                                                                hideProgress();
                                                                            }
                                                                        });
                                                            }

                                                            @Override
                                                            public void onError(String msg) {
                                                                super.onError(msg);
                                                                ToastUtils.show(mContext, msg);
                                                                hideProgress();
                                                            }

                                                            @Override
                                                            public void onFinish() {
                                                                super.onFinish();
                                                                hideProgress();
                                                            }
                                                        });
                                                    } else {
                                                        ToastUtils.show(mContext, "您选择的图片太大了");
                                                        hideProgress();
                                                        return;
                                                    }
                                                    return;
                                                } catch (Exception e) {
                                                }
                                            }
                                        }
                                        // Reached after an empty config, a null parse result, or
                                        // an exception in the size check.
                                        ToastUtils.show(mContext, "更新主页背景失败，请重试！");
                                        hideProgress();
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        hideProgress();
                                        ToastUtils.show(mContext, "更新主页背景失败，请重试！");
                                    }
                                }).launch();
                    }
                    break;
            }
        }
    }
}
