/*
 * Runs the daily check-in screen: data initialization asks the server for the user's check-in
 * record, and the check-in button submits a new check-in. Both requests show the pop-up progress
 * bar and pass the response to a callback object that holds this activity. The calendar view
 * receives the checkInDays list object at layout time. showSuccessDialog only builds the dialog
 * and posts a delayed message, leaving the display to CheckInHandler.
 */
package com.cyrodor.chuangyebao.ui.home;

import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lidroid.xutils.exception.DbException;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.cyrodor.chuangyebao.R;
import com.cyrodor.chuangyebao.info.UserInfo;
import com.cyrodor.chuangyebao.net.ApiRequest;
import com.cyrodor.chuangyebao.ui.BaseActivity;
import com.cyrodor.chuangyebao.view.CalendarView;
import com.cyrodor.chuangyebao.view.CheckInSuccessAlertDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 签到页面
 */
public class CheckInActivity extends BaseActivity {

	@ViewInject(R.id.top_title)
	TextView titleView;
	@ViewInject(R.id.calendar_view)
	CalendarView calendarView;//签到日历控件
	@ViewInject(R.id.btn_check_in)
	Button checkInButton;
	@ViewInject(R.id.tv_money_num)
	TextView moneyNumView;
	@ViewInject(R.id.tv_month_sign_in)
	TextView monthSignInView;
	@ViewInject(R.id.tv_continuity_sign_in)
	TextView continuitySignInView;
	
	CheckInSuccessAlertDialog successDialog;
	
	UserInfo userInfo;
	
	/**
	 * Holds this activity so delayed messages, such as the one from showSuccessDialog, are handled
	 * with access to its fields.
	 */
	private Handler handler = new CheckInHandler(this);
	
	/**
	 * Formats only the day of the month as two digits, so a date on the 7th gives "07".
	 */
	SimpleDateFormat dayFormat = new SimpleDateFormat("dd");
	
	/**
	 * The calendar is handed this same list object in initializationLayout.
	 */
	List<Integer> checkInDays = new ArrayList<Integer>();//记录已签到的日期
	
	/**
	 * 获取签到信息
	 */
	final void loadCheckInInfo(){
		setUIPopProgessBarVisible(View.VISIBLE);
		ApiRequest request = new ApiRequest("mobile.tool.check.search");
		// The API method name is also sent as the "method" parameter of the request.
		request.addParam("method", request.getMethodName());
		super.callRequest(request, new CheckInSearchCallback(this));
	}
	
	/**
	 * 准备签到成功提示框，3秒后由handler处理
	 */
	final void showSuccessDialog(String exper, String coin){
		// Stored in a field so the handler can reach the dialog when the delayed message arrives.
		successDialog = new CheckInSuccessAlertDialog(this);
		successDialog.setExperNum("+"+exper);
		successDialog.setCoinNum("+"+coin);
		// Sends message 0 after 3000 ms, so the dialog is prepared now and shown three seconds
		// later.
		handler.sendEmptyMessageDelayed(0, 3000);
	}
	
	/**
	 * 签到
	 */
	final void submitCheckIn(){
		setUIPopProgessBarVisible(View.VISIBLE);
		ApiRequest request = new ApiRequest("mobile.tool.check.in");
		request.addParam("method", request.getMethodName());
		super.callRequest(request, new CheckInSubmitCallback(this));
	}
	
	@Override
	public void initializationData() {
		loadCheckInInfo();
	}
	
	@Override
	public void setBaseContentView() {
		setContentView(R.layout.activity_check_in);
	}
	
	@Override
	public void initializationLayout() {
		titleView.setText(R.string.check_in);
		calendarView.initCheckInDate(checkInDays);
		checkInButton.setOnClickListener(new CheckInClickListener(this));
		try {
			// userInfo stays null if there is no stored user or the database read throws, since
			// the exception is only printed.
			userInfo = super.getDbUtils(mActivity).findFirst(UserInfo.class);
		} catch (DbException e) {
			e.printStackTrace();
		}
	}
}
