/*
 * Screen for entering a withdrawal amount to a WeiXin account. initPresenter hands this view to
 * the presenter, which reaches the amount field and confirm button through getAmountInput and
 * getWithdrawButton. Account details and the save result come back as RxBus events on the
 * /ugc/withdrawDeposit/apply and /ugc/withdrawDeposit/save tags, handled on the main thread. After
 * a successful save the user confirms a dialog, the apply tag is posted again and the screen
 * finishes.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.WithdrawContract2;
import com.cyrodor.chuangyebao.bean.AlipayWxWithDrawBean;
import com.cyrodor.chuangyebao.utils.DecimalDigitsKeyListener;
import com.cyrodor.chuangyebao.utils.ImageLoader;
import com.cyrodor.chuangyebao.view.dialog.AlertDialog;
import com.cyrodor.chuangyebao.view.dialog.ConfirmAlertDialog;

import org.lorsanex.footstone.rxjava.rxbus.RxBus;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;

/**
 * 提现界面
 */
public class WeiXinWithdrawActivity extends ActionbarActivity<WithdrawContract2.WithdrawPresenter> implements WithdrawContract2.WithdrawView {

    @BindView(R.id.cancel_iv)
    ImageView cancelIv;
    @BindView(R.id.et_withraw_amount)
    EditText etWithrawAmount;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    @BindView(R.id.weixin_name_tv)
    TextView weixinNameTv;
    @BindView(R.id.head_iv)
    ImageView headIv;

    @Override
    public int getLayoutId(Bundle savedInstanceState) {
        return R.layout.activity_weixin_withdraw;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setTitle(R.string.weixin_withdrawal);
        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Tests the field's trimmed text rather than s, so whitespace-only input counts as
                // empty. Empty text leaves the button unclickable and grey and hides the clear
                // icon; any other text enables the button and shows the icon.
                if (s != null) {
                    if (!TextUtils.isEmpty(etWithrawAmount.getText().toString().trim())) {
                        cancelIv.setVisibility(View.VISIBLE);
                        btnConfirm.setClickable(true);
                        btnConfirm.setBackgroundResource(R.drawable.shape_20_colortheme);
                    } else {
                        btnConfirm.setClickable(false);
                        btnConfirm.setBackgroundResource(R.drawable.shape_20_colorbuttonhint);
                        cancelIv.setVisibility(View.GONE);
                    }
                }
            }
        };
        // The button starts disabled here because the watcher only runs after the first edit; the
        // filter limits what can be typed through DecimalDigitsKeyListener.
        etWithrawAmount.setFilters(new InputFilter[]{new DecimalDigitsKeyListener()});
        etWithrawAmount.addTextChangedListener(textWatcher);
        btnConfirm.setClickable(false);
        btnConfirm.setBackgroundResource(R.drawable.shape_20_colorbuttonhint);
    }

    @OnClick({R.id.cancel_rl})
    @Override
    public void onClick(View view) {
        // Clearing the text fires the watcher, which hides the clear icon and disables the button
        // again.
        if (view.getId() == R.id.cancel_rl) {
            etWithrawAmount.getText().clear();
        }
    }

    @Override
    public boolean useRxBus() {
        return true;
    }

    @Override
    public Button getWithdrawButton() {
        return btnConfirm;
    }

    @Override
    public EditText getAmountInput() {
        return etWithrawAmount;
    }

    @Override
    public void initPresenter() {
        mPresenter.initPresenter(this);
    }

    /**
     * Fills in the avatar, passing R.drawable.head_image to ImageLoader as the default image, and
     * the account name from the bean.
     */
    @Subscribe(tags = {@Tag("/ugc/withdrawDeposit/apply")}, thread = ThreadMode.MAIN_THREAD)
    public void alipayWxIsBound(final AlipayWxWithDrawBean alipayWxWithDrawBean) {
        //展示头像等
        ImageLoader.loadRoundedImage(mActivity, alipayWxWithDrawBean.getHeadimgurl(), headIv, R.drawable.head_image);
        weixinNameTv.setText(alipayWxWithDrawBean.getName());
    }


    @Subscribe(tags = {@Tag("/ugc/withdrawDeposit/save")}, thread = ThreadMode.MAIN_THREAD)
    public void withDrawSuccess(String success) {
        //保存成功后弹框提示
        ConfirmAlertDialog dialog = ConfirmAlertDialog.newInstance(getResources().getString(R.string.introduce_withdraw), null, 0);
        dialog.show(getMyFragmentManager(), "AlipayWithDrawActivity.showConfirmDialog");
        // The listener is attached after show() and does not check which, so any dialog button
        // closes the screen.
        dialog.setClickListener(new AlertDialog.OnButtonClickListener() {
            @Override
            public void onButtonClick(int which) {
                //界面finish,刷新提现金额
                RxBus.get().post("/ugc/withdrawDeposit/apply", "");
                finish();
            }
        });
    }
}
