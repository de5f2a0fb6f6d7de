/*
 * Runs the tutor application form. Text watchers, checkbox listeners and picker callbacks add and
 * remove validation messages in a map keyed by small integer codes. updateSubmitState turns that
 * map into the submit button's state and a single hint in toastTv. The map is seeded in initView
 * with one message per required field, and the button becomes clickable only when the map is
 * empty. The four contact checkboxes act as one choice that sets contactType, and the submit click
 * passes the trimmed values to the presenter.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.SubmitContract;
import com.cyrodor.chuangyebao.bean.DistrictInfo;
import com.cyrodor.chuangyebao.bean.ExpertiseAreas;
import com.cyrodor.chuangyebao.bean.UserData;
import com.cyrodor.chuangyebao.utils.NumberUtils;
import com.cyrodor.chuangyebao.view.dialog.WheelViewDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import org.lorsanex.footstone.db.DbManager;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;
import org.lorsanex.footstone.utils.SharedUtils;

/**
 * Acts as the view side of SubmitContract: initPresenter hands this activity to the presenter, and
 * the submit click sends it the form values.
 */
public class TutorApplyActivity extends ActionbarActivity<SubmitContract.SubmitPresenter> implements SubmitContract.SubmitView {
    /**
     * Shows one pending validation message at a time and is hidden once the error map is empty.
     */
    @BindView(R.id.toast_tv)
    TextView toastTv;
    @BindView(R.id.actual_name_et)
    EditText actualNameEt;
    @BindView(R.id.sex_go_tv)
    TextView sexTv;
    @BindView(R.id.id_card_et)
    EditText idCardEt;
    @BindView(R.id.age_go_tv)
    TextView ageTv;
    @BindView(R.id.current_occupation_go_tv)
    TextView currentOccupationTv;
    @BindView(R.id.expertise_areas_go_tv)
    TextView expertiseAreasTv;
    /**
     * Shows the region picked in the area dialog, either as parent name, a space and district
     * name, or as the district name alone; its text decides key 9.
     */
    @BindView(R.id.mailing_address_go_tv)
    TextView mailingAddresTv;
    @BindView(R.id.address_et)
    EditText addressEt;
    @BindView(R.id.personal_skills_et)
    EditText personalSkillsEt;
    /**
     * First of four contact checkboxes that behave as a single choice; each is paired with the
     * EditText that follows it.
     */
    @BindView(R.id.weixin_cb)
    CheckBox weixinCb;
    @BindView(R.id.weixin_et)
    EditText weixinEt;
    @BindView(R.id.phone_cb)
    CheckBox phoneCb;
    @BindView(R.id.phone_et)
    EditText phoneEt;
    @BindView(R.id.qq_cb)
    CheckBox qqCb;
    @BindView(R.id.qq_et)
    EditText qqEt;
    @BindView(R.id.email_cb)
    CheckBox emailCb;
    @BindView(R.id.email_et)
    EditText emailEt;
    /**
     * Key 19 stays in the error map until this box is checked.
     */
    @BindView(R.id.agree_cb)
    CheckBox agreeCb;
    @BindView(R.id.btn_submit)
    Button btnSubmit;
    @BindView(R.id.contract_instruction_tv)
    TextView contractInstructionTv;
    @BindView(R.id.tutor_agreement_rtv)
    TextView tutorAgreeRtv;

    // Pending validation errors keyed by field; submit is enabled only when empty
    private LinkedHashMap<Integer, String> errors = new LinkedHashMap<>();

    /**
     * Read from shared preferences under "UserOpenId" in initView. It is empty when absent, in
     * which case userData is never loaded.
     */
    private String openId;

    /**
     * Local database record for openId. It is null when there is no openId or no stored record,
     * and then the address picker does nothing.
     */
    private UserData userData;

    /**
     * One-based index into the current_occupation string array. It is 0 until the occupation
     * dialog returns a choice, and it is sent as text on submit.
     */
    private int occupationId;
    /**
     * First value returned by the area dialog; it stays empty until a region is picked.
     */
    private String districtId = "";

    /**
     * Set to "weixin", "mobile_no", "qq" or "email" when the matching box is checked. Checking
     * another box overwrites it, and unchecking leaves it as it was.
     */
    private String contactType = "";

