/*
 * Shows the result of a prize draw and, for a physical prize, collects the winner's name, phone
 * and address before submitting them through the presenter. newInstance packs positional arguments
 * into the bundle as "p0" to "p4". initView reads them back in that fixed order as isPrize,
 * isIntegral, integralNum, prizeName and activityInfo, and onSaveInstanceState writes the same
 * keys so a restored dialog takes the same path. Three text watchers keep validationErrors in step
 * with the fields, and updateConfirmButton makes the confirm button clickable only while that map
 * is empty.
 */
package com.cyrodor.chuangyebao.view.dialog;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.contract.WinningInformationContract;
import com.cyrodor.chuangyebao.bean.ActivityInfo;
import com.cyrodor.chuangyebao.utils.ValidateUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 * 中奖信息弹框
 */
public class WinningInformationDialog extends BaseDialogFragment<WinningInformationContract.Presenter> implements WinningInformationContract.View2 {
    @BindView(R.id.tv_congratulation)
    TextView tvCongratultion;
    @BindView(R.id.tv_prize)
    TextView tvPrize;
    @BindView(R.id.tv_integral_num)
    TextView tvIntegralNum;
    @BindView(R.id.iv)
    ImageView iV;
    @BindView(R.id.integral_index)
    ConstraintLayout integralIndex;
    @BindView(R.id.iv_close)
    ImageView ivClose;
    @BindView(R.id.address_index)
    ConstraintLayout addressIndex;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.et_name)
    EditText etName;
    @BindView(R.id.et_phone)
    EditText etPhone;
    @BindView(R.id.et_address)
    EditText etAddress;

    private boolean isPrize;  // 是否中奖
    private boolean isIntegral;  // 是否积分
    private int integralNum; // 积分值
    private String prizeName;  // 奖品名称
    /**
     * Supplies activity_id and winning_id when submitting, and the headline text when isPrize is
     * false; confirm does nothing while it is null.
     */
    private ActivityInfo activityInfo;

    // 未通过校验的输入项及其提示
    private LinkedHashMap<Integer, String> validationErrors = new LinkedHashMap<>();

    /**
     * Each argument is stored under "p" plus its index and must be Serializable, or the cast
     * throws ClassCastException. initView expects a Boolean, a Boolean, an Integer, a String and
     * an ActivityInfo in that order, e.g. newInstance(true, false, -1, name, info) for a prize
     * that is not points.
     */
    public static WinningInformationDialog newInstance(Object... ps) {
        WinningInformationDialog fragment = new WinningInformationDialog();
        Bundle args = new Bundle();
        // A null or empty argument list leaves the bundle empty, so initView falls back to false,
        // false, -1, a null prize name and a null activityInfo.
        if (ps != null && ps.length > 0) {
            for (int i = 0; i < ps.length; i++) {
                args.putSerializable("p" + i, (Serializable) ps[i]);
            }
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initPresenter() {
        presenter.initPresenter(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The wrap-content size is reapplied on every resume.
        updateWindowSize();
    }

    @Override
    public void initView(View rootView, Bundle savedInstanceState) {
        // Saved state takes priority over the original arguments; both use the same keys and
        // types.
        Bundle bundle = savedInstanceState == null ? getArguments() : savedInstanceState;
        isPrize = bundle.getBoolean("p0", false);
        isIntegral = bundle.getBoolean("p1", false);
        integralNum = bundle.getInt("p2", -1);
        prizeName = bundle.getString("p3");
        activityInfo = (ActivityInfo) bundle.getSerializable("p4");

        getDialog().getWindow().setGravity(Gravity.CENTER);
        // Neither the back key nor a touch outside dismisses the dialog, so the close icon, which
        // calls exit(), is the way out.
        getDialog().setCancelable(false);
        getDialog().setCanceledOnTouchOutside(false);
        // 更新布局显示
        updateViewState();

        // 监听输入信息
        etName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Key 1 is cleared only for a non-empty name that ValidateUtils.isChineseName
                // accepts; any other text stores the message about 2-10 Chinese characters.
                if (s != null) {
                    String name = s.toString();
                    if (!TextUtils.isEmpty(name) && ValidateUtils.isChineseName(name)) {
                        validationErrors.remove(1);
                    } else {
                        validationErrors.put(1, "姓名只能是中文且在2-10字以内");
                    }
                    updateConfirmButton();
                }
            }
        });
        etPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Key 2 tracks the phone field, and the text is checked as typed, without
                // trimming.
                String phone = s.toString();
                if (!ValidateUtils.isMobilePhone(phone)) {
                    validationErrors.put(2, "请输入正确的手机号码");
                } else {
                    validationErrors.remove(2);
                }
                updateConfirmButton();
            }
        });
        etAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An address counts as missing when it is empty after trimming. Whitespace
                // alone keeps error key 3.
                if (TextUtils.isEmpty(s.toString().trim())) {
                    validationErrors.put(3, "请填写您的联系地址");
                } else {
                    validationErrors.remove(3);
                }
                updateConfirmButton();
            }
        });
        // All three errors are seeded, so the button stays unclickable until each field has been
        // edited into a valid value. Key 1 starts with a plain prompt that the name watcher later
        // replaces with its own message.
        validationErrors.put(3, "请填写您的联系地址");
        validationErrors.put(2, "请输入正确的手机号码");
        validationErrors.put(1, "请输入您的姓名");
    }

    /**
     * 更新确定按钮的状态
     */
    public void updateConfirmButton() {
        // Clickability and background switch together. For example, with a valid name and phone
        // but a blank address, key 3 remains and the button stays unclickable with the hint
        // background.
        if (validationErrors.isEmpty()) {
            btnConfirm.setClickable(true);
            btnConfirm.setBackgroundResource(R.drawable.shape_submit_button);
        } else {
            // 确定按钮不可点击
            btnConfirm.setClickable(false);
            btnConfirm.setBackgroundResource(R.drawable.shape_20_colorconfirmhint);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("p0", isPrize);
        outState.putBoolean("p1", isIntegral);
        outState.putInt("p2", integralNum);
        outState.putString("p3", prizeName);
        outState.putSerializable("p4", activityInfo);
        super.onSaveInstanceState(outState);
    }

    @Override
    @OnClick({R.id.iv_close, R.id.btn_confirm})
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.iv_close:
                exit();
                break;
            case R.id.btn_confirm:
                // Without activityInfo there are no ids to send, so the click is ignored.
                if (activityInfo == null) {
                    return;
                }
                // Values are trimmed on submit; of the checks, only the address check trims too.
                presenter.submitWinningInfo(activityInfo.activity_id, activityInfo.winning_id, etName.getText().toString().trim(), etPhone.getText().toString().trim(), etAddress.getText().toString().trim());
                break;
            default:
                break;
        }
    }

    /**
     * 设置dialog的大小
     */
    private void updateWindowSize() {
        // Width and height are both set to wrap content on the dialog's window.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT; // 宽
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT; // 高
        getDialog().getWindow().setAttributes(params);
    }

    /**
     * 更新布局显示
     */
    private void updateViewState() {
        // There are three layouts. A points prize shows the points panel with "+" and integralNum,
        // so 50 becomes "+50". Any other prize shows the address form. No prize shows
        // activityInfo.prize_name as the headline with the smile icon, so activityInfo must be
        // non-null on that path.
        if (isPrize) {
            tvPrize.setVisibility(View.VISIBLE);
            if (isIntegral) {
                integralIndex.setVisibility(View.VISIBLE);
                addressIndex.setVisibility(View.GONE);
                tvCongratultion.setText(R.string.congratulation);
                tvPrize.setText(prizeName);
                tvIntegralNum.setVisibility(View.VISIBLE);
                tvIntegralNum.setText(String.format("+%d", integralNum));
                iV.setImageResource(R.drawable.jfzx_ico_jf);
            } else {
                integralIndex.setVisibility(View.GONE);
                addressIndex.setVisibility(View.VISIBLE);
                tvPrize.setText(prizeName);
            }
        } else {
            tvCongratultion.setText(activityInfo.prize_name);
            integralIndex.setVisibility(View.VISIBLE);
            tvPrize.setVisibility(View.GONE);
            tvIntegralNum.setVisibility(View.GONE);
            iV.setImageResource(R.drawable.jfzx_ico_smile);
        }

        // Every layout starts with confirm disabled, and only updateConfirmButton re-enables it.
        btnConfirm.setClickable(false);
        btnConfirm.setBackgroundResource(R.drawable.shape_20_colorconfirmhint);
    }

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.dialog_winning_information;
    }
}
