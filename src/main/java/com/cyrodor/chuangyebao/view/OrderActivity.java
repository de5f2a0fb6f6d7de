/*
 * Order submission screen that reads an order id and a pay type, shows a title for the pay type,
 * and lets the presenter fill the list and the price. Tapping the submit label asks the presenter
 * to submit, and a bus event whose payload is "0" closes the screen.
 */
package com.cyrodor.chuangyebao.view;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.presenter.OrderSubmitContract;

import org.lorsanex.footstone.log.Logger;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Subscribe;
import org.lorsanex.footstone.rxjava.rxbus.annotation.Tag;
import org.lorsanex.footstone.rxjava.rxbus.thread.ThreadMode;

/**
 * 提交订单
 */
public class OrderActivity extends ActionbarActivity<OrderSubmitContract.OrderSubmitPresenter> implements OrderSubmitContract.OrderSubmitView {

	@BindView(R.id.common_recycler)
	RecyclerView commonRecycler;
	@BindView(R.id.view)
	View view;
	@BindView(R.id.submit_order_tv)
	TextView submitOrderTv;
	@BindView(R.id.total_tv)
	TextView totalTv;
	@BindView(R.id.total_price_tv)
	TextView totalPriceTv;

	private String orderId;
	private int payType;

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		if (savedInstanceState == null) {
			// The bundle is restored state first, then intent extras, then an empty Bundle, so
			// payType falls back to -1 and orderId to null.
			savedInstanceState = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
		}
		orderId = savedInstanceState.getString("p0");
		payType = savedInstanceState.getInt("p1", -1);
		// The activity itself is the click listener; see onClick.
		submitOrderTv.setOnClickListener(this);
		submitOrderTv.setText("提交订单");
		totalTv.setText("总计：");
		totalPriceTv.setText("¥0.00");

		// Values 1 to 4 each pick a title. Any other value, including the default -1, leaves the
		// title unchanged here.
		switch (payType) {
			case 1:
				setTitleText("视频支付");
				break;
			case 2:
				setTitleText("图文支付");
				break;
			case 3:
				setTitleText("音频支付");
				break;
			case 4:
				setTitleText("专题支付");
				break;
		}
	}

	/**
	 * presenter层初始化
	 */
	@Override
	public void initPresenter() {
		if (mPresenter != null)
			mPresenter.initPresenter(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		outState.putString("p0", orderId);
		outState.putInt("p1", payType);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void showEmpty(boolean show) {

	}

	@Override
	public void showBackToTop(boolean show) {

	}

	@Override
	public void onClick(View view) {
		// The view is not checked: every click that passes isCanClick submits with the current
		// payType.
		if (!isCanClick(view)) return;
		if (mPresenter != null) {
			mPresenter.submitOrder(payType);
		}
	}

	@Subscribe(tags = @Tag("/pay/order/pay"), thread = ThreadMode.MAIN_THREAD)
	public void orderPayResule(String json) {
		Logger.e("orderPayResule:" + json);
		// Only the exact payload "0" finishes the activity; any other payload is only logged.
		if (json.equals("0")) {
			finish();
		}
	}

	@Override
	public RecyclerView getRecyclerView() {
		return commonRecycler;
	}

	@Override
	public String getDetailJson() {
		return orderId;
	}

	@Override
	public int getProductType() {
		return payType;
	}

	@Override
	public void setPrice(String price) {
		totalPriceTv.setText(price);
	}

	@Override
	public int getLayoutId(Bundle savedInstanceState) {
		return R.layout.submit_order_layout;
	}

	@Override
	public boolean useRxBus() {
		return true;
	}
}