    /**
     * Filled only by rxLoginToWX; it is null until such an event arrives.
     */
    private String expertiseCategoryId;


    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_tutor_apply;
    }

    /**
     * Loads the user record, attaches every listener and only then seeds the error map. The seeded
     * keys therefore describe an untouched form, whatever the listeners did while they were being
     * attached.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitleText("顾问申请");
        // A missing key yields an empty string, which skips the database lookup below.
        openId = SharedUtils.getString("UserOpenId", "");
        if (!TextUtils.isEmpty(openId)) {
            userData = DbManager.getInstance().queryById(openId, UserData.class);
        }

        actualNameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Empty text gives key 1. Non-empty text drops key 1 and sets or clears key 2
                // according to NumberUtils.isValidName. Emptying the field leaves key 2 in its
                // last state.
                if (s != null) {
                    String name = s.toString();
                    if (!TextUtils.isEmpty(name)) {
                        errors.remove(1);
                        if (NumberUtils.isValidName(name)) {
                            errors.remove(2);
                        } else {
                            errors.put(2, "姓名只能在2-10字以内");
                        }
                    } else {
                        errors.put(1, "请输入中文");
                    }
                    // Runs after every edit, so the button and hint follow the map at once.
                    updateSubmitState();
                }
            }
        });

        idCardEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Uses the same two-level check as the name, with key 3 for empty text and key 4
                // when NumberUtils.isIdCard rejects it. For example, typing the first digit
                // removes key 3 and, if that partial number fails isIdCard, adds key 4.
                if (s != null) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        errors.remove(3);
                        if (NumberUtils.isIdCard(s.toString())) {
                            errors.remove(4);
                        } else {
                            errors.put(4, "请正确输入身份证号码");
                        }
                    } else {
                        errors.put(3, "请输入您的身份证号码");
                    }
                    updateSubmitState();
                }
            }
        });

        emailEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        currentOccupationTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires when the occupation dialog sets this TextView's text, so picking an
                // occupation is what clears key 7.
                if (s != null) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        errors.remove(7);
                    } else {
                        errors.put(7, "请选择您的当前职业");
                    }
                    updateSubmitState();
                }
            }
        });

        expertiseAreasTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Fires when rxLoginToWX sets the title, which clears key 21; an empty title would
                // put the key back.
                if (s != null) {
                    if (!TextUtils.isEmpty(s.toString())) {
                        errors.remove(21);
                    } else {
                        errors.put(21, "请选择所属行业");
                    }
                    updateSubmitState();
                }
            }
        });

        addressEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String address = s.toString();
                    // Emptiness is judged on the trimmed text, but the 100-character limit on the
                    // raw text, so spaces count toward the limit. A field of three spaces gives
                    // key 10, and 101 characters give key 11.
                    if (!TextUtils.isEmpty(address.trim())) {
                        errors.remove(10);
                        if (address.length() > 100) {
                            errors.put(11, "详细地址100字以内");
                        } else {
                            errors.remove(11);
                        }
                    } else {
                        errors.put(10, "请输入您的详细地址");
                    }
                    updateSubmitState();
                }
            }
        });

        personalSkillsEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String skills = s.toString();
                    // Same rule as the address field, using key 5 for blank text and key 6 for
                    // more than 100 raw characters.
                    if (!TextUtils.isEmpty(skills.trim())) {
                        errors.remove(5);
                        if (skills.length() > 100) {
                            errors.put(6, "个人技能100字以内");
                        } else {
                            errors.remove(6);
                        }
                    } else {
                        errors.put(5, "简单描述一下个人技能吧");
                    }
                    updateSubmitState();
                }
            }
        });

        weixinCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking clears every other method's keys and rechecks this method's field.
                // Unchecking skips this block, so contactType and this method's keys stay as they
                // were.
                if (isChecked) {
                    // For a box that was checked, setChecked(false) runs its listener with
                    // isChecked false. Because this box is already checked, those nested calls
                    // only confirm that key 12 is absent.
                    phoneCb.setChecked(false);
                    qqCb.setChecked(false);
                    emailCb.setChecked(false);

                    errors.remove(14);
                    errors.remove(15);
                    errors.remove(16);
                    errors.remove(17);
                    errors.remove(18);
                    errors.remove(20);
                    // Looks at text already typed, so a filled field does not get key 13 again.
                    // Key 22 is rechecked here for text typed while another method was chosen.
                    if (TextUtils.isEmpty(weixinEt.getText().toString())) {
                        errors.put(13, "请输入您的微信号");
                    } else {
                        errors.remove(13);
                        if (!NumberUtils.isWeixinId(weixinEt.getText().toString())) {
                            errors.put(22, "只能6—20个字母、数字、下划线和减号,必须以字母开头");
                        }
                    }
                    contactType = "weixin";
                }
                // Runs outside the if, so unchecking the last checked box puts key 12 back.
                checkContactSelection();
                updateSubmitState();
            }

        });

        weixinEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs whether or not WeChat is the chosen method. An invalid ID adds key 22 only
                // while WeChat is chosen. The phone, QQ and email watchers behave the same with
                // keys 15, 20 and 18.
                if (NumberUtils.isWeixinId(s.toString())) {
                    errors.remove(13);
                    errors.remove(22);
                } else if (weixinCb.isChecked()) {
                    errors.put(22, "只能6—20个字母、数字、下划线和减号,必须以字母开头");
                }
                updateSubmitState();
            }
        });

        phoneCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    weixinCb.setChecked(false);
                    qqCb.setChecked(false);
                    emailCb.setChecked(false);
                    errors.remove(13);
                    errors.remove(16);
                    errors.remove(17);
                    errors.remove(18);
                    errors.remove(20);
                    errors.remove(22);
                    // Key 14 covers an empty phone field, and key 15 a number that
                    // NumberUtils.isMobileNo rejects, using the same pattern as WeChat.
                    if (TextUtils.isEmpty(phoneEt.getText().toString())) {
                        errors.put(14, "请输入您的手机号");
                    } else {
                        errors.remove(14);
                        if (!NumberUtils.isMobileNo(phoneEt.getText().toString())) {
                            errors.put(15, "请输入正确的手机号码");
                        }
                    }
                    contactType = "mobile_no";
                }
                checkContactSelection();
                updateSubmitState();
            }

        });


        phoneEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (NumberUtils.isMobileNo(s.toString())) {
                    errors.remove(14);
                    errors.remove(15);
                } else if (phoneCb.isChecked()) {
                    errors.put(15, "请输入正确的手机号码");
                }
                updateSubmitState();
            }
        });

        qqCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    weixinCb.setChecked(false);
                    phoneCb.setChecked(false);
                    emailCb.setChecked(false);
                    errors.remove(14);
                    errors.remove(15);
                    errors.remove(13);
                    errors.remove(17);
                    errors.remove(18);
                    errors.remove(22);
                    // Key 16 covers an empty field, and key 20 text that NumberUtils.isQQ rejects.
                    // For example, checking QQ with the field empty leaves key 16 and clears keys
                    // 13, 14, 15, 17, 18 and 22.
                    if (TextUtils.isEmpty(qqEt.getText().toString())) {
                        errors.put(16, "请输入您的QQ号");
                    } else {
                        errors.remove(16);
                        if (!NumberUtils.isQQ(qqEt.getText().toString())) {
                            errors.put(20, "请输入正确的QQ号");
                        }
                    }
                    contactType = "qq";
                }
                checkContactSelection();
                updateSubmitState();
            }
        });


        qqEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (NumberUtils.isQQ(s.toString())) {
                    errors.remove(16);
                    errors.remove(20);
                } else if (qqCb.isChecked()) {
                    errors.put(20, "请输入正确的QQ号");
                }
                updateSubmitState();
            }
        });

        emailCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    weixinCb.setChecked(false);
                    phoneCb.setChecked(false);
                    qqCb.setChecked(false);
                    errors.remove(14);
                    errors.remove(15);
                    errors.remove(16);
                    errors.remove(13);
                    errors.remove(20);
                    errors.remove(22);
                    // Key 17 covers an empty field, and key 18 text that NumberUtils.isEmail
                    // rejects. This block adds key 18 only when text was typed before the box was
                    // checked.
                    if (TextUtils.isEmpty(emailEt.getText().toString())) {
                        errors.put(17, "请输入您的邮箱");
                    } else {
                        errors.remove(17);
                        if (!NumberUtils.isEmail(emailEt.getText().toString())) {
                            errors.put(18, "请输入正确的邮箱地址");
                        }
                    }
                    contactType = "email";
                }
                checkContactSelection();
                updateSubmitState();
            }

        });


        emailEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (NumberUtils.isEmail(s.toString())) {
                    errors.remove(17);
                    errors.remove(18);
                } else if (emailCb.isChecked()) {
                    errors.put(18, "请输入正确的邮箱地址");
                }
                updateSubmitState();
            }
        });
        agreeCb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Key 19 mirrors the box: it is present while the box is unchecked.
                if (isChecked) {
                    errors.remove(19);
                } else {
                    errors.put(19, "请同意创业顾问协议");
                }
                updateSubmitState();
            }
        });
        // Every required field starts out unfilled
        errors.put(19, "请同意创业顾问协议");
        // Format keys (2, 4, 6, 11, 15, 18, 20, 22) are not seeded, since they can only appear
        // once text exists. All four contact "enter" keys are seeded, and checking one method
        // removes the other three.
        errors.put(17, "请输入您的邮箱");
        errors.put(16, "请输入您的QQ号");
        errors.put(14, "请输入您的手机号");
        errors.put(13, "请输入您的微信号");
        errors.put(12, "请勾选一种联系方式");
        errors.put(10, "请输入您的详细地址");
        errors.put(9, "请选择您的地址");
        errors.put(21, "请选择所属行业");
        errors.put(7, "请选择您的当前职业");
        errors.put(5, "简单描述一下个人技能吧");
        errors.put(3, "请输入身份证号码");
        errors.put(1, "请输入中文");
        // The button is disabled directly instead of through updateSubmitState, so toastTv keeps
        // its layout state until the first change.
        btnSubmit.setClickable(false);
        btnSubmit.setBackgroundResource(R.drawable.shape_20_colorbuttonhint);



        // Colors only the first character of the instruction string with the theme color.
        contractInstructionTv.setText(buildColoredText(0, 1,
                ContextCompat.getColor(getContext(), R.color.colorTheme),
                getResources().getString(R.string.contract_instruction)));

        // Colors the characters at indices 3 through 10 (eight characters) of the agreement text
        // in blue. The string must be at least 11 characters long, or setSpan throws
        // IndexOutOfBoundsException.
        tutorAgreeRtv.setText(buildColoredText(3, 11,
                ContextCompat.getColor(getContext(), R.color.colorBlue),
                getResources().getString(R.string.tutor_agreement)));

    }

    /**
     * Wraps source in a SpannableString and colors the half-open range from start to end.
     * SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge uncolored.
     */
    private SpannableString buildColoredText(int start, int end, int color, String source) {
        SpannableString str = new SpannableString(source);
        ForegroundColorSpan span = new ForegroundColorSpan(color);
        str.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return str;
    }


    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    /**
     * Called after every change to the error map. Clickability and background always change
     * together, with the hint-colored shape marking the disabled state.
     */
    public void updateSubmitState() {
        if (errors.isEmpty()) {
            btnSubmit.setClickable(true);
            btnSubmit.setBackgroundResource(R.drawable.shape_20_colortheme);
            toastTv.setVisibility(View.GONE);
        } else {
            btnSubmit.setClickable(false);
            btnSubmit.setBackgroundResource(R.drawable.shape_20_colorbuttonhint);
            // Ends up showing the most recently added error
            for (Map.Entry<Integer, String> entry : errors.entrySet()) {
                // LinkedHashMap keeps a key's first insertion position when the key is put again,
                // so the text left showing is the last key in that order. A key that is removed
                // and added again moves to the end.
                this.toastTv.setText(entry.getValue());
            }
            toastTv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Handles an ExpertiseAreas posted under "/ugc/expert/enter", on the main thread because it
     * touches views. Setting the text fires the expertiseAreasTv watcher, which clears key 21, and
     * the stored category id is what submit sends.
     */
    @Subscribe(thread = ThreadMode.MAIN_THREAD,
            tags = {@Tag("/ugc/expert/enter")})
    public void rxLoginToWX(ExpertiseAreas expertiseAreas) {
        expertiseAreasTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorDark));
        expertiseAreasTv.setText(expertiseAreas.title);
        expertiseCategoryId = expertiseAreas.categoryId;
    }

    /**
     * ButterKnife routes clicks on the five listed views here.
     */
    @OnClick({R.id.tutor_agreement_rtv, R.id.expertise_areas_go_tv, R.id.current_occupation_go_tv, R.id.mailing_address_go_tv, R.id.btn_submit})
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tutor_agreement_rtv:
                advance(WebActivity.class, "", "https://tutor.example/expert/expert/agreement");
                break;
            case R.id.expertise_areas_go_tv:
                advance(CommonListActivity.class, getString(R.string.expertise_areas));
                break;
            case R.id.current_occupation_go_tv:
                // Holds the last saved occupation, or 0 when there is none. The dialog gets it
                // minus one, so a saved 3 preselects position 2, and a first run passes -1.
                final int lastConfig = SharedUtils.getInt("CurrentOccupation", 0);
                WheelViewDialog dialog = WheelViewDialog.newInstance(new Object[]{7, lastConfig - 1});
                dialog.setOnSelectListener(new WheelViewDialog.OnSelectListener() {
                    @Override
                    public void onSelect(int[] position, String[] value) {
                        // Converts the zero-based wheel position to the one-based id. For example,
                        // position 2 gives 3, which is saved for next time and used as array index
                        // 2 for the label. Setting the label fires the occupation watcher.
                        occupationId = (position[0] + 1);
                        SharedUtils.put("CurrentOccupation", occupationId);
                        String[] occupation = getResources().getStringArray(R.array.current_occupation);
                        currentOccupationTv.setText(occupation[occupationId - 1]);
                        currentOccupationTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorDark));
                    }
                });
                dialog.show(getMyFragmentManager(), "occupationDialog()");
                break;
            case R.id.mailing_address_go_tv:
                // Without a user record there is no starting area for the dialog, so the tap is
                // ignored.
                if(userData==null){
                    return;
                }
                WheelViewDialog areaDialog = WheelViewDialog.newInstance(new Object[]{3, userData.area});
                areaDialog.setOnSelectListener(new WheelViewDialog.OnSelectListener() {
                    @Override
                    public void onSelect(int[] position, String[] value) {
                        // districtId is set even if the lookup below finds no record; in that case
                        // the label keeps its previous text.
                        districtId = value[0];
                        DistrictInfo districtInfo = DbManager.getInstance().queryById(value[0], DistrictInfo.class);
                        if (districtInfo != null) {
                            StringBuilder stringBuilder = new StringBuilder();
                            // A parentId of "0" is shown without a parent prefix. Any other
                            // parentId whose record exists adds the parent's name and a space
                            // before the district name.
                            if (!districtInfo.parentId.equals("0")) {
                                DistrictInfo parentDistrictInfo = DbManager.getInstance().queryById(districtInfo.parentId, DistrictInfo.class);
                                if (parentDistrictInfo != null) {
                                    stringBuilder.append(parentDistrictInfo.name);
                                    stringBuilder.append(" ");
                                }
                            }
                            stringBuilder.append(districtInfo.name);
                            mailingAddresTv.setTextColor(ContextCompat.getColor(mContext, R.color.colorDark));
                            mailingAddresTv.setText(stringBuilder.toString());
                        }
                        // Key 9 follows the label's text, not districtId.
                        if (!TextUtils.isEmpty(mailingAddresTv.getText().toString())) {
                            errors.remove(9);
                        } else {
                            errors.put(9, "请选择您的地址");
                        }

                        updateSubmitState();
                    }
                });
                areaDialog.show(getMyFragmentManager(), "");
                break;
            case R.id.btn_submit:
                // Trimmed values are sent; an address or skills of spaces alone counts as empty.
                // All four contact values are sent, and contactType tells which one was chosen.
                // The occupation goes as its number in text form, e.g. "3".
                mPresenter.submit(actualNameEt.getText().toString().trim()
                        , idCardEt.getText().toString().trim()
                        , personalSkillsEt.getText().toString().trim()
                        , occupationId + ""
                        , expertiseCategoryId
                        , districtId
                        , addressEt.getText().toString().trim()
                        , weixinEt.getText().toString().trim()
                        , phoneEt.getText().toString().trim()
                        , qqEt.getText().toString().trim()
                        , emailEt.getText().toString().trim()
                        , contactType
                );
                break;
        }
    }


    /**
     * Key 12 is present exactly when none of the four contact boxes is checked. Every checkbox
     * listener calls this, whether the box was checked or unchecked.
     */
    private void checkContactSelection() {
        if (weixinCb.isChecked() || phoneCb.isChecked() || qqCb.isChecked() || emailCb.isChecked()) {
            errors.remove(12);
        } else {
            errors.put(12, "请勾选一种联系方式");
        }
    }
}
