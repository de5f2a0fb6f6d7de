/*
 * Payment result screen: the result code and the order number come from saved state or the intent
 * and select a success or failure layout. Leaving through the action label, goBack or the back key
 * posts "0" on the success event tag, but only when the result was 0.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.cyrodor.chuangyebao.R;

import org.lorsanex.footstone.rxjava.rxbus.RxBus;

/**
 * 订单完成
 */
public class OrderFinishActivity extends ActionbarActivity {

	@BindView(R.id.pay_iv)
	ImageView payIv;
	@BindView(R.id.status_tv)
	TextView statusTv;
	@BindView(R.id.pay_status_tv)
	TextView payStatusTv;
	@BindView(R.id.operation_tv)
	TextView operationTv;

	private int payResult;
	private String orderNo;

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		if (savedInstanceState == null) {
			savedInstanceState = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		}
		// getInt defaults to 0, so a bundle without this key takes the success branch.
		payResult = savedInstanceState.getInt("p0");
		orderNo = savedInstanceState.getString("p1");
		if (payResult == 0) {
			setTitle(R.string.pay_success);
			payIv.setImageResource(R.drawable.pay_icon_successful);
			statusTv.setText(R.string.pay_success);
			payStatusTv.setVisibility(View.VISIBLE);
			// The order number is formatted into the success string resource; on failure the
			// status line is hidden instead.
			payStatusTv.setText(String.format(getString(R.string.pay_success_tv), orderNo));
			operationTv.setText(R.string.start_study);
		} else {
			setTitle(R.string.pay_failure);
			payIv.setImageResource(R.drawable.pay_icon_failure);
			statusTv.setText(R.string.pay_failure);
			payStatusTv.setVisibility(View.GONE);
			operationTv.setText(R.string.repay);
		}
		operationTv.setOnClickListener(this);
	}

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.activity_pay_result;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("p0", payResult);
		outState.putString("p1", orderNo);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// exit runs before the event is posted, and the post happens only for a successful result.
		exit();
		if (payResult == 0)
			RxBus.get().post("/pay/order/succes", "0");
	}

	@Override
	public void goBack() {
		super.goBack();
		if (payResult == 0) {
			RxBus.get().post("/pay/order/succes", "0");
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the back key posts. The key is still passed to the base class, so its default
		// handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (payResult == 0)
				RxBus.get().post("/pay/order/succes", "0");
		}
		return super.onKeyDown(keyCode, event);
	}
}
